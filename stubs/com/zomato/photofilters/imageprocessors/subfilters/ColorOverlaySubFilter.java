// Replacement for the photo filter library's ColorOverlaySubFilter (the library is not served
// here).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Tints the pixels: each channel gains depth times its weight (0 to 1). */
public class ColorOverlaySubFilter extends SubFilter {
    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected int filterPixel(int color, int x, int y, int width, int height) {
        return rgb(red(color) + depth * red, green(color) + depth * green, blue(color) + depth * blue);
    }
}
