/*
 * Robolectric tests that drive CameraActivity through ShadowCamera and a fake preview surface.
 * Before each test, a back camera with id 0 is registered with known preview sizes and zoom
 * limits. The tests cover choosing the largest preview size and the stored camera, and turning an
 * NV21 frame into a rotated picture that is shown, saved and passed to CutFaceActivity. They also
 * check the toast when no frame came, switching cameras, a failed switch and zoom clamping.
 */
package com.km.twinfinder;

import static com.km.twinfinder.Helpers.bitmapOf;
import static com.km.twinfinder.Helpers.diff;
import static com.km.twinfinder.Helpers.settle;
import static com.km.twinfinder.Helpers.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.km.twinfinder.dress.DressConfig;
import com.km.twinfinder.facecut.CutFaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Each test starts with at least this back camera, id 0.
     */
    @Before
    public void backCamera() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private static Camera.Parameters addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // The capture test expects the saved picture turned by a quarter, matching this 90.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
        // The parameters of a camera id are kept for every later open of that id.
        Camera camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        // Of these sizes, 64x32 is the largest, which the first test expects to be chosen.
        params.set("preview-size-values", "32x16,64x32,48x24");
        params.set("zoom-supported", "true");
        // With a zoom range of 0 to 2, the zoom test's presses must stop at both ends.
        params.set("max-zoom", "2");
        params.set("zoom", "0");
        camera.release();
        return params;
    }

    /** Starts the screen and lets its preview surface be created and changed. */
    private static CameraActivity start() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) activity.findViewById(R.id.camerapreview)).getFakeSurfaceHolder();
        // The callbacks are copied to an array first, so a callback that adds or removes callbacks
        // does not disturb the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 470);
        }
        return activity;
    }

    private static Camera cameraOf(CameraActivity activity) {
        // The private field is read by reflection; the failed-switch test expects it to be null.
        return ReflectionHelpers.getField(activity, "camera");
    }

    @Test
    public void previewRunsAtLargestSizeOnStoredCamera() {
        Camera camera = cameraOf(start());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(64, camera.getParameters().getPreviewSize().width);
        assertEquals(32, camera.getParameters().getPreviewSize().height);

        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The choice is kept in shared preferences, so the next screen built in this test opens
        // the front camera.
        com.km.twinfinder.util.CameraPreferences.setFrontCamera(RuntimeEnvironment.getApplication(), true);
        start();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void captureTurnsShowsSavesAndStartsCutFace() throws Exception {
        CameraActivity activity = start();
        // A 64x32 NV21 frame: red in its left half, blue in its right half.
        byte[] frame = new byte[64 * 32 * 3 / 2];
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 64; x++) {
                boolean red = x < 32;
                frame[y * 64 + x] = (byte) (red ? 81 : 41);
                // Each pair serves a 2x2 block, so the same V and U values are written four times.
                // With ImageUtils' formulas, Y 81, V 240, U 90 give about (254,0,0), and Y 41, V
                // 110, U 240 give about (0,0,255).
                int uv = 64 * 32 + (y / 2) * 64 + (x & ~1);
                frame[uv] = (byte) (red ? 240 : 110);
                frame[uv + 1] = (byte) (red ? 90 : 240);
            }
        // The frame reaches the preview callback before Capture is clicked.
        shadowOf(cameraOf(activity)).invokePreviewCallback(frame);
        withText(activity, "Capture").performClick();

        Bitmap shown = bitmapOf((ImageView) activity.findViewById(R.id.imageview_preview));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_preview).getVisibility());
        settle();
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutFaceActivity.class.getName(), cut.getComponent().getClassName());
        String path = cut.getStringExtra("url");
        assertTrue(path.startsWith(DressConfig.rootDir));
        // Turned by 90 degrees: the frame's left half is now the top half.
        for (Bitmap picture : new Bitmap[]{shown, BitmapFactory.decodeFile(path)}) {
            assertEquals(32, picture.getWidth());
            assertEquals(64, picture.getHeight());
            assertTrue(diff(Color.RED, picture.getPixel(16, 12)) < 40);
            assertTrue(diff(Color.BLUE, picture.getPixel(16, 52)) < 40);
        }
    }

    @Test
    public void captureWithoutFrameShowsToastOnly() throws Exception {
        CameraActivity activity = start();
        // The folder listing is compared afterwards to show the failed capture wrote no file.
        String[] before = new File(DressConfig.rootDir).list();
        withText(activity, "Capture").performClick();
        settle();
        assertEquals(activity.getString(R.string.unable_to_show_preview), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertArrayEquals(before, new File(DressConfig.rootDir).list());
        // The failed capture released the camera; zoom then leaves it alone.
        withText(activity, "Zoom +").performClick();
    }

    @Test
    public void switchOpensOtherCameraAndRemembersIt() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraActivity activity = start();
        View button = activity.findViewById(R.id.button_camera_switch);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(cameraOf(activity)).isPreviewing());

        start();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    /**
     * Makes opening camera 1 throw, as a busy camera would, while other ids open normally.
     */
    @Implements(Camera.class)
    public static class ShadowBusyFrontCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            if (id == 1)
                throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(id);
        }
    }

    @Test
    @Config(shadows = ShadowBusyFrontCamera.class)
    public void failedSwitchKeepsNoReleasedCamera() {
        // A second camera id is registered so the switch button has something to open.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        CameraActivity activity = start();
        activity.findViewById(R.id.button_camera_switch).performClick();
        // After the open fails, the activity must hold no camera at all.
        assertNull(cameraOf(activity));
    }

    @Test
    public void zoomStepsWithinLimits() {
        CameraActivity activity = start();
        Camera camera = cameraOf(activity);
        // Three Zoom + presses go 1, 2, then stay at 2; three Zoom - presses go 1, 0, then stay at
        // 0.
        int[] expected = {1, 2, 2, 1, 0, 0};
        for (int i = 0; i < expected.length; i++) {
            withText(activity, i < 3 ? "Zoom +" : "Zoom -").performClick();
            assertEquals(expected[i], camera.getParameters().getZoom());
        }
    }
}
