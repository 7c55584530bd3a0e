/*
 * Each button opens the system gallery picker with a request code that records which screen the
 * chosen photo goes to. onActivityResult reads that code back. The crop screen gets the content
 * Uri as a string. The erase screen gets the path of a copy written to the app cache, along with
 * the original Uri.
 */
package com.zenradex.photoframes.armyphotosuit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: picks a photo from the gallery and opens it in the freehand crop screen or in the
 * touch and erase screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Only the fact that these two codes differ matters, since onActivityResult tells the buttons
     * apart by them.
     */
    static final int PICK_FOR_CROP = 1;
    static final int PICK_FOR_ERASE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(PICK_FOR_CROP);
            }
        });
        findViewById(R.id.erase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(PICK_FOR_ERASE);
            }
        });
    }

    private void pickImage(int requestCode) {
        // ACTION_PICK on the external images collection lets the user choose one photo and returns
        // its content Uri as the result's data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no Uri, opens nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri picked = data.getData();
        if (requestCode == PICK_FOR_CROP) {
            // CropViewclass opens the content Uri itself.
            Intent i = new Intent(MainActivity.this, CropViewclass.class);
            i.putExtra("image_Uri", picked.toString());
            startActivity(i);
        } else if (requestCode == PICK_FOR_ERASE) {
            // CropActivity reads a file-system path, so the photo is copied into the cache first.
            File copy = new File(getCacheDir(), "picked_image");
            // The copy always has the same name, so each new pick for erasing overwrites the
            // previous one; try-with-resources closes both streams.
            try (InputStream in = getContentResolver().openInputStream(picked);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at the end of the stream; writing only length bytes stops a
                // short last read from adding stale bytes from the buffer.
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } catch (IOException e) {
                // If the photo cannot be opened or copied, the erase screen is not started.
                e.printStackTrace();
                return;
            }
            Intent i = new Intent(MainActivity.this, CropActivity.class);
            i.putExtra("image_Uri", copy.getPath());
            // The original Uri goes along as a parcelable extra under MainUri, next to the cache
            // path under image_Uri.
            i.putExtra("MainUri", picked);
            startActivity(i);
        }
    }
}
