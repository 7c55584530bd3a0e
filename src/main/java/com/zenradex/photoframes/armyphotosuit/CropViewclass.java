/*
 * Lets the user trace a freehand outline over an image, masks the image to that outline and passes
 * a saved PNG to EditActivity. onCreate decodes the image behind the "image_Uri" URI into the
 * static sourceBitmap, scales it to fit the screen, sizes the crop_it layout to it and adds a
 * FreehandCropView. The done button shows a progress dialog; 500 ms later saveCrop masks the image
 * with the static FreehandCropView.points, shows it trimmed in ourImage, and after another 500 ms
 * the root layout is captured to a file and the editor opened. The bypass button skips cropping
 * and forwards the original URI.
 */
package com.zenradex.photoframes.armyphotosuit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropViewclass extends AppCompatActivity {
    ImageView ourImage, showImage;
    FreehandCropView drawView;
    RelativeLayout cropItLayout, rootLayout, closeLayout;
    ImageButton drawButton, closeButton;
    LinearLayout resetLayout, doneLayout, bypassLayout;
    /**
     * Static, so it is shared by all instances of this activity and replaced each time onCreate
     * decodes an image.
     */
    static Bitmap sourceBitmap;
    Uri sourceUri;
    int counter = 0;
    boolean isCropping = false;
    ProgressDialog progressDialog;
    public String imageUri;
    private InterstitialAd interstitialAd;

    int screenWidth;
    int screenHeight;
    String manufacturer;

    /**
     * Finds the first non-transparent column from each side and the first such row from top and
     * bottom, then crops to those bounds. A pixel counts as content whenever its ARGB value is not
     * exactly 0. On a fully transparent bitmap the x bounds stay 0, so the result is the bitmap's
     * first column.
     */
    public static Bitmap trimTransparent(Bitmap bitmapIn) {
        int width = bitmapIn.getWidth();
        int height = bitmapIn.getHeight();
        // These will store the minimum coordinates where a
        // non-transparent pixel is found.
        int[] minCoords = {0, 0};
        // Each of the four scans stops at the first column or row holding any non-zero pixel, so
        // the cost grows with the transparent margin around the content.
        for (int x = 0; x < width; x++) {
            boolean found = false;
            for (int y = 0; y < height; y++) {
                if (bitmapIn.getPixel(x, y) != Color.TRANSPARENT) {
                    minCoords[0] = x;
                    found = true;
                    break;
                }
            }
            if (found) break;
        }
        // These will store the maximum coordinates where a
        // non-transparent pixel is found.
        int[] maxCoords = {0, height - 1};
        for (int x = width - 1; x >= 0; x--) {
            boolean found = false;
            for (int y = 0; y < height; y++) {
                if (bitmapIn.getPixel(x, y) != Color.TRANSPARENT) {
                    maxCoords[0] = x;
                    found = true;
                    break;
                }
            }
            if (found) break;
        }

        for (int y = 0; y < height; y++) {
            boolean found = false;
            for (int x = 0; x < width; x++) {
                if (bitmapIn.getPixel(x, y) != Color.TRANSPARENT) {
                    minCoords[1] = y;
                    found = true;
                    break;
                }
            }
            if (found) break;
        }

        for (int y = height - 1; y >= 0; y--) {
            boolean found = false;
            for (int x = 0; x < width; x++) {
                if (bitmapIn.getPixel(x, y) != Color.TRANSPARENT) {
                    maxCoords[1] = y;
                    found = true;
                    break;
                }
            }
            if (found) break;
        }
        int[] widthAndHeight = {0, 0};
        // Bounds are inclusive, hence the +1: content spanning columns 5 through 14 gives a width
        // of 14 - 5 + 1 = 10.
        widthAndHeight[0] = maxCoords[0] - minCoords[0] + 1;
        widthAndHeight[1] = maxCoords[1] - minCoords[1] + 1;
        return Bitmap.createBitmap(bitmapIn, minCoords[0], minCoords[1], widthAndHeight[0], widthAndHeight[1]);
    }

    /**
     * Any exception is swallowed, so a failed delete leaves the cache partly cleared with no
     * report.
     */
    public static void clearCache(Context context) {
        try {

            deleteRecursive(context.getCacheDir());

        } catch (Exception e) {

        }
    }

    /**
     * Children are deleted before their directory because File.delete only removes empty
     * directories; the walk returns false at the first child that cannot be deleted, and null or a
     * missing path also gives false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            return fileOrDirectory.delete();

        } else return fileOrDirectory != null && fileOrDirectory.isFile() && fileOrDirectory.delete();
    }


    //scale bitmap
    public Bitmap scaleToFit(Bitmap b, int width, int height) {

        // Takes the smaller of the two ratios so the whole bitmap fits inside width x height with
        // its aspect kept, scaling up as well as down; 2000x1000 into 1000x1600 gives ratios 0.5
        // and 1.6, so 0.5 and a 1000x500 result.
        float bitmapWidth = b.getWidth(), bitmapHeight = b.getHeight(), finalWidth = width, finalHeight = height;

        if (bitmapHeight != height || bitmapWidth != width) {
            float widthScale = finalWidth / bitmapWidth;
            float heightScale = finalHeight / bitmapHeight;
            float scale = (widthScale >= heightScale) ? heightScale : widthScale;
            finalWidth = bitmapWidth * scale;
            finalHeight = bitmapHeight * scale;
        }

        // The casts truncate, so a computed 333.7 becomes 333.
        return Bitmap.createScaledBitmap(b, (int) finalWidth, (int) finalHeight, true);
    }


    /**
     * Builds a screen-sized bitmap, fills the traced outline with a paint blurred at radius 40 for
     * a soft edge, then draws sourceBitmap at the origin through a Porter-Duff mode: SRC_IN keeps
     * source pixels where the outline was painted, SRC_OUT keeps those outside it. The points
     * serve directly as bitmap coordinates. The result is trimmed of transparent margins and shown
     * in ourImage.
     */
    public void applyMask(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        Bitmap theBitmap = Bitmap.createBitmap(screenWidth, screenHeight, sourceBitmap.getConfig());

        Canvas canvas = new Canvas(theBitmap);

        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        Path path = new Path();
        // The first point starts the path and every later point adds a straight segment; saveCrop
        // never calls this with an empty list.
        for (int i = 0; i < FreehandCropView.points.size(); i++) {
            if (i == 0) {
                path.moveTo(FreehandCropView.points.get(i).x, FreehandCropView.points.get(i).y);
            } else {
                path.lineTo(FreehandCropView.points.get(i).x, FreehandCropView.points.get(i).y);
            }
        }


        System.out.println("points" + FreehandCropView.points.size());


        // The default Paint style is FILL, so the outline is filled as a closed shape even when
        // its last point does not meet the first.
        canvas.drawPath(path, paint);

        if (keepInside) {

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        }

        canvas.drawBitmap(sourceBitmap, 0, 0, paint);


        ourImage.setImageBitmap(trimTransparent(theBitmap));
    }

    /**
     * Writes the bitmap as Image_<yyyyMMdd_HHmmss>.png in the app-name "Crop Image" folder on
     * external storage and returns its file URI, or null after printing any exception; a null
     * bitmap fails in compress and so also yields null. Saves within the same second reuse the
     * file name.
     */
    public Uri saveBitmap(Bitmap bitmap) {

        try {
            //Time stamp-----------------------------------------------------------------------------------------------------------
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timestamp = sdf.format(new Date());

            Uri imageUri;
            File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/Crop Image");
            FileOutputStream fOutStream;

            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    File mediaFile = new File(storageDir, "Image_" + timestamp + ".png");
                    imageUri = Uri.fromFile(mediaFile);
                    fOutStream = new FileOutputStream(mediaFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, fOutStream);

                } else {
                    File mediaFile = new File(storageDir, "Image_" + timestamp + ".png");
                    imageUri = Uri.fromFile(mediaFile);
                    fOutStream = new FileOutputStream(mediaFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, fOutStream);
                }


            } else {
                File mediaFile = new File(storageDir, "Image_" + timestamp + ".png");
                imageUri = Uri.fromFile(mediaFile);
                fOutStream = new FileOutputStream(mediaFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, fOutStream);

            }


            fOutStream.close();

            return imageUri;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Runs with the progress dialog already showing; the empty-outline branch dismisses it here,
     * otherwise saveAndOpenEditor does.
     */
    public void saveCrop() {

        rootLayout.setVisibility(View.VISIBLE);

        if (FreehandCropView.points.size() == 0) {   //if user not crop any thing then it will give Toast

            Toast.makeText(this, "Please Crop the Image", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        } else {

            // The flag picks the mask mode: true keeps the inside of the outline, false keeps the
            // outside.
            boolean isClosed = FreehandCropView.isClosed();

            System.out.println("boolean_value" + isClosed);

            applyMask(isClosed);

            saveAndOpenEditor();

        }
    }

    /**
     * Clears the previewed result, sizes crop_it to sourceBitmap and adds a new FreehandCropView
     * built on it.
     */
    public void resetCrop() {

        ourImage.setImageBitmap(null);


        RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();

        cropParams.height = sourceBitmap.getHeight();
        cropParams.width = sourceBitmap.getWidth();


        cropItLayout.setLayoutParams(cropParams);

        drawView = new FreehandCropView(CropViewclass.this, sourceBitmap);
        cropItLayout.addView(drawView);

    }

    /**
     * Draws rootRelative into a new ARGB_8888 bitmap of its measured size. If the layout has a
     * measured size of 0, createBitmap throws, the error is logged and null is returned;
     * saveBitmap then fails on that null and returns null, which the caller reports with a toast.
     */
    public Bitmap captureScreenshot() {

        Bitmap b = null;
        try {    //capture screenshot here
            RelativeLayout rl = findViewById(R.id.rootRelative);
            // Clearing the background keeps the layout's own background out of the capture.
            rl.setBackgroundColor(Color.TRANSPARENT);
            b = Bitmap.createBitmap(rl.getMeasuredWidth(), rl.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            try {
                Canvas c = new Canvas(b);
                rl.draw(c);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }

        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return b;
    }

    /**
     * Runs 500 ms later on the main thread. On a null URI it shows a toast, dismisses the dialog
     * and stays; otherwise it opens EditActivity with the file URI in "CropUri", shows the
     * interstitial only if it has loaded, and finishes.
     */
    public void saveAndOpenEditor() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = captureScreenshot();
                Uri savedUri = saveBitmap(bitmap);
                if (savedUri == null) {
                    Toast.makeText(CropViewclass.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                }
                Intent i = new Intent(CropViewclass.this, EditActivity.class);
                i.putExtra("CropUri", savedUri.toString());
                startActivity(i);
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
                finish();
                // finish is asynchronous, so these calls still act on live views and a live
                // dialog.
                ourImage.setImageBitmap(null);
                progressDialog.dismiss();
                doneLayout.setVisibility(View.VISIBLE);

            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Below API 16 the fullscreen flag is set here; addFlags below sets it on every version anyway.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_freecrop);

        // Loading starts early; both done and bypass show the ad only if isAdLoaded is true by
        // then.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial));
        interstitialAd.loadAd();
        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);

        //Full Screen Handler
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cropItLayout = findViewById(R.id.crop_it);
        resetLayout = findViewById(R.id.reset);
        doneLayout = findViewById(R.id.done);
        bypassLayout = findViewById(R.id.bypass);
        closeLayout = findViewById(R.id.closeView);
        closeButton = findViewById(R.id.CloseView);
        showImage = findViewById(R.id.show);
        ourImage = findViewById(R.id.our_image);
        rootLayout = findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);


        //Display Screen Width & Height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        float den = getResources().getDisplayMetrics().density;

        System.out.println("************" + den);

        // One density unit comes off the width and 60 dp off the height; at density 3.0 on a
        // 1080x2340 screen, scaleToFit gets a limit of 1077x2160.
        int maxWidth = screenWidth - (int) den;
        int maxHeight = screenHeight - (int) (den * 60);


        imageUri = getIntent().getStringExtra("image_Uri");
        // The string is parsed as a URI and opened through the ContentResolver; if it cannot be
        // opened the activity finishes at once.
        sourceUri = Uri.parse(imageUri);

        //Open the image stream from the Uri
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(sourceUri);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }
        sourceBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Scale Bitmap to fit Screen Size
        sourceBitmap = scaleToFit(sourceBitmap, maxWidth, maxHeight);

        RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();

        cropParams.height = sourceBitmap.getHeight();
        cropParams.width = sourceBitmap.getWidth();


        cropItLayout.setLayoutParams(cropParams);


        //Set Dynamic View From Drawing
        drawView = new FreehandCropView(CropViewclass.this, sourceBitmap);
        cropItLayout.addView(drawView);


        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                resetCrop();

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                closeLayout.setVisibility(View.INVISIBLE);

            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // saveCrop runs 500 ms later on the main thread, and the dialog is dismissed on
                // every path through saveCrop and saveAndOpenEditor.
                progressDialog = ProgressDialog.show(CropViewclass.this, "Please Wait", "Image is saving");

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        saveCrop();

                    }
                }, 500);

            }
        });


        // resetCrop sets the same size again and adds another FreehandCropView over the one added
        // above.
        resetCrop();

        drawButton = findViewById(R.id.draw_on_image);
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(CropViewclass.this, "Draw on Image ", Toast.LENGTH_SHORT).show();

            }
        });

        bypassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(CropViewclass.this, EditActivity.class);
                // The original URI is forwarded as given, whereas the done path forwards the file
                // URI of a newly saved PNG.
                i.putExtra("CropUri", sourceUri.toString());
                startActivity(i);
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {

        // Deletes everything under the app cache directory, then asks the runtime to run pending
        // finalizers and a garbage collection.
        clearCache(CropViewclass.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();

    }
}
