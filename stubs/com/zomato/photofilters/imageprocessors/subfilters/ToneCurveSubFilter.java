// Replacement for the photo filter library's ToneCurveSubFilter (the library is not served here).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Maps levels through curves: the rgb curve for all three channels, then each channel's own. A
 * curve is the natural cubic spline through its points (given in order of x), clamped to
 * 0..255; a null curve leaves its channels as they are.
 */
public class ToneCurveSubFilter extends SubFilter {
    private final int[] rgbCurve;
    private final int[] redCurve;
    private final int[] greenCurve;
    private final int[] blueCurve;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = curve(rgbKnots);
        redCurve = curve(redKnots);
        greenCurve = curve(greenKnots);
        blueCurve = curve(blueKnots);
    }

    @Override
    protected int filterPixel(int color, int x, int y, int width, int height) {
        return rgb(redCurve[rgbCurve[red(color)]], greenCurve[rgbCurve[green(color)]],
                blueCurve[rgbCurve[blue(color)]]);
    }

    private static int[] curve(Point[] knots) {
        int[] table = new int[256];
        int n = knots == null ? 0 : knots.length;
        // Second derivatives at the knots, zero at both ends, from the spline's tridiagonal system
        // (solved by forward elimination and back substitution).
        double[] second = new double[n];
        double[] diagonal = new double[n];
        double[] rhs = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double before = knots[i].x - knots[i - 1].x;
            double after = knots[i + 1].x - knots[i].x;
            diagonal[i] = 2 * (before + after);
            rhs[i] = 6 * ((knots[i + 1].y - knots[i].y) / after - (knots[i].y - knots[i - 1].y) / before);
            if (i > 1) {
                double factor = before / diagonal[i - 1];
                diagonal[i] -= factor * before;
                rhs[i] -= factor * rhs[i - 1];
            }
        }
        for (int i = n - 2; i > 0; i--) {
            second[i] = (rhs[i] - (knots[i + 1].x - knots[i].x) * second[i + 1]) / diagonal[i];
        }
        for (int level = 0; level < 256; level++) {
            if (n < 2) {
                table[level] = level;
                continue;
            }
            int k = 0;
            while (k < n - 2 && level > knots[k + 1].x) {
                k++;
            }
            double h = knots[k + 1].x - knots[k].x;
            double a = (knots[k + 1].x - level) / h;
            double b = 1 - a;
            double value = a * knots[k].y + b * knots[k + 1].y
                    + ((a * a * a - a) * second[k] + (b * b * b - b) * second[k + 1]) * h * h / 6;
            table[level] = clamp(value);
        }
        return table;
    }
}
