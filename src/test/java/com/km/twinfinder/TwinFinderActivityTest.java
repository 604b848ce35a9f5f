/*
 * Checks the screen that places dress markers over a picture and sends the cut face on to the twin
 * maker. A fixed FaceBean is passed in the Face_Bean_info extra. Each marker tap starts
 * TwinMakerActivity with a frame drawable. tapIndex turns that drawable back into a dress index by
 * searching DressConfig, so each marker's position, icon and uniqueness can be checked against
 * DressConfig.points and the icon table. Closing through up and back, and the 21-entry dress
 * table, are checked as well.
 */
package com.km.twinfinder;

import static com.km.twinfinder.Helpers.bitmapOf;
import static com.km.twinfinder.Helpers.diff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.twinfinder.dress.DressConfig;
import com.km.twinfinder.facecut.bean.FaceBean;
import com.km.twinfinder.twinmaker.TwinMakerActivity;
import com.km.twinfinder.twinmaker.view.MarkersView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TwinFinderActivityTest {
    /**
     * The argument order matches the Parcel test in CutFaceActivityTest. The eyes are at (38,55)
     * and (88,55), the face box runs from (0,0) to (125,140), and alpha is 0.
     */
    private final FaceBean bean = new FaceBean("/a/face.png", 38, 55, 88, 55, 0, 0, 125, 140, 0);

    private TwinFinderActivity start() {
        // Each call builds a new intent and a new activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwinFinderActivity.class).putExtra("Face_Bean_info", bean);
        return Robolectric.buildActivity(TwinFinderActivity.class, intent).setup().get();
    }

    /** The index of the dress that a marker's tap opens, from the intent it starts. */
    private static int tapIndex(TwinFinderActivity activity, ImageView marker) {
        // Each tap uses up one started intent, so taps and lookups stay paired.
        marker.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // This is a linear search over indices 0 to 20, and the first match wins. If two indices
        // shared a drawable, the lower index would be reported.
        for (int i = 0; i < 21; i++)
            if (DressConfig.getDressDrawable(i) == intent.getIntExtra("frame", -1))
                return i;
        // A frame that matches no index fails the test. The -1 default covers an intent without a
        // frame extra.
        throw new AssertionError("not a dress: " + intent);
    }

    @Test
    public void markersSitOnTheirPointsWithTheirIconsAndBounce() {
        TwinFinderActivity activity = start();
        // Moving the clock 200 ms ahead lets work that was posted with a delay, such as placing
        // the markers, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MarkersView view = activity.findViewById(R.id.view_markers_test);
        // Marker points are in 800x400 reference coordinates. For example, 400-px-wide bounds give
        // a scale of 0.5, and the next line requires the same scale vertically.
        float scale = view.bitmapBounds.width() / 800f;
        assertEquals(view.bitmapBounds.height() / 400f, scale, 0.01);
        ViewGroup markers = activity.findViewById(R.id.relative_layout);
        // The exact number of markers is not fixed, only that it lies between 6 and 8.
        assertTrue(markers.getChildCount() >= 6 && markers.getChildCount() <= 8);
        Set<Integer> indices = new HashSet<Integer>();
        for (int m = 0; m < markers.getChildCount(); m++) {
            ImageView marker = (ImageView) markers.getChildAt(m);
            int index = tapIndex(activity, marker);
            indices.add(index);
            Bitmap shown = bitmapOf(marker);
            // Each marker's icon is anchored by its bottom centre. For example, point (400,200) at
            // scale 0.5 puts the icon's centre x at 200 and its bottom at 100, within 1 px.
            assertEquals(DressConfig.points[index][0] * scale, marker.getX() + shown.getWidth() / 2f, 1);
            assertEquals(DressConfig.points[index][1] * scale, marker.getY() + shown.getHeight(), 1);
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), DressConfig.getIconDrawable(index));
            // One sample pixel at (5,5) may differ by less than 10 per channel, which allows for
            // scaling and decoding.
            assertTrue(diff(icon.getPixel(5, 5), shown.getPixel(5, 5)) < 10);
            // The bounce is checked only as an animation being attached to the marker.
            assertNotNull(marker.getAnimation());
        }
        // Equal sizes mean that no two markers open the same dress.
        assertEquals(markers.getChildCount(), indices.size());
    }

    @Test
    public void tapOnMarkerOpensItsDressWithFace() {
        TwinFinderActivity activity = start();
        // Only the first marker is tapped.
        ImageView marker = (ImageView) ((ViewGroup) activity.findViewById(R.id.relative_layout)).getChildAt(0);
        marker.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwinMakerActivity.class.getName(), intent.getComponent().getClassName());
        FaceBean sent = intent.getParcelableExtra("Face_Bean_info");
        // The bean must reach the twin maker with its values; the right eye X is the one compared.
        assertEquals(bean.getRightEyeX(), sent.getRightEyeX());
        // The frame sent must have an offset entry in DressConfig.
        assertTrue(DressConfig.getOffset(intent.getIntExtra("frame", 0)) != null);
    }

    @Test
    public void upAndBackCloseTheScreen() {
        TwinFinderActivity activity = start();
        // android.R.id.home is the action bar's up item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // A fresh activity is needed because the first one is already finishing.
        activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyMarkerIndexHasItsOwnDressWithOffsetAndEyes() {
        Set<Integer> dresses = new HashSet<Integer>();
        // Every bottom region's index must map to a dress that has an offset and eye regions.
        for (int i = 0; i < DressConfig.bottomRegions.length; i++) {
            int dress = DressConfig.getDressDrawable(i);
            dresses.add(dress);
            assertNotNull(DressConfig.getOffset(dress));
            assertNotNull(DressConfig.getPointerRegion(dress));
        }
        // 21 distinct drawables means that the indices map to distinct dresses.
        assertEquals(21, dresses.size());
    }
}
