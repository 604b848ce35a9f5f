/*
 * Narrows SaveImageTask's constructor to a SaveListener, an empty sub-interface of its listener.
 * Saving and delivery of the file stay exactly as in SaveImageTask.
 */
package com.km.twinfinder.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.km.twinfinder.util.SaveImageTask;

/**
 * Saves the blended picture; the work is SaveImageTask's.
 */
public class SaveTask extends SaveImageTask {

    public interface SaveListener extends OnImageSavedListener {
    }

    public SaveTask(Context context, Bitmap bitmap, SaveListener listener) {
        super(context, bitmap, listener);
    }
}
