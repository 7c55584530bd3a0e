/*
 * Shows the image from the file path in the "image_Uri" extra inside an ImageCropView in
 * cropLayout, with a seek bar that sets the shared brushSize and a switch that makes cropLayout's
 * background black or transparent. The next button saves cropLayout as a PNG through
 * saveLayoutToFile and opens EditActivity with that file's URI. A BrushView preview is attached to
 * brushLayout only while the seek bar is being dragged.
 */
package com.zenradex.photoframes.armyphotosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private Uri mainUri;

    private AppCompatButton nextButton;
    public BrushView brushView;

    private SeekBar brushSeekBar;
    public Switch backgroundSwitch;
    /**
     * Static, so the value outlives one activity instance; onCreate seeds the seek bar from it.
     */
    public static int brushSize = 20;

    RelativeLayout cropLayout,brushLayout;


    /**
     * Renders the layout through its drawing cache and writes it as Image_<yyyyMMdd_HHmmss>.png
     * under the app-name folder's "Crop Image" directory on external storage, returning the file
     * URI. Any exception is printed and gives a null return, which the next button checks. The
     * stamp has one-second resolution, so two saves in the same second share a name and the later
     * one overwrites the earlier.
     */
    public Uri saveLayoutToFile(RelativeLayout rl){
        try {


            // The background is cleared before capture, so a black background chosen with the
            // switch does not appear in the saved image.
            rl.setBackgroundColor(Color.TRANSPARENT);

            rl.setDrawingCacheEnabled(true);
            Bitmap layoutBitmap = rl.getDrawingCache();

            //Time stamp-----------------------------------------------------------------------------------------------------------
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timestamp = sdf.format(new Date());

            Uri imageUri;
            File  storageDir = new File(Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.app_name)+"/Crop Image");
            FileOutputStream fOutStream;

            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    File mediaFile = new File(storageDir, "Image_" + timestamp + ".png");
                    imageUri = Uri.fromFile(mediaFile);
                    fOutStream = new FileOutputStream(mediaFile);
                    layoutBitmap.compress(Bitmap.CompressFormat.PNG, 10, fOutStream);

                }
                else {
                    File mediaFile = new File(storageDir, "Image_" + timestamp + ".png");
                    imageUri = Uri.fromFile(mediaFile);
                    fOutStream = new FileOutputStream(mediaFile);
                    layoutBitmap.compress(Bitmap.CompressFormat.PNG, 10, fOutStream);
                }


            } else {
                File mediaFile = new File(storageDir, "Image_" + timestamp + ".png");
                imageUri = Uri.fromFile(mediaFile);
                fOutStream = new FileOutputStream(mediaFile);
                layoutBitmap.compress(Bitmap.CompressFormat.PNG, 10, fOutStream);

            }


            fOutStream.close();

            return imageUri;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);


        toolbar = findViewById(R.id.toolbar);
        setTitle("Touch and Erase");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The "MainUri" extra is only logged here.
        mainUri = getIntent().getParcelableExtra("MainUri");

        Log.d("Path2",String.valueOf(mainUri));

        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri savedUri = saveLayoutToFile(cropLayout);
                if (savedUri == null) {
                    Toast.makeText(CropActivity.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only after a successful save; it puts the shared size back to 20 so the
                // next instance starts from the default.
                brushSize = 20;
                Intent intent = new Intent(CropActivity.this, EditActivity.class);
                intent.putExtra("CropUri", savedUri.toString());
                startActivity(intent);
                finish();


            }
        });



        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.END_OF);

        // Precondition: the extra must hold a file-system path, since it goes through new File
        // rather than Uri.parse, and a missing extra makes new File throw here.
        String path = getIntent().getStringExtra("image_Uri");

        Uri uri = Uri.fromFile(new File(path));

        final ImageCropView imageCropView = new ImageCropView(CropActivity.this,uri);

        brushView = new BrushView(CropActivity.this);

        cropLayout = findViewById(R.id.relative);
        brushLayout = findViewById(R.id.relativeforbrush);
        cropLayout.addView(imageCropView,lp);


        brushSeekBar = findViewById(R.id.seekBar);
        backgroundSwitch = findViewById(R.id.backgroundchanger);

        brushSeekBar.setProgress(brushSize);


        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Removing and re-adding brushView makes it be laid out and drawn again after each
                // change to brushSize.
                brushLayout.removeView(brushView);


                // Progress 0 maps to 1 so brushSize never reaches zero; dragging to 0 gives 1,
                // while 35 gives 35.
                if (progress == 0){


                    brushSize = 1;
                }
                else{




                    brushSize = progress;
                }
                brushLayout.addView(brushView);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Detaching on release means the preview is visible only while the thumb is being
                // dragged.
                brushLayout.removeView(brushView);

            }
        });
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {



                if (isChecked) {

                    //set background color black.

                    cropLayout.setBackgroundColor(Color.BLACK);

                } else {

                    //set background transparent.

                    cropLayout.setBackgroundColor(Color.TRANSPARENT);

                }

            }});




    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();

        return super.onOptionsItemSelected(item);
    }


}
