// Replacement for the photo filter library's sub-filter type (the library is not served here, and
// its pixel work is native phone code): one step of a Filter, worked out pixel by pixel in Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public abstract class SubFilter {

    /** Replaces each pixel's colour by filterPixel's, keeping its alpha. */
    public void process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                pixels[i] = (pixels[i] & 0xFF000000) | (filterPixel(pixels[i], x, y, width, height) & 0xFFFFFF);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** The new RGB of the pixel at (x, y) whose colour is color. */
    protected abstract int filterPixel(int color, int x, int y, int width, int height);

    protected static int red(int color) {
        return (color >> 16) & 0xFF;
    }

    protected static int green(int color) {
        return (color >> 8) & 0xFF;
    }

    protected static int blue(int color) {
        return color & 0xFF;
    }

    /** Packs the three levels, each rounded and clamped to 0..255. */
    protected static int rgb(double red, double green, double blue) {
        return (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }

    /** The level rounded and clamped to 0..255. */
    protected static int clamp(double level) {
        return (int) Math.max(0, Math.min(255, Math.round(level)));
    }
}
