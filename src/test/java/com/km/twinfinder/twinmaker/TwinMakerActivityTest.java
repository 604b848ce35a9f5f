/*
 * Checks the screen that blends a cut face onto a dress picture and then lets the user move the
 * face, save and share. start passes one fixed dress and a FaceBean, builds TwinMakerActivity and
 * waits with settle for its background work, so the blend is in place before any assertion. Most
 * cases use a real cut from Helpers.cutFace, and a blank FaceBean is used where only error or
 * close paths matter. Failures are forced either by a shadow whose decodeResource returns null or
 * by a plain file where the blender's temporary folder goes. dressEye and assertBlendedAt turn
 * DressConfig's eye point into view pixels and compare the blended bitmap with the frame there and
 * far from it.
 */
package com.km.twinfinder.twinmaker;

import static com.km.twinfinder.Helpers.bitmapOf;
import static com.km.twinfinder.Helpers.diff;
import static com.km.twinfinder.Helpers.settle;
import static com.km.twinfinder.Helpers.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.km.twinfinder.Helpers;
import com.km.twinfinder.R;
import com.km.twinfinder.ShareActivity;
import com.km.twinfinder.dress.DressConfig;
import com.km.twinfinder.facecut.bean.FaceBean;
import com.km.twinfinder.twinmaker.view.TwinMakerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TwinMakerActivityTest {
    /**
     * One dress is used throughout, so the DressConfig lookups in the helpers refer to the frame
     * being shown.
     */
    private static final int DRESS = R.drawable.dress_korean_man;

    private static TwinMakerActivity start(FaceBean bean) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwinMakerActivity.class)
                .putExtra("frame", DRESS).putExtra("Face_Bean_info", bean);
        TwinMakerActivity activity = Robolectric.buildActivity(TwinMakerActivity.class, intent).setup().get();
        // Without settle, the blend that runs in an AsyncTask may not have finished when start
        // returns.
        settle();
        return activity;
    }

    /** The blended picture differs from the frame around the eye at (x, y) and matches it far away. */
    private static void assertBlendedAt(TwinMakerActivity activity, float x, float y) {
        // The view holds the frame bitmap, while the result ImageView shows the blended picture.
        TwinMakerView view = activity.findViewById(R.id.view_twin_maker);
        ImageView result = activity.findViewById(R.id.imageview_result);
        // A visible result and a visible adjust button mark a finished blend.
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_adjust).getVisibility());
        Bitmap blended = bitmapOf(result);
        // Pixel (0,0) of the frame bitmap is the reference colour for both checks below.
        int frame = view.getBitmap().getPixel(0, 0);
        int most = 0;
        // Within a 7x7 window around the eye, at least one pixel must differ from the reference by
        // more than 60 in some channel.
        for (int dy = -3; dy <= 3; dy++)
            for (int dx = -3; dx <= 3; dx++)
                most = Math.max(most, diff(frame, blended.getPixel((int) x + dx, (int) y + dy)));
        assertTrue("no face at the eye", most > 60);
        // A point 5 px inside the frame's bottom-left corner, in view coordinates, must stay
        // within 8 of the reference. The blended bitmap is read with view coordinates here, as in
        // the eye check.
        assertTrue(diff(frame, blended.getPixel((int) view.frameRect.left + 5, (int) view.frameRect.bottom - 5)) < 8);
    }

    /** Where the dress's left eye is drawn, in view pixels. */
    private static float[] dressEye(TwinMakerActivity activity) {
        TwinMakerView view = activity.findViewById(R.id.view_twin_maker);
        // This gives view pixels per frame-bitmap pixel. For example, a 540-wide frameRect over a
        // 1080-px bitmap gives 0.5.
        float scale = view.frameRect.width() / view.getBitmap().getWidth();
        float[] eye = DressConfig.getPointerRegion(DRESS)[0][0];
        // For example, eye (300,200) at scale 0.5 with the frame at (10,20) lands at (160,120).
        return new float[]{eye[0] * scale + view.frameRect.left, eye[1] * scale + view.frameRect.top};
    }

    @Test
    public void blendsFaceWithItsEyesOnTheDressEyes() throws Exception {
        FaceBean bean = Helpers.cutFace();
        TwinMakerActivity activity = start(bean);
        TwinMakerView view = activity.findViewById(R.id.view_twin_maker);
        float[][][] region = DressConfig.getPointerRegion(DRESS);
        float scale = view.frameRect.width() / view.getBitmap().getWidth();
        // This is the dress's eye spacing in view pixels over the face's eye spacing in face
        // pixels. For example, 100 bitmap px at scale 0.5 gives 50, and a face with eyes 50 apart
        // gives a ratio of 1.0.
        float ratio = (region[0][1][0] - region[0][0][0]) * scale / (bean.getRightEyeX() - bean.getLeftEyeX());
        float[] eye = dressEye(activity);
        // The face image is drawn at getImageX(0) and scaled by the ratio, so its left eye must
        // land on the dress eye within 2 px.
        assertEquals(eye[0], view.getImageX(0) + bean.getLeftEyeX() * ratio, 2);
        assertEquals(eye[1], view.getImageY(0) + bean.getLeftEyeY() * ratio, 2);
        assertBlendedAt(activity, eye[0], eye[1]);
    }

    @Implements(BitmapFactory.class)
    public static class ShadowUndecodable {
        @Implementation
        protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowUndecodable.class)
    public void undecodableFrameShowsErrorAndCloses() throws Exception {
        // A blank bean is enough here, because the failure comes while the frame loads.
        TwinMakerActivity activity = start(new FaceBean("", 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(activity.getString(R.string.frame_loading_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blendWithoutStorageShowsErrorAndCloses() throws Exception {
        FaceBean bean = Helpers.cutFace();
        // A file where the blender's temporary folder goes, so its input files can't be written.
        new File(Environment.getExternalStorageDirectory(), "tempImages").createNewFile();
        TwinMakerActivity activity = start(bean);
        // The blend failure shows blend_error, and the next line checks that the screen closes.
        assertEquals(activity.getString(R.string.blend_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adjustDragsFaceAndBlendsAtNewPlace() throws Exception {
        TwinMakerActivity activity = start(Helpers.cutFace());
        TwinMakerView view = activity.findViewById(R.id.view_twin_maker);
        View adjust = activity.findViewById(R.id.fab_adjust);
        // Adjust switches to the editor, which shows the view, hides the result, and keeps the
        // frame and face loaded.
        adjust.performClick();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageview_result).getVisibility());
        assertTrue(view.getBitmap() != null && view.hasImages());

        // These are the face's position before the drag, in view pixels.
        int x = view.getImageX(0), y = view.getImageY(0);
        // The drag starts 10 px inside the face and moves by (20,15). The face must move by
        // exactly that amount.
        touch(view, MotionEvent.ACTION_DOWN, x + 10, y + 10);
        touch(view, MotionEvent.ACTION_MOVE, x + 30, y + 25);
        touch(view, MotionEvent.ACTION_UP, x + 30, y + 25);
        assertEquals(x + 20, view.getImageX(0));
        assertEquals(y + 15, view.getImageY(0));

        // A second press of adjust blends again at the new place, and settle waits for that work.
        adjust.performClick();
        settle();
        float[] eye = dressEye(activity);
        // The expected eye is the dress eye shifted by the same (20,15) as the drag.
        assertBlendedAt(activity, eye[0] + 20, eye[1] + 15);
    }

    /** Saves with action_save and returns the picture path that ShareActivity is opened with. */
    private static String save(TwinMakerActivity activity) throws Exception {
        // clickMenuItem runs the save item's handler, and settle waits for any background save
        // work.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        settle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved picture's path reaches ShareActivity in the imageUrl extra.
        return share.getStringExtra("imageUrl");
    }

    @Test
    public void saveStoresBlendAndOpensShare() throws Exception {
        // Granting storage access before start lets the save write the file without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TwinMakerActivity activity = start(Helpers.cutFace());
        String path = save(activity);
        // The file is saved under DressConfig.rootDir.
        assertTrue(path.startsWith(DressConfig.rootDir));
        // The saved file has the same width as the blend shown on screen.
        assertEquals(bitmapOf((ImageView) activity.findViewById(R.id.imageview_result)).getWidth(),
                BitmapFactory.decodeFile(path).getWidth());

        // From the editor, the face is blended again before saving.
        activity = start(Helpers.cutFace());
        // Saving from the editor must still write a file and show the result again.
        activity.findViewById(R.id.fab_adjust).performClick();
        assertTrue(new File(save(activity)).isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview_result).getVisibility());

        // With a blank bean, save only shows the saving_alert message.
        activity = start(new FaceBean("", 0, 0, 0, 0, 0, 0, 0, 0, 0));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.saving_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutPermissionAsksForStorageAfterRationale() throws Exception {
        TwinMakerActivity activity = start(Helpers.cutFace());
        // Storage access is not granted and a rationale is due, so save shows the rationale before
        // asking.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        shadowOf(activity.getMainLooper()).idle();
        Helpers.withText(activity, activity.getString(R.string.permission_rationale_write));
        // Pressing done on the rationale requests storage access, and nothing else.
        Helpers.withText(activity, activity.getString(R.string.done)).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void shareShowsPictureAndSendsIt() throws Exception {
        File picture = Helpers.facePicture();
        // The synthetic face picture serves as the saved image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("imageUrl", picture.getPath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The picture is shown at its full width of 400.
        assertEquals(400, bitmapOf((ImageView) activity.findViewById(R.id.imageview_share)).getWidth());
        Helpers.withText(activity, activity.getString(R.string.share)).performClick();
        // Share wraps an ACTION_SEND intent in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The picture is sent as a file URI stream.
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void findTwinAndUpCloseTheScreen() throws Exception {
        TwinMakerActivity activity = start(new FaceBean("", 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Find twin closes the screen.
        activity.findViewById(R.id.button_find_twin).performClick();
        assertTrue(activity.isFinishing());
        // A fresh activity is needed because the first one is already finishing.
        activity = start(new FaceBean("", 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // android.R.id.home is the action bar's up item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
