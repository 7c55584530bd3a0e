package com.zenradex.photoframes.armyphotosuit.Stickers;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/** The photo that a StickerView shows, and where it stands there. */
public class StickerDrawable {
    Drawable drawable;
    /** From the drawable's bounds to the view's pixels. */
    final Matrix matrix = new Matrix();

    public StickerDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Swaps the picture; the new one keeps the old one's bounds, so it stands where that stood. */
    public void setDrawable(Drawable drawable) {
        drawable.setBounds(this.drawable.getBounds());
        this.drawable = drawable;
    }
}
