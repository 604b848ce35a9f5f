package com.km.twinfinder.util;

import android.graphics.Bitmap;

public class ImageUtils {

    /**
     * Converts an NV21 frame (a full-size Y plane followed by interleaved V and U samples, one pair
     * for each 2x2 block) into ARGB pixels with the BT.601 video-range formulas.
     */
    public static void decodeYuv420Sp(int[] rgb, byte[] yuv420sp, int width, int height) {
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (yuv420sp[j * width + i] & 0xff) - 16);
                int uvIndex = uvRow + (i & ~1);
                int v = (yuv420sp[uvIndex] & 0xff) - 128;
                int u = (yuv420sp[uvIndex + 1] & 0xff) - 128;

                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                rgb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * Values are scaled by 1024; the result is one 0-255 channel.
     */
    private static int clamp(int value) {
        return Math.min(255, Math.max(0, value >> 10));
    }

    public static Bitmap toBitmap(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
