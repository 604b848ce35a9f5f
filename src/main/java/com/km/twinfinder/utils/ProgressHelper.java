/*
 * Wraps one dialog built in the constructor. show sets the message before displaying it, and
 * dismiss checks isShowing first, so calling it on a hidden dialog does nothing.
 */
package com.km.twinfinder.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that the user cannot cancel.
 */
public class ProgressHelper {
    private final ProgressDialog dialog;

    public ProgressHelper(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public void show(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
