package com.zenradex.photoframes.armyphotosuit.Stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Shows one sticker: one finger drags it, two fingers pinch to resize it. */
public class StickerView extends View {
    private StickerDrawable sticker;
    /** The fingers' midpoint, their spread and their number at the last touch event. */
    private float lastX, lastY, lastSpread;
    private int lastCount;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the sticker centred and fitted in the view (once the view has its size). */
    public void addSticker(StickerDrawable sticker) {
        this.sticker = sticker;
        sticker.drawable.setBounds(0, 0, sticker.drawable.getIntrinsicWidth(), sticker.drawable.getIntrinsicHeight());
        fit();
        invalidate();
    }

    /** Redraws the sticker with its new drawable where it stands. */
    public void updateSticker(StickerDrawable sticker) {
        this.sticker = sticker;
        invalidate();
    }

    /** Direction 1 mirrors the sticker left to right in place; a second flip restores it. */
    public void flip(int direction) {
        if (sticker == null || direction != 1) {
            return;
        }
        Rect bounds = sticker.drawable.getBounds();
        sticker.matrix.preScale(-1, 1, bounds.exactCenterX(), bounds.exactCenterY());
        invalidate();
    }

    private void fit() {
        if (sticker == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect bounds = sticker.drawable.getBounds();
        float scale = Math.min((float) getWidth() / bounds.width(), (float) getHeight() / bounds.height());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - bounds.width() * scale) / 2,
                (getHeight() - bounds.height() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldw == 0 && oldh == 0) {
            fit();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sticker == null) {
            return;
        }
        canvas.save();
        canvas.concat(sticker.matrix);
        sticker.drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sticker == null) {
            return false;
        }
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        float spread = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A move right after a finger was lifted only takes the remaining fingers' place.
                if (count == lastCount) {
                    sticker.matrix.postTranslate(x - lastX, y - lastY);
                    if (count > 1 && lastSpread > 0) {
                        sticker.matrix.postScale(spread / lastSpread, spread / lastSpread, x, y);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                count = 0;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        lastSpread = spread;
        lastCount = count;
        return true;
    }
}
