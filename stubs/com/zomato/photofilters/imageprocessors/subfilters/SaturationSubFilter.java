// Replacement for the photo filter library's SaturationSubFilter (the library is not served here).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Moves each level away from the pixel's grey (its luminance) by the saturation factor. */
public class SaturationSubFilter extends SubFilter {
    private final float saturation;

    public SaturationSubFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected int filterPixel(int color, int x, int y, int width, int height) {
        double grey = 0.299 * red(color) + 0.587 * green(color) + 0.114 * blue(color);
        return rgb(grey + (red(color) - grey) * saturation,
                grey + (green(color) - grey) * saturation,
                grey + (blue(color) - grey) * saturation);
    }
}
