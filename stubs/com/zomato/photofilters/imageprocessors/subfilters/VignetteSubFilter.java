// Replacement for the photo filter library's VignetteSubFilter (the library is not served here).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Darkens towards the corners: a pixel keeps 1 - (alpha / 255) * (d / dCorner)^2 of its levels,
 * d being its distance from the centre, so the centre stays and the corners darken by alpha.
 */
public class VignetteSubFilter extends SubFilter {
    private final int alpha;

    public VignetteSubFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    protected int filterPixel(int color, int x, int y, int width, int height) {
        double centreX = (width - 1) / 2.0;
        double centreY = (height - 1) / 2.0;
        double corner = centreX * centreX + centreY * centreY;
        double distance = (x - centreX) * (x - centreX) + (y - centreY) * (y - centreY);
        double keep = corner == 0 ? 1 : 1 - alpha / 255.0 * distance / corner;
        return rgb(red(color) * keep, green(color) * keep, blue(color) * keep);
    }
}
