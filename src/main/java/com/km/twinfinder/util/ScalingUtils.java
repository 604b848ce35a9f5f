package com.km.twinfinder.util;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class ScalingUtils {

    /**
     * FIT keeps the whole source inside the destination size and keeps its aspect ratio.
     */
    public enum ScalingLogic {
        FIT
    }

    public static Bitmap createScaledBitmap(Bitmap source, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        RectF fitted = fitCentred(source.getWidth(), source.getHeight(), dstWidth, dstHeight);
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(fitted.width())),
                Math.max(1, Math.round(fitted.height())), true);
    }

    /**
     * Where a source of the given size lands when drawn fitted and centred in the destination
     * size, keeping its aspect ratio.
     */
    public static RectF fitCentred(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float scale = Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        float left = (dstWidth - srcWidth * scale) / 2f;
        float top = (dstHeight - srcHeight * scale) / 2f;
        return new RectF(left, top, dstWidth - left, dstHeight - top);
    }
}
