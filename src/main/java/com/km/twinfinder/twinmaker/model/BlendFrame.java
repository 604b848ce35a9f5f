/*
 * Pairs a bitmap with a live rectangle that starts at the bitmap's own size at the origin. moveTo
 * shifts that rectangle without resizing it. The editable flag starts false.
 */
package com.km.twinfinder.twinmaker.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A face bitmap placed on the frame; position is its place in view pixels.
 */
public class BlendFrame {
    private final Bitmap bitmap;
    private final RectF position = new RectF();
    private float alpha;
    private boolean editable;

    public BlendFrame(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        position.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The field itself is returned, so a caller that offsets it moves the face directly, as
     * TwinMakerView does while dragging.
     */
    public RectF getPosition() {
        return position;
    }

    public void moveTo(float left, float top) {
        position.offsetTo(left, top);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
