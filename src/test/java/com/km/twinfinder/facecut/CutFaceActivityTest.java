/*
 * Checks the face-cutting screen on the synthetic face from Helpers. Tapping both eyes and
 * pressing done must write an image and a FaceBean whose eye points sit on the dark dots and whose
 * oval cut leaves the corners transparent, and both go to TwinFinderActivity. Other cases cover
 * done with only one marked eye and a file that does not decode. A FaceBean round trip through a
 * Parcel also shows that the centre is derived as the midpoint of the eyes.
 */
package com.km.twinfinder.facecut;

import static com.km.twinfinder.Helpers.EYES;
import static com.km.twinfinder.Helpers.openCutFace;
import static com.km.twinfinder.Helpers.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcel;

import com.km.twinfinder.Helpers;
import com.km.twinfinder.R;
import com.km.twinfinder.TwinFinderActivity;
import com.km.twinfinder.facecut.bean.FaceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class CutFaceActivityTest {

    @Test
    public void doneCutsOvalFaceAroundEyes() throws Exception {
        // The eyes are tapped right one first; the left eye is still the one with the smaller x.
        CutFaceActivity activity = openCutFace(Helpers.facePicture(), EYES[1], EYES[0]);
        withText(activity, activity.getString(R.string.done)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Done must open the marker screen.
        assertEquals(TwinFinderActivity.class.getName(), intent.getComponent().getClassName());
        FaceBean bean = intent.getParcelableExtra("Face_Bean_info");

        // The picture is loaded at half size to fit the screen: eyes 50 apart at y 65.
        Bitmap face = BitmapFactory.decodeFile(bean.getImagePath());
        // The cut is about 125x140, with 1 px of tolerance.
        assertEquals(125, face.getWidth(), 1);
        assertEquals(140, face.getHeight(), 1);
        // The stored face box must reach the cut image's right and bottom edges.
        assertEquals(face.getWidth(), bean.getFaceRight());
        assertEquals(face.getHeight(), bean.getFaceBottom());
        // The eyes are ordered by x however they were tapped.
        assertTrue(bean.getLeftEyeX() < bean.getRightEyeX());
        for (int[] eye : new int[][]{{bean.getLeftEyeX(), bean.getLeftEyeY()}, {bean.getRightEyeX(), bean.getRightEyeY()}}) {
            // The centre of the dark dot around the eye lies within two pixels of it.
            int sumX = 0, sumY = 0, count = 0;
            // This scans a 31x31 window centred on each stored eye. At half size a dot has radius
            // about 7, or roughly 150 pixels.
            for (int y = eye[1] - 15; y <= eye[1] + 15; y++)
                for (int x = eye[0] - 15; x <= eye[0] + 15; x++)
                    if (Color.red(face.getPixel(x, y)) < 100) {
                        sumX += x;
                        sumY += y;
                        count++;
                    }
            // More than 50 dark pixels shows that a real dot lies there, not a stray dark pixel.
            assertTrue(count > 50);
            // The dark pixels' centroid must lie within 2 px of the stored eye in each direction.
            assertEquals(eye[0], (float) sumX / count, 2);
            assertEquals(eye[1], (float) sumY / count, 2);
        }
        // The corners lie outside the oval and must be fully transparent, while the centre must be
        // fully opaque.
        assertEquals(0, Color.alpha(face.getPixel(0, 0)));
        assertEquals(0, Color.alpha(face.getPixel(face.getWidth() - 1, face.getHeight() - 1)));
        assertEquals(255, Color.alpha(face.getPixel(face.getWidth() / 2, face.getHeight() / 2)));
    }

    @Test
    public void doneWithOneEyeShowsMessageOnly() throws Exception {
        // A third tap starts again from the first eye, so one eye is marked.
        CutFaceActivity activity = openCutFace(Helpers.facePicture(), EYES[0], EYES[1], EYES[0]);
        withText(activity, activity.getString(R.string.done)).performClick();
        // Only a message appears, and no next screen is started.
        assertEquals(activity.getString(R.string.mark_both_eyes), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void undecodablePictureShowsMessageAndCloses() throws Exception {
        // The file has a .jpg name but holds plain text, so decoding fails despite the name.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
        FileWriter writer = new FileWriter(text);
        writer.write("not a picture");
        writer.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutFaceActivity.class).putExtra("url", text.getPath());
        CutFaceActivity activity = Robolectric.buildActivity(CutFaceActivity.class, intent).setup().get();
        // The failure shows unable_to_open_picture, and the next line checks that the screen
        // closes.
        assertEquals(activity.getString(R.string.unable_to_open_picture), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faceBeanKeepsEveryValueThroughParcel() {
        // The arguments are the path, left eye x and y, right eye x and y, face left, top, right,
        // bottom, and alpha.
        FaceBean bean = new FaceBean("/a/face.png", 10, 20, 60, 24, 1, 2, 125, 140, 5);
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // The read position must go back to the start before the parcel is read, or nothing would
        // be read back.
        parcel.setDataPosition(0);
        FaceBean copy = FaceBean.CREATOR.createFromParcel(parcel);
        assertEquals("/a/face.png", copy.getImagePath());
        // The centre (35,22) is derived: (10+60)/2 = 35 and (20+24)/2 = 22. Joining every value in
        // one string lets a single assertion report them all.
        assertEquals("10 20 60 24 35 22 1 2 125 140 5", copy.getLeftEyeX() + " " + copy.getLeftEyeY() + " " + copy.getRightEyeX()
                + " " + copy.getRightEyeY() + " " + copy.getCenterX() + " " + copy.getCenterY() + " " + copy.getFaceLeft() + " "
                + copy.getFaceTop() + " " + copy.getFaceRight() + " " + copy.getFaceBottom() + " " + copy.getAlpha());
    }
}
