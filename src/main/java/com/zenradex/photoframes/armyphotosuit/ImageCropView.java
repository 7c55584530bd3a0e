/*
 * Decodes a photo file into an editable copy, draws it scaled and centred in the view, and clears
 * its pixels along the finger's path. Two matrices, set together in onSizeChanged, carry points
 * between view and photo pixels. onDraw uses toView, and each touch is mapped through toPhoto so
 * the erasing lands on the photo's own pixels at any zoom. The brush width is read from
 * CropActivity.brushSize only when a touch begins.
 */
package com.zenradex.photoframes.armyphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo of a file Uri fitted into the view; the finger erases it to transparent along
 * its path with a round brush as wide as CropActivity.brushSize (in the view's pixels) when the
 * touch began.
 */
public class ImageCropView extends View {
    private final Bitmap photo;
    private final Canvas eraser;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** From the photo's pixels to the view's, and back. */
    private final Matrix toView = new Matrix();
    private final Matrix toPhoto = new Matrix();
    private float lastX, lastY;

    public ImageCropView(Context context, Uri uri) {
        super(context);
        // The decoded bitmap is copied as mutable ARGB_8888, because a Canvas can only draw into a
        // mutable bitmap and CLEAR writes to the alpha channel.
        photo = BitmapFactory.decodeFile(uri.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        eraser = new Canvas(photo);
        // CLEAR makes every pixel it covers fully transparent, whatever its colour was.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fits the whole photo. For example, a 200 x 100 photo in a 400 x 400 view takes min(2, 4)
        // = 2, becomes 400 x 200, and is shifted by (0, 100) to sit in the middle.
        float scale = Math.min((float) w / photo.getWidth(), (float) h / photo.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((w - photo.getWidth() * scale) / 2, (h - photo.getHeight() * scale) / 2);
        toView.invert(toPhoto);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(photo, toView, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        toPhoto.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The width is given in view pixels and scaled into photo pixels, so the brush
                // looks the same size on screen: with scale 2, a 20 px brush clears 10 photo
                // pixels.
                erasePaint.setStrokeWidth(toPhoto.mapRadius(CropActivity.brushSize));
                eraser.drawPoint(point[0], point[1], erasePaint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Joins the previous point to this one so fast moves leave no gaps; lastX and
                // lastY come from the down or the move before.
                eraser.drawLine(lastX, lastY, point[0], point[1], erasePaint);
                break;
            // Up, cancel and other actions change nothing and skip the redraw.
            default:
                return true;
        }
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }
}
