package com.zenradex.photoframes.armyphotosuit;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Photos made for the tests: the left half red, the right half blue, saved as PNG. */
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

    private TestPhotos() {
    }
}
