/*
 * Checks the start screen. The application sets up the image loader, and the screen shows Camera
 * and Gallery buttons and a six-icon promotion strip. The buttons lead to the camera and to the
 * gallery picker, and a gallery result leads to CutFaceActivity. Permissions are handled by hand:
 * start grants camera and storage access or not before MainActivity is built. The denial case
 * feeds onRequestPermissionsResult directly and follows the message to the app's settings page. A
 * last case measures SquareLayout on its own.
 */
package com.km.twinfinder;

import static com.km.twinfinder.Helpers.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.twinfinder.facecut.CutFaceActivity;
import com.km.twinfinder.gallery.util.SquareLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order matters: assertArrayEquals compares the requested permissions in this order.
     */
    private static final String[] BOTH = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Grants are made before the activity is built so that its checks already see them. With
     * false, nothing is granted, so button clicks record permission requests instead.
     */
    private MainActivity start(boolean permitted) {
        if (permitted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BOTH);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void appStartInitialisesImageLoader() {
        // Robolectric creates the manifest's application class before each test, so its onCreate
        // has already run here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
        // isInited is true only after ImageLoader.init has been called.
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void mainScreenShowsButtonsAndSixPromotions() {
        MainActivity activity = start(false);
        // withText matches by substring and ignores case, so this also finds labels that only
        // contain "Camera".
        assertEquals(View.VISIBLE, withText(activity, "Camera").getVisibility());
        assertEquals(View.VISIBLE, withText(activity, "Gallery").getVisibility());
        LinearLayout strip = activity.findViewById(R.id.adViewBottom);
        // The strip must hold exactly six children, one per promoted app.
        assertEquals(6, strip.getChildCount());
        // The first icon's content description carries its app title.
        assertEquals("Caller Location", strip.getChildAt(0).getContentDescription());
        // The sixth and last icon must have a drawable.
        assertTrue(((ImageView) strip.getChildAt(5)).getDrawable() != null);
    }

    @Test
    public void cameraButtonStartsCamera() {
        MainActivity activity = start(true);
        // With both permissions granted, the click starts the camera screen directly instead of
        // asking.
        withText(activity, "Camera").performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryResultStartsCutFaceAndCancelStartsNothing() {
        MainActivity activity = start(true);
        withText(activity, "Gallery").performClick();
        // getNextStartedActivity removes the intent it returns, so later calls see only intents
        // started after this one.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryTabActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(activity.getString(R.string.select_image), gallery.getStringExtra(GalleryConstants.EXTRA_TITLE));

        // receiveResult delivers the result to onActivityResult under the request code that the
        // gallery intent was started with.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        // A cancelled pick must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The picked file's "path" extra must be passed on unchanged as CutFaceActivity's "url".
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", "/pictures/me.jpg"));
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutFaceActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("/pictures/me.jpg", cut.getStringExtra("url"));
    }

    @Test
    public void withoutPermissionsButtonsAskAndDenialLeadsToSettings() {
        // Each button gets a fresh, unpermitted activity, so one run's request and results don't
        // carry over into the next.
        for (String button : new String[]{"Camera", "Gallery"}) {
            MainActivity activity = start(false);
            withText(activity, button).performClick();
            // The shadow keeps the last requestPermissions call, with its code and permission
            // list.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(BOTH, request.requestedPermissions);
            // Robolectric records the permission request as a started activity with this action.
            // Popping it here leaves the settings intent as the next one.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

            // Both permissions are denied, delivered straight to the callback with the request's
            // own code.
            activity.onRequestPermissionsResult(request.requestCode, BOTH,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // Idling runs any UI that the denial posts, so the message is on screen before it is
            // looked up.
            shadowOf(activity.getMainLooper()).idle();
            // withText fails the test if the denial message is not shown.
            withText(activity, activity.getString(R.string.all_permissions_not_granted));
            withText(activity, activity.getString(R.string.goToPermissionSetting)).performClick();
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings page is addressed by a package: URI built from the app's package name.
            assertEquals("package:com.km.twinfinder", settings.getDataString());
        }
    }

    @Test
    public void squareLayoutIsAsTallAsWide() {
        // The layout is built from the application context alone, with no parent.
        SquareLayout layout = new SquareLayout(RuntimeEnvironment.getApplication());
        // Width is fixed at 120 and height at 40, both exactly.
        layout.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        // The measured height follows the width, 120, not the 40 that was asked for.
        assertEquals(120, layout.getMeasuredHeight());
    }
}
