package com.km.twinfinder.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the camera choice in the app's SharedPreferences, so a new camera screen opens the same
 * camera.
 */
public class CameraPreferences {
    static final String PREFS_NAME = "camera";
    private static final String KEY_FRONT_CAMERA = "front_camera";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setFrontCamera(Context context, boolean front) {
        getPreferences(context).edit().putBoolean(KEY_FRONT_CAMERA, front).apply();
    }

    public static boolean isFrontCamera(Context context) {
        return getPreferences(context).getBoolean(KEY_FRONT_CAMERA, false);
    }
}
