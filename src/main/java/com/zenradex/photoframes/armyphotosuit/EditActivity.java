/*
 * Loads the image whose URI string arrives in the "CropUri" extra and places it as a movable
 * sticker in a StickerView. Two horizontal lists sit under it: one sets an overlay picture on the
 * top ImageView, the other recolors the sticker with a photo-filter chain. Each filter run starts
 * again from the loaded drawable's bitmap, so effects replace one another instead of stacking. The
 * share button renders the root layout to a JPEG in a hidden .Temp folder on external storage and
 * opens FinalActivity, which reads that same file by its fixed name and later closes this screen
 * through the static reference.
 */
package com.zenradex.photoframes.armyphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenradex.photoframes.armyphotosuit.Stickers.StickerDrawable;
import com.zenradex.photoframes.armyphotosuit.Stickers.StickerView;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Editing screen. Its fields are shared between onCreate and the anonymous listeners and adapters
 * created there, which read and replace them on each click.
 */
public class EditActivity extends AppCompatActivity {
    // Native part of the photo filter library
    static {
        // Runs once, when the class is initialized and before onCreate, so the native code is
        // loaded before any Filter.processFilter call in the effect list; if the library cannot be
        // found, System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
    }

    RecyclerView contentList;
    RecyclerView effectList;
    StickerView stickerView;
    /**
     * The one sticker shown in stickerView. Filters swap its drawable and refresh it through
     * updateSticker rather than adding new stickers.
     */
    StickerDrawable sticker;
    /**
     * The drawable as decoded from the incoming URI. It is never replaced, so every effect reads
     * its pixels from here.
     */
    Drawable sourceDrawable;
    /**
     * Working copy handed to the current filter; it is reassigned before every effect click.
     */
    Bitmap sourceBitmap;
    ImageView bottomImage;
    /**
     * Target of the overlay list: tapping a content thumbnail sets its resource here, above the
     * sticker image.
     */
    ImageView topImage;
    Bitmap cachedBitmap = null;
    private ImageButton filterButton;
    private ImageButton selectContentButton;
    private ImageButton flipButton;
    private ImageButton shareButton;
    private InterstitialAd interstitialAd;
    /**
     * Set in onCreate so FinalActivity.downloadimage can finish this screen after a successful
     * save; it holds the most recently created instance.
     */
    public static Activity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Jelly Bean the fullscreen flag is set before the layout is inflated; the addFlags
        // call after setContentView applies it again on every API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_edit);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        current = EditActivity.this;
        // The placement id comes from string resources. The ad loaded here is shown only from the
        // share button, and only once it has finished loading.
        interstitialAd = new InterstitialAd(EditActivity.this, getResources().getString(R.string.interstitial));
        interstitialAd.loadAd();
        // Only the dismissal callback does anything; load errors and the other events are ignored,
        // so a failed load just means no ad on the next share.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests a new ad once one has been closed, so a later share can show another
                // one.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bottomImage = findViewById(R.id.bottom);
        topImage = findViewById(R.id.top);
        stickerView = findViewById(R.id.imagesticker);

        // The starting screen must supply the image URI as a string under "CropUri"; it is read
        // through the content resolver below.
        Uri imageUri = Uri.parse(getIntent().getStringExtra("CropUri"));
        try {
            // openInputStream throws FileNotFoundException, a subclass of IOException, so an
            // unreadable URI ends in the catch block below.
            InputStream imageStream = getContentResolver().openInputStream(imageUri);
            sourceDrawable = Drawable.createFromStream(imageStream, imageUri.toString());
            imageStream.close();
            sticker = new StickerDrawable(sourceDrawable);
            // The sticker wraps the unfiltered drawable and is added only once; later effects
            // change its contents in place.
            stickerView.addSticker(sticker);
            // The cast assumes the stream decodes to a BitmapDrawable. The mutable ARGB_8888 copy
            // is what gets filtered, so the drawable's own bitmap stays as loaded. If the image
            // cannot be read, the stack trace is printed and the screen closes.
            sourceBitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
            sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
            // Finishing and returning skips all of the list and button setup below, since none of
            // it can work without a loaded image.
            finish();
            return;
        }
        contentList = findViewById(R.id.recyclercontent);
        // Both lists scroll horizontally and start hidden or shown according to the layout; the
        // two buttons further down toggle them.
        contentList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        contentList.setItemAnimator(new DefaultItemAnimator());
        effectList = findViewById(R.id.recyclereffect);
        effectList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        effectList.setItemAnimator(new DefaultItemAnimator());
        // One item per entry in ImageResources.contentImages; the item layout is the same one the
        // effect list uses.
        contentList.setAdapter(new RecyclerView.Adapter<ContentViewHolder>() {
            private ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.activity_recycleritemeffect, parent, false);
                return new ContentViewHolder(itemView);
            }

