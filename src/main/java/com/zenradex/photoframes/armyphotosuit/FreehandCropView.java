package com.zenradex.photoframes.armyphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo at its origin and lets the finger trace an outline over it. CropViewclass sizes
 * this view to the bitmap, so the traced points are the bitmap's pixels.
 */
public class FreehandCropView extends View {
    /** The traced outline; CropViewclass reads it to cut the photo. A new view starts it empty. */
    static List<Point> points = new ArrayList<>();

    private final Bitmap bitmap;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreehandCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<>();
        linePaint.setColor(Color.YELLOW);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
    }

    /** Whether the traced outline is closed: lifting the finger joins it back to its first point. */
    static boolean isClosed() {
        return points.size() > 2 && points.get(0).equals(points.get(points.size() - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path line = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                line.moveTo(points.get(i).x, points.get(i).y);
            } else {
                line.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(line, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                points.add(new Point((int) event.getX(), (int) event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                if (!points.isEmpty()) {
                    points.add(new Point(points.get(0)));
                }
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
