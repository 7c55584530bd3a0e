// Replacement for the photo filter library's Filter (the library is not served here, and its
// pixel work is native phone code): the same work in plain Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Runs each sub-filter over the bitmap's pixels in turn, in the order they were added. The
     * bitmap must be mutable: it is changed in place and returned.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        for (SubFilter subFilter : subFilters) {
            subFilter.process(inputImage);
        }
        return inputImage;
    }
}
