package com.km.twinfinder.twinmaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.km.twinfinder.util.ScalingUtils;

/**
 * Draws its bitmap fitted inside the view and centred, keeping the aspect ratio.
 */
public class MarkersView extends View {
    private Bitmap bitmap;
    /**
     * width() and height() are the drawn size of the bitmap.
     */
    public Rect bitmapBounds = new Rect();
    /**
     * Where the bitmap is drawn; left and top are the margins around it.
     */
    public RectF bitmapPosition = new RectF();

    public MarkersView(Context context) {
        super(context);
    }

    public MarkersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateBounds();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void updateBounds() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        bitmapPosition.set(ScalingUtils.fitCentred(bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight()));
        bitmapBounds.set(0, 0, Math.round(bitmapPosition.width()), Math.round(bitmapPosition.height()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, null, bitmapPosition, null);
    }
}
