/*
 * Runs a live camera preview on a SurfaceView and keeps only the latest raw preview frame; when
 * the done button is pressed it converts that frame into a rotated bitmap, shows it, saves it in
 * the background, and then opens the face-cutting screen with the saved file path. The camera is
 * opened in surfaceCreated, sized and started in surfaceChanged, and released in surfaceDestroyed
 * or onDestroy. switchCamera releases the current camera, reopens the other id and stores the
 * choice so later sessions start on the same side. A failure while opening the camera or
 * converting a frame sets the shared camera-error flag.
 */
package com.km.twinfinder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.twinfinder.facecut.CutFaceActivity;
import com.km.twinfinder.util.ActivityTracker;
import com.km.twinfinder.util.CameraPreferences;
import com.km.twinfinder.util.CameraStatus;
import com.km.twinfinder.util.ImageUtils;
import com.km.twinfinder.util.SaveImageTask;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends AppCompatActivity implements Camera.PreviewCallback,
        SurfaceHolder.Callback, SaveImageTask.OnImageSavedListener {
    private ImageView previewImageView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Latest raw frame handed over by onPreviewFrame; null until the first frame arrives, and read
     * only when onDone converts it.
     */
    private byte[] frameData;
    /**
     * ARGB output buffer of width × height of the current preview size; it is reallocated whenever
     * the preview size is set, so it always matches previewSize.
     */
    private int[] previewPixels;
    private RelativeLayout previewLayout, mainLayout;
    private Bitmap previewBitmap;

    private int previewWidth;
    private int previewHeight;
    /**
     * Degrees last passed to setDisplayOrientation; processPreviewFrame reuses it to rotate
     * front-camera frames.
     */
    private int displayOrientation;
    private Camera.Parameters cameraParameters;

    /**
     * 0 or 1; switchCamera toggles it, and surfaceCreated sets 1 when the front-camera preference
     * is stored.
     */
    private int cameraId = 0;

    /**
     * Picks the supported preview size with the largest area. The requested dimensions are not used.
     */
    private Camera.Size chooseLargestPreviewSize(int outputWidth, int outputHeight, Camera.Parameters params) {
        // Expects a non-empty list; ties keep the earlier size. Example: 1280×720 (921600) versus
        // 1920×1080 (2073600) selects 1920×1080.
        List<Camera.Size> sizeList = params.getSupportedPreviewSizes();
        Camera.Size largestSize = sizeList.get(0);

        for (int i = 1; i < sizeList.size(); i++) {
            int width = sizeList.get(i).width;
            int largestSizeArea = largestSize.width * largestSize.height;

            if ((width * sizeList.get(i).height) > largestSizeArea) {
                largestSize = sizeList.get(i);
            }
        }
        return largestSize;
    }

    /**
     * Combines the screen rotation with the sensor mounting angle. Example, back camera with
     * sensor 90 and rotation 0: (90 - 0 + 360) % 360 = 90. Front camera with sensor 270 and
     * rotation 0: 270, then (360 - 270) % 360 = 90.
     */
    private void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);
        int degrees = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (camInfo.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;  // compensate the mirror
        } else {  // back-facing
            displayOrientation = (camInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
    }

    private void initSurfaceView() {
        // Clears any error left over from an earlier session before the surface callbacks try to
        // open the camera.
        CameraStatus.setCameraError(getApplicationContext(), false);
        surfaceView = findViewById(R.id.camerapreview);
        surfaceHolder = surfaceView.getHolder();
        // Older platform versions need push-buffer surfaces for camera preview; newer ones set
        // this automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    private void initViews() {
        initSurfaceView();
        // The switch button appears only on devices with more than one camera, because switching
        // toggles between ids 0 and 1.
        if (Camera.getNumberOfCameras() > 1) {
            View button = findViewById(R.id.button_camera_switch);
            button.setVisibility(View.VISIBLE);
        }

        previewImageView = findViewById(R.id.imageview_preview);
        previewLayout = findViewById(R.id.layout_preview);
        mainLayout = findViewById(R.id.layout_main);
    }

    private void switchCamera() {
        // The current camera must be released before the other one is opened; the preview callback
        // is cleared so no frame arrives during teardown.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        // The new side is persisted so surfaceCreated reopens the same camera after the surface is
        // recreated.
        if (cameraId == 0) {
            cameraId = 1;
            CameraPreferences.setFrontCamera(this, true);
        } else {
            cameraId = 0;
            CameraPreferences.setFrontCamera(this, false);
        }
        // Any failure here is only printed; the error flag is not set and camera may stay null,
        // which the zoom methods check for.
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewCallback(this);

            setCameraDisplayOrientation(this, cameraId, camera);
            Camera.Parameters params = camera.getParameters();

            Camera.Size previewSize = chooseLargestPreviewSize(previewWidth, previewHeight, params);
            if (previewSize != null) {
                params.setPreviewSize(previewSize.width, previewSize.height);
                // previewSize is read back from the parameters, and the pixel buffer is sized from
                // it to hold one ARGB int per preview pixel.
                this.previewSize = params.getPreviewSize();
                previewPixels = new int[this.previewSize.width * this.previewSize.height];
                camera.setParameters(params);
            }
            camera.startPreview();
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the zoom up by one level and does nothing once the maximum is reached or zoom is
     * unsupported; the fetched parameters are also kept in cameraParameters.
     */
    private void zoomIn() {
        if (camera == null)
            return;
        cameraParameters = camera.getParameters();
        if (cameraParameters.isZoomSupported()) {
            int maxZoom = cameraParameters.getMaxZoom();
            int currentZoom = cameraParameters.getZoom() + 1;
            if (currentZoom <= maxZoom) {
                cameraParameters.setZoom(currentZoom);
                camera.setParameters(cameraParameters);
            }
        }
    }

    private void zoomOut() {
        if (camera == null)
            return;
        cameraParameters = camera.getParameters();
        if (cameraParameters.isZoomSupported()) {
            int currentZoom = cameraParameters.getZoom() - 1;
            // Zoom level 0 is the floor, so pressing at 0 changes nothing.
            if (currentZoom >= 0) {
                cameraParameters.setZoom(currentZoom);
                camera.setParameters(cameraParameters);
            }
        }
    }

    private void saveImageAsync() {
        // The saved result comes back through onImageSaved.
        new SaveImageTask(this, previewBitmap, this).execute();
    }

    /**
     * Requires previewSize from surfaceChanged and frameData from at least one preview frame; if
     * either is missing the resulting exception is caught, the camera is released and the error
     * flag is set. On success previewBitmap holds the rotated frame.
     */
    private void processPreviewFrame() {
        try {
            ImageUtils.decodeYuv420Sp(previewPixels, frameData, previewSize.width, previewSize.height);
            previewBitmap = ImageUtils.toBitmap(previewPixels, previewSize.width, previewSize.height);
            Matrix matrix = new Matrix();
            // Back camera (id 0) frames always turn 90 degrees; front frames turn by 360 -
            // displayOrientation, so a display orientation of 90 gives 270.
            if (cameraId == 0) {
                matrix.postRotate(90);
            } else {
                matrix.postRotate(360 - displayOrientation);
            }
            // Produces a rotated, filtered copy that replaces the unrotated bitmap.
            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();

            if (camera != null) {
                camera.release();
                camera = null;
            }
            CameraStatus.setCameraError(getApplicationContext(), true);
        }
    }

    /**
     * Hands the saved file path to the face-cutting screen under the "url" extra and closes the
     * camera screen.
     */
    @Override
    public void onImageSaved(File saveFile) {
        Intent intent = new Intent(CameraActivity.this, CutFaceActivity.class);
        intent.putExtra("url", saveFile.getPath());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown without waiting for it, and the default back handling still
        // runs.
        if (AdManager.isInterstitialReady(getApplication()))
            AdManager.showInterstitial();

        super.onBackPressed();
    }

    public void onCameraSwitch(View v) {
        switchCamera();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);
        ActivityTracker.onCreate(this);

        initViews();

        if (AdManager.isInterstitialReady(getApplication()))
            AdManager.showInterstitial();
    }

    protected void onDestroy() {
        // Releases the camera here too in case the surface callbacks did not, so the device is not
        // held after the activity ends.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        super.onDestroy();
    }

    /**
     * previewBitmap is null only while no frame has ever converted; otherwise the preview layout
     * replaces the camera layout and saving starts.
     */
    public void onDone(View v) {
        processPreviewFrame();
        if (previewBitmap != null) {
            previewImageView.setImageBitmap(previewBitmap);
            mainLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            saveImageAsync();
        } else {
            Toast.makeText(this, getString(R.string.unable_to_show_preview), Toast.LENGTH_SHORT).show();
        }
    }

    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
    }

    /**
     * Only stores the reference; decoding waits until onDone, so unused frames cost no conversion
     * work.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frameData = data;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onZoomIn(View v) {
        zoomIn();
    }

    public void onZoomOut(View v) {
        zoomOut();
    }

    /**
     * Runs after surfaceCreated, whenever the surface size is known or changes; does nothing if
     * the camera failed to open.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                setCameraDisplayOrientation(this, cameraId, camera);
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters params = camera.getParameters();
                // The surface width and height are passed in but do not affect the choice; the
                // largest preview size is always used.
                Camera.Size previewSize = chooseLargestPreviewSize(width, height, params);
                if (previewSize != null) {
                    params.setPreviewSize(previewSize.width, previewSize.height);
                    this.previewSize = params.getPreviewSize();
                    previewPixels = new int[this.previewSize.width * this.previewSize.height];
                    RelativeLayout.LayoutParams windowsLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                    // actualWidth becomes the longer side and actualHeight the shorter, whatever
                    // the sensor orientation, so the view height matches a portrait preview.
                    int actualHeight = this.previewSize.width, actualWidth = this.previewSize.height;
                    if (this.previewSize.width > this.previewSize.height) {
                        actualHeight = this.previewSize.height;
                        actualWidth = this.previewSize.width;
                    }
                    // Example: preview 1920×1080 on a surface 1080 wide gives height 1920 / 1080 ×
                    // 1080 = 1920; on a surface 2000 tall each vertical margin is 1000 - 960 = 40,
                    // and it becomes negative when the view is taller than the surface.
                    windowsLayoutParams.height = (int) (actualWidth / (float) actualHeight * width);
                    windowsLayoutParams.topMargin = height / 2 - windowsLayoutParams.height / 2;
                    windowsLayoutParams.bottomMargin = height / 2 - windowsLayoutParams.height / 2;
                    windowsLayoutParams.leftMargin = 0;
                    windowsLayoutParams.rightMargin = 0;
                    surfaceView.setLayoutParams(windowsLayoutParams);
                    // Parameters are applied and the preview started only after the view has been
                    // resized.
                    camera.setParameters(params);
                    camera.startPreview();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only once per surface lifetime; when opening fails the empty catch
        // leaves camera null, so setPreviewCallback below throws, and that exception sets the
        // error flag.
        if (camera == null) {
            try {
                if (CameraPreferences.isFrontCamera(this)) {
                    cameraId = 1;
                }
                camera = Camera.open(cameraId);
            } catch (Exception e) {
            }
            try {
                camera.setPreviewCallback(this);
                cameraParameters = camera.getParameters();
            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                CameraStatus.setCameraError(getApplicationContext(), true);
            }
        }
    }

    /**
     * Released whenever the surface goes away, and reopened by surfaceCreated when it comes back.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
