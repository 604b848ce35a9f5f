/*
 * Shared test steps that drive the app's screens under Robolectric. settle pumps the main looper
 * until AsyncTask's pool is empty and no message is due, and withText, touch and bitmapOf find,
 * press and read views. facePicture writes a 400x300 skin-coloured JPEG with two dark eye dots to
 * the cache folder. openCutFace opens CutFaceActivity on a picture and taps picture points,
 * mapping them through the loaded bitmap's scale and the view's image matrix. cutFace chains both,
 * presses done and returns the FaceBean that the next screen receives. diff compares colours
 * loosely, because JPEG loss and scaling shift pixel values.
 */
package com.km.twinfinder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.km.twinfinder.facecut.CutFaceActivity;
import com.km.twinfinder.facecut.bean.FaceBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/** Shared steps of the tests: waiting for AsyncTasks, finding and touching views, test pictures. */
public class Helpers {
    /** The test face: 400x300, eyes as dark dots of radius 14 at (150, 130) and (250, 130). */
    public static final int[][] EYES = {{150, 130}, {250, 130}};

    /** Runs the main looper until no AsyncTask is busy and no message is due. */
    public static void settle() throws InterruptedException {
        // The cast relies on AsyncTask's shared pool being a ThreadPoolExecutor, so that its
        // running and queued work can be counted below.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop also stops once SystemClock's uptime passes this point, even if work remains,
        // so callers may go on with unfinished work.
        long end = SystemClock.uptimeMillis() + 60000;
        do {
            // Idling runs posted results such as onPostExecute, which may queue further tasks, so
            // the pool and looper are checked again after every pass.
            shadowOf(Looper.getMainLooper()).idle();
            // A short real sleep gives background threads time to take up or finish queued work
            // before the next check.
            Thread.sleep(10);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
                && SystemClock.uptimeMillis() < end);
    }

    /**
     * findViewsWithText matches text that contains the string, ignoring case, across the decor
     * view's tree. The first match in tree order is returned, and the test fails if there is none.
     */
    public static View withText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view shows " + text, views.size() > 0);
        return views.get(0);
    }

    /**
     * Down time and event time are the same instant, and x and y are in the view's own
     * coordinates. Meta state is 0.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * This works only when the view holds a BitmapDrawable; any other drawable type throws
     * ClassCastException.
     */
    public static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The largest difference between two colours in one channel. */
    public static int diff(int a, int b) {
        // Alpha is ignored. For example, (200,100,50) against (190,130,50) gives max(10, 30, 0) =
        // 30.
        return Math.max(Math.abs(Color.red(a) - Color.red(b)),
                Math.max(Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
    }

    public static File facePicture() throws Exception {
        // The skin colour has red 225, far above the red-below-100 test that CutFaceActivityTest
        // uses to find the dots.
        Bitmap face = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(225, 185, 150));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 20, 20));
        // Each EYES point gets a filled dot of radius 14 in a near-black colour with red 30.
        for (int[] eye : EYES)
            new Canvas(face).drawCircle(eye[0], eye[1], 14, paint);
        // The file name is fixed, so each call overwrites the same cache file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 keeps JPEG loss small, so the dot and skin colours stay close to the drawn
        // ones.
        face.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /** Opens CutFaceActivity on the picture and taps the given picture points, as a user would. */
    public static CutFaceActivity openCutFace(File picture, int[]... taps) {
        // The picture path goes in the "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutFaceActivity.class).putExtra("url", picture.getPath());
        CutFaceActivity activity = Robolectric.buildActivity(CutFaceActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.imageview_face);
        // This maps 400-wide picture coordinates onto the loaded bitmap. For example, a 200-wide
        // bitmap gives 0.5, so the eye at (150,130) becomes (75,65).
        float scale = (float) bitmapOf(image).getWidth() / 400;
        for (int[] tap : taps) {
            float[] point = {tap[0] * scale, tap[1] * scale};
            // The image matrix turns bitmap pixels into view coordinates, which is where touch
            // events arrive.
            image.getImageMatrix().mapPoints(point);
            // A down followed by an up at the same point makes one tap. Taps are sent in the order
            // given.
            touch(image, MotionEvent.ACTION_DOWN, point[0], point[1]);
            touch(image, MotionEvent.ACTION_UP, point[0], point[1]);
        }
        return activity;
    }

    /** The FaceBean that CutFaceActivity makes from the test face. */
    public static FaceBean cutFace() throws Exception {
        // The left eye is tapped first, then the right.
        CutFaceActivity activity = openCutFace(facePicture(), EYES);
        withText(activity, activity.getString(R.string.done)).performClick();
        // The bean is read from the Face_Bean_info extra of the intent that the done button
        // starts.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra("Face_Bean_info");
    }
}
