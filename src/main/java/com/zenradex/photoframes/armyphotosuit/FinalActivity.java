/*
 * Shows the snapshot EditActivity saved in the hidden .Temp folder. On the download action it
 * copies that file into a Saved Photos folder under a timestamped name and opens LastActvity with
 * the new file's URI. A banner ad is added to its container only after it loads, and an
 * interstitial is shown after a save if one is ready. A successful save finishes both this screen
 * and the stored EditActivity instance.
 */
package com.zenradex.photoframes.armyphotosuit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FinalActivity extends AppCompatActivity {
    ImageView finalImage;
    Uri savedUri;
    private InterstitialAd interstitialAd;
    private LinearLayout adContainer;
    private AdView bannerAd;

    /**
     * this method is used to copy the image from temp storage to main storage
     */
    private boolean saveImage(String sourcePath, String sourceImageName, String destPath) {
        try {
            // mkdirs creates every missing parent, so the copy works even if the app folder has
            // not been created yet.
            File f = new File(destPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // Paths are joined by plain concatenation, so sourcePath and destPath must end with a
            // separator, as downloadimage's arguments do.
            InputStream myInput = new FileInputStream(sourcePath + sourceImageName);
            // A 14-digit timestamp running from year to second; two saves within the same second
            // get the same name.
            String imagename = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            OutputStream myOutput = new FileOutputStream(destPath + "IMG_" + imagename + ".jpg");
            // savedUri is set before the copy runs; on failure it still points at this path, but
            // the caller returns early and does not use it.
            savedUri = Uri.fromFile(new File(destPath + "IMG_" + imagename + ".jpg"));
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the
            // bytes actually read.
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.flush();
            myOutput.close();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return false;
    }

    /**
     * this method is used to initiate the save process to main storage
     */
    public void downloadimage(View view) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Only the last folder level is made here; saveImage then calls mkdirs on the same path.
        File file = new File(root + "/" + getResources().getString(R.string.app_name) + "/Saved Photos");
        if (!file.exists()) {
            file.mkdir();
        }
        // The source folder and file name must match those EditActivity's share button writes.
        if (!saveImage(root + "/" + getResources().getString(R.string.app_name) + "/.Temp/", "111222.jpg", root + "/" + getResources().getString(R.string.app_name) + "/Saved Photos/")) {
            Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(FinalActivity.this, LastActvity.class);
        // LastActvity reads the saved file's URI under this exact key, spelling included.
        i.putExtra("doownloadeduri", savedUri.toString());
        startActivity(i);
        // The ad is shown after LastActvity has been started, so closing it returns the user to
        // that screen.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        // Finishing both this screen and EditActivity means going back from LastActvity does not
        // return to the editor or the preview.
        finish();
        EditActivity.current.finish();
        Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_activity);
        // The action bar can be absent depending on the theme, so the title and up arrow are set
        // only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Preview Image");
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adContainer = findViewById(R.id.ad_container_final);
        interstitialAd = new InterstitialAd(FinalActivity.this, getResources().getString(R.string.interstitial));
        // Loaded here, when the screen opens, so it has time to be ready by the time downloadimage
        // checks isAdLoaded.
        interstitialAd.loadAd();
        bannerAd = new AdView(FinalActivity.this,
                getResources().getString(R.string.banner),
                AdSize.BANNER_HEIGHT_90);
        bannerAd.loadAd();
        // The container is filled only on a successful load; removeAllViews first keeps it to a
        // single banner, and a failed load leaves it as the layout defines it.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        finalImage = findViewById(R.id.finalsavedimage);
        // Same fixed path and file name that EditActivity's share button writes.
        File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.Temp/" + "111222.jpg");
        // If the file is missing, the preview stays empty and nothing else is reported.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            finalImage.setImageBitmap(myBitmap);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, returning to EditActivity, which is still open.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
