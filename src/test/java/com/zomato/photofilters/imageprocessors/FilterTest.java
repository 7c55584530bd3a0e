/*
 * Checks the sub-filters' pixel rules by running them through Filter on a one-pixel bitmap and
 * comparing exact colours. The vignette is the only check that uses a 3 by 3 bitmap. Sub-filters
 * run in the order added, each rounding and clamping to 0..255 before the next.
 */
package com.zomato.photofilters.imageprocessors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The filter rules that EditActivity's effects rest on. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * The created bitmap is mutable and opaque, and process keeps alpha, so the result compares
     * directly with Color.rgb values.
     */
    private static int filter(int colour, SubFilter... subFilters) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, colour);
        Filter filter = new Filter();
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter.processFilter(bitmap).getPixel(0, 0);
    }

    @Test
    public void subFiltersWorkOutEachPixelInTurn() {
        int colour = Color.rgb(100, 150, 240);
        // Blue 240 + 30 = 270 clamps to 255.
        assertEquals(Color.rgb(130, 180, 255), filter(colour, new BrightnessSubFilter(30)));
        // Each level becomes (level - 128) * 1.2 + 128: red 94.4 rounds to 94, green 154.4 to 154,
        // and blue 262.4 clamps to 255.
        assertEquals(Color.rgb(94, 154, 255), filter(colour, new ContrastSubFilter(1.2f)));
        // Luminance 145.31: each level moves twice as far from it.
        assertEquals(Color.rgb(55, 155, 255), filter(colour, new SaturationSubFilter(2f)));
        // Depth 100 times weights 0.7, 0 and 1 adds 70 to red, nothing to green and 100 to blue,
        // which clamps.
        assertEquals(Color.rgb(170, 150, 255), filter(colour, new ColorOverlaySubFilter(100, 0.7f, 0, 1f)));
        // Brightness runs first and gives (130, 180, 255), and the overlay then adds 70 to red.
        assertEquals(Color.rgb(200, 180, 255),
                filter(colour, new BrightnessSubFilter(30), new ColorOverlaySubFilter(100, 0.7f, 0, 1f)));

        Bitmap white = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        new VignetteSubFilter(RuntimeEnvironment.getApplication(), 200).process(white);
        assertEquals(Color.WHITE, white.getPixel(1, 1));
        // The centre is (1, 1), so the squared corner distance is 2. At the corner (0, 2), keep is
        // 1 - 200/255 * 2/2 = 55/255, and 255 * 55/255 gives 55.
        assertEquals(Color.rgb(55, 55, 55), white.getPixel(0, 2));
    }

    @Test
    public void toneCurvesKeepTheirEndsAndLiftTheMiddle() {
        Point[] lift = {new Point(0, 0), new Point(100, 159), new Point(255, 255)};
        // The spline passes through its knots, so 100 maps to exactly 159 and the ends stay at 0
        // and 255.
        assertEquals(Color.rgb(0, 159, 255),
                filter(Color.rgb(0, 100, 255), new ToneCurveSubFilter(lift, null, null, null)));
        // The one inner second derivative is about -0.0114. At 50 the curve gives 79.5 + 7.14,
        // which rounds to 87.
        int lifted = Color.red(filter(Color.rgb(50, 0, 0), new ToneCurveSubFilter(lift, null, null, null)));
        assertTrue(lifted > 50 && lifted < 159);
        // A channel's own curve leaves the other channels as they are.
        assertEquals(Color.rgb(100, 159, 100),
                filter(Color.rgb(100, 100, 100), new ToneCurveSubFilter(null, null, lift, null)));
    }
}
