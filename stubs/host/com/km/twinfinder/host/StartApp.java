/*
 * Host glue: starts the app under Robolectric, its host here. Robolectric creates
 * ApplicationController and MainActivity as the manifest declares them; this saves a picture of
 * the main screen and prints its path. Run by the README's start command (exec:java).
 */
package com.km.twinfinder.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.km.twinfinder.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target", "main-screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Main screen of " + activity.getApplication().getClass().getSimpleName()
                + " saved to " + file);
    }
}
