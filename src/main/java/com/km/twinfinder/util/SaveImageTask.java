package com.km.twinfinder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.km.twinfinder.dress.DressConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a JPEG file in DressConfig.rootDir off the main thread, then hands the file
 * to the listener on the main thread. The listener is not called when writing fails.
 */
public class SaveImageTask extends AsyncTask<Void, Void, File> {

    public interface OnImageSavedListener {
        void onImageSaved(File file);
    }

    private final Bitmap bitmap;
    private final OnImageSavedListener listener;

    public SaveImageTask(Context context, Bitmap bitmap, OnImageSavedListener listener) {
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        try {
            return save(bitmap, "TwinFinder_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
        } catch (IOException e) {
            Log.e("SaveImageTask", "Unable to save the picture", e);
            return null;
        }
    }

    /**
     * Writes the bitmap under the given name in DressConfig.rootDir, creating the folder if needed.
     */
    public static File save(Bitmap bitmap, String name, Bitmap.CompressFormat format) throws IOException {
        File dir = new File(DressConfig.rootDir);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null)
            listener.onImageSaved(file);
    }
}
