/*
 * Static helpers that write one debug line under a fixed tag, naming the given activity's simple
 * class name and the lifecycle step.
 */
package com.km.twinfinder.util;

import android.app.Activity;
import android.util.Log;

/**
 * Logs which screen is created and paused.
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }
}
