/*
 * Fits the frame bitmap into frameRect with ScalingUtils.fitCentred. This is recomputed when the
 * bitmap is set and when the view size changes, because the size is zero before layout. Faces are
 * drawn in list order, so later ones lie on top. ACTION_DOWN picks the topmost editable face under
 * the finger, and ACTION_MOVE shifts its rectangle by the change since the previous event.
 * getPoissonDest renders the frame alone into a view-sized bitmap.
 */
package com.km.twinfinder.twinmaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.twinfinder.twinmaker.model.BlendFrame;
import com.km.twinfinder.util.ScalingUtils;

import java.util.ArrayList;

/**
 * Draws the frame bitmap fitted and centred, and the added faces on it, each at its place. An
 * editable face follows a dragging finger.
 */
public class TwinMakerView extends View {
    private Bitmap frameBitmap;
    /**
     * Where the frame is drawn, in view pixels.
     */
    public RectF frameRect = new RectF();
    /**
     * The live list is shared through getImages, so callers that change it change what is drawn.
     */
    private ArrayList<BlendFrame> mImages = new ArrayList<BlendFrame>();
    private BlendFrame dragged;
    /**
     * The position of the previous touch event, used for the drag step.
     */
    private float lastX, lastY;

    public TwinMakerView(Context context) {
        super(context);
    }

    public TwinMakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameBitmap(Bitmap bitmap) {
        frameBitmap = bitmap;
        updateFrameRect();
    }

    private void updateFrameRect() {
        // Before layout the width and height are zero, so the rectangle is left until
        // onSizeChanged calls this again.
        if (frameBitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        frameRect.set(ScalingUtils.fitCentred(frameBitmap.getWidth(), frameBitmap.getHeight(), getWidth(), getHeight()));
    }

    public Bitmap getBitmap() {
        return frameBitmap;
    }

    public void addImage(BlendFrame image) {
        mImages.add(image);
    }

    public void clearImages() {
        mImages.clear();
    }

    public boolean hasImages() {
        return !mImages.isEmpty();
    }

    public ArrayList<BlendFrame> getImages() {
        return mImages;
    }

    /**
     * Places every added image with its top-left at offset, in view pixels. The context and flag
     * are not needed for that.
     */
    public void loadImages(Context context, boolean firstLoad, int[] offset) {
        // Every image gets the same top-left, so several faces start stacked on one another.
        for (BlendFrame image : mImages)
            image.moveTo(offset[0], offset[1]);
    }

    public int getImageX(int index) {
        // The cast drops the fraction, so 12.7 becomes 12.
        return (int) mImages.get(index).getPosition().left;
    }

    public int getImageY(int index) {
        return (int) mImages.get(index).getPosition().top;
    }

    public Bitmap getFaceBitmap(int index) {
        Bitmap face = mImages.get(index).getBitmap();
        // A mutable copy is returned, so the caller can change it without changing the bitmap
        // being drawn.
        return face.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A new view-sized bitmap with the frame drawn at frameRect: the destination of the blend.
     */
    public Bitmap getPoissonDest() {
        // The view must be laid out and the frame set, because createBitmap rejects a zero width
        // or height.
        Bitmap dest = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(dest).drawBitmap(frameBitmap, null, frameRect, null);
        return dest;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrameRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameBitmap != null)
            canvas.drawBitmap(frameBitmap, null, frameRect, null);
        for (BlendFrame image : mImages)
            canvas.drawBitmap(image.getBitmap(), null, image.getPosition(), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // The loop walks backwards from the topmost drawn face and stops at the first
                // editable hit.
                for (int i = mImages.size() - 1; i >= 0 && dragged == null; i--) {
                    BlendFrame image = mImages.get(i);
                    if (image.isEditable() && image.getPosition().contains(event.getX(), event.getY()))
                        dragged = image;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // lastX and lastY are updated after every event, including ACTION_DOWN. A move
                    // from (100,100) to (110,95) therefore shifts the face by (10,-5).
                    dragged.getPosition().offset(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                dragged = null;
        }
        lastX = event.getX();
        lastY = event.getY();
        // The event is claimed while a face is held; otherwise View decides.
        return dragged != null || super.onTouchEvent(event);
    }
}
