package com.km.twinfinder.util;

import android.graphics.Bitmap;

public class ScalingUtils {

    /**
     * FIT keeps the whole source inside the destination size and keeps its aspect ratio.
     */
    public enum ScalingLogic {
        FIT
    }

    public static Bitmap createScaledBitmap(Bitmap source, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        float scale = Math.min((float) dstWidth / source.getWidth(), (float) dstHeight / source.getHeight());
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