            private void bindContentViewHolder(ContentViewHolder holder, final int position) {
                // Glide loads the drawable resource into the thumbnail, caching on disk with
                // strategy ALL and showing the placeholder while loading.
                Glide.with(EditActivity.this).load(ImageResources.contentImages[position])
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder))
                        .into(holder.thumbnail);
                // A listener is set on every bind, replacing the one from the holder's previous
                // position, so a recycled view always reports the position it currently shows.
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the overlay changes; the sticker image and any effect already
                        // applied to it stay as they were.
                        topImage.setImageResource(ImageResources.contentImages[position]);
                    }
                });
            }

            @Override
            public void onBindViewHolder(ContentViewHolder holder, int position) {
                bindContentViewHolder(holder, position);
            }

            @Override
            public int getItemCount() {
                return ImageResources.contentImages.length;
            }

            @Override
            public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createContentViewHolder(parent, viewType);
            }
        });
        // Thumbnail i in ImageResources.effectImages corresponds to switch case i below, so the
        // two must stay in the same order.
        effectList.setAdapter(new RecyclerView.Adapter<EffectViewHolder>() {
            private EffectViewHolder createEffectViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.activity_recycleritemeffect, parent, false);
                return new EffectViewHolder(itemView);
            }

            private void bindEffectViewHolder(EffectViewHolder holder, final int position) {
                Glide.with(EditActivity.this).load(ImageResources.effectImages[position])
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder))
                        .into(holder.thumbnail);
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each filter is applied to a fresh copy of the original image
                        sourceBitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
                        sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Filter imageProcessor;
                        Bitmap filteredBitmap;
                        // Every case follows the same steps: a new Filter, one sub-filter,
                        // processFilter on the fresh copy, then the result is wrapped in a
                        // BitmapDrawable (with resources, for density) and pushed into the
                        // sticker. A position with no matching case only refreshes sourceBitmap
                        // and leaves the sticker as it was.
                        switch (position) {
                            case 0: {
                                // Case 18 uses the same sub-filter with 4.3 instead of 2.3, so it
                                // is the stronger saturation step of the two.
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new SaturationSubFilter(2.3f));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 1: {
                                imageProcessor = new Filter();
                                // The ColorOverlaySubFilter cases all pass 100 as the first
                                // argument and differ only in the three float weights that follow.
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.7f, 0, 1f));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 2: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.1f, 0.2f, 0));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 3: {
                                imageProcessor = new Filter();
                                // Contrast factor 1.2 here; case 4 below changes brightness by the
                                // integer 30 instead of scaling a factor.
                                imageProcessor.addSubFilter(new ContrastSubFilter(1.2f));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 4: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new BrightnessSubFilter(30));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 5: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0, 0.4f, 1));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 6: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.5f, 0.5f, 0.5f));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 7: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.1f, 1f, 0.8f));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 8: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.5f, 0));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 9: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0, 0.5f));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 10: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 1f, 0.5f, 0));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 11: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0, 0, 1f));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 12: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0, 0.8f));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 13: {
                                imageProcessor = new Filter();
                                // Unlike the other sub-filters, the vignette one takes a Context,
                                // given here as the application context, along with the value 200.
                                imageProcessor.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 14: {
                                imageProcessor = new Filter();
                                // The first array is the curve for all RGB channels and the three
                                // nulls leave the per-channel curves unset. The knots keep 0 and
                                // 255 fixed and lift input level 100 to 159, brightening midtones
                                // while leaving pure black and white unchanged.
                                imageProcessor.addSubFilter(new ToneCurveSubFilter(new Point[]{new Point(0, 0), new Point(100, 159), new Point(255, 255)}, null, null, null));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 15: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0, 0));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 16: {
                                imageProcessor = new Filter();
                                imageProcessor.addSubFilter(new ColorOverlaySubFilter(100, 0, 0.6f, 0));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 17: {
                                imageProcessor = new Filter();
                                // Same curve shape as case 14 but with level 100 lifted to 200
                                // instead of 159, a stronger midtone boost.
                                imageProcessor.addSubFilter(new ToneCurveSubFilter(new Point[]{new Point(0, 0), new Point(100, 200), new Point(255, 255)}, null, null, null));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                            case 18: {
                                imageProcessor = new Filter();
                                // Same saturation sub-filter as case 0 with the factor raised from
                                // 2.3 to 4.3.
                                imageProcessor.addSubFilter(new SaturationSubFilter(4.3f));
                                filteredBitmap = imageProcessor.processFilter(sourceBitmap);
                                sticker.setDrawable(new BitmapDrawable(getResources(), filteredBitmap));
                                stickerView.updateSticker(sticker);
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onBindViewHolder(EffectViewHolder holder, int position) {
                bindEffectViewHolder(holder, position);
            }

            @Override
            public int getItemCount() {
                // Must equal the number of switch cases (0 to 18).
                return ImageResources.effectImages.length;
            }

            @Override
            public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createEffectViewHolder(parent, viewType);
            }


        });
        filterButton = findViewById(R.id.FilterEffects);
        selectContentButton = findViewById(R.id.selectcontentbutton);
        flipButton = findViewById(R.id.flipview);
        shareButton = findViewById(R.id.shareimagebutton);
        // Hides the content list first and then toggles the effect list, so at most one of the two
        // lists is visible at a time.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentList.getVisibility() == View.VISIBLE) {
                    contentList.setVisibility(View.GONE);
                }
                if (effectList.getVisibility() == View.VISIBLE) {
                    effectList.setVisibility(View.GONE);
                } else {
                    effectList.setVisibility(View.VISIBLE);
                }
            }
        });
        // Mirror of the filter button: closes the effect list and toggles the content list.
        selectContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (effectList.getVisibility() == View.VISIBLE) {
                    effectList.setVisibility(View.GONE);
                }
                if (contentList.getVisibility() == View.VISIBLE) {
                    contentList.setVisibility(View.GONE);
                } else {
                    contentList.setVisibility(View.VISIBLE);
                }
            }
        });
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.flip(1);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capturing the root layout rather than the sticker alone means the snapshot
                // includes the sticker's position and flip, the overlay and everything else inside
                // the layout.
                RelativeLayout layout = findViewById(R.id.rootRelative);
                // With the drawing cache enabled, getDrawingCache returns a bitmap of the layout
                // as currently drawn.
                layout.setDrawingCacheEnabled(true);
                Bitmap bitmap = layout.getDrawingCache();
                // Hidden folder named after the app under external storage; FinalActivity builds
                // the same path to read the snapshot back.
                File root = new File(Environment.getExternalStorageDirectory() + "/"
                        + getResources().getString(R.string.app_name) + "/.Temp");
                // mkdirs also creates the app folder if it does not exist yet.
                root.mkdirs();
                // The name is built from a constant, so every share writes the same file and
                // overwrites the previous snapshot; FinalActivity depends on this exact name.
                String fileName = String.format(Locale.US, "%d.jpg", 111222);
                File snapshotFile = new File(root, fileName);
                FileOutputStream mFileOutputStream = null;
                try {
                    mFileOutputStream = new FileOutputStream(snapshotFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    layout.setDrawingCacheEnabled(false);
                    Toast.makeText(EditActivity.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Quality 100 is the highest JPEG setting the Bitmap API accepts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
                try {
                    mFileOutputStream.close();
                    mFileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Caching is turned off only after compress has read the bitmap; the error path
                // above does the same, so each share starts with caching disabled.
                layout.setDrawingCacheEnabled(false);
                // FinalActivity is started before the ad is shown; if no ad has loaded yet, the
                // user just moves on to the preview.
                Intent i = new Intent(EditActivity.this, FinalActivity.class);
                startActivity(i);
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Holder for overlay thumbnails; it finds R.id.imagelist inside the item layout both lists
     * inflate.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ContentViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imagelist);
        }
    }

    /**
     * Same structure as ContentViewHolder, kept as a separate type for the effect list's adapter.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public EffectViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imagelist);
        }
    }
}
