package com.km.twinfinder.util;

import android.content.Context;

/**
 * Keeps the flag that tells whether opening the camera or reading a frame failed.
 */
public class CameraStatus {
    private static final String KEY_CAMERA_ERROR = "camera_error";

    public static void setCameraError(Context context, boolean error) {
        CameraPreferences.getPreferences(context).edit().putBoolean(KEY_CAMERA_ERROR, error).apply();
    }
}
