// Replacement for the photo filter library's BrightnessSubFilter (the library is not served here).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Adds brightness to each of red, green and blue. */
public class BrightnessSubFilter extends SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    protected int filterPixel(int color, int x, int y, int width, int height) {
        return rgb(red(color) + brightness, green(color) + brightness, blue(color) + brightness);
    }
}
