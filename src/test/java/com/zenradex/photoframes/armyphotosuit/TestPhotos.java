package com.zenradex.photoframes.armyphotosuit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos made for the tests: the left half red, the right half blue, saved as PNG. Also blocks
 * one of the app's folders, for the tests of a failed save.
 */
final class TestPhotos {
    static final int LEFT = Color.RED;
    static final int RIGHT = Color.BLUE;

    static File make(File dir, int width, int height) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                photo.setPixel(x, y, x < width / 2 ? LEFT : RIGHT);
            }
        }
        File file = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts a file where the app's folder of that name should be, so nothing can be written into it. */
    static void blockFolder(String name) throws IOException {
        File app = new File(Environment.getExternalStorageDirectory(), "Photo Frames");
        app.mkdirs();
        new File(app, name).createNewFile();
    }

    private TestPhotos() {
    }
}
