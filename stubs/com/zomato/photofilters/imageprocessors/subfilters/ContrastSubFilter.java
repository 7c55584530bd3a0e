// Replacement for the photo filter library's ContrastSubFilter (the library is not served here).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Stretches each level away from mid-grey (128) by the contrast factor. */
public class ContrastSubFilter extends SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected int filterPixel(int color, int x, int y, int width, int height) {
        return rgb(stretch(red(color)), stretch(green(color)), stretch(blue(color)));
    }

    private double stretch(int level) {
        return (level - 128) * contrast + 128;
    }
}
