/*
 * Loads the picture sampled down to fit the screen size and lets the user tap the eyes. Each tap
 * is mapped from view coordinates into bitmap pixels, and green circles are then redrawn on a
 * fresh copy of the picture. onDone sizes a face box from the distance between the eyes, clips it
 * to the picture and cuts an oval with transparent corners. It then passes the eye positions,
 * measured from that box, to the next screen. The touch handler and onDone share only eyes and
 * eyeCount.
 */
package com.km.twinfinder.facecut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.km.twinfinder.R;
import com.km.twinfinder.TwinFinderActivity;
import com.km.twinfinder.dress.DressConfig;
import com.km.twinfinder.facecut.bean.FaceBean;
import com.km.twinfinder.util.SaveImageTask;
import com.km.twinfinder.utils.BitmapLoader;

import java.io.File;
import java.io.IOException;

/**
 * Shows the picture from "url". The user taps both eyes; Done cuts an oval face around them, saves
 * it as a PNG and opens TwinFinderActivity with its FaceBean.
 */
public class CutFaceActivity extends AppCompatActivity implements View.OnTouchListener {
    private ImageView faceImageView;
    private Bitmap pictureBitmap;
    /**
     * Eye taps in pictureBitmap pixels; eyeCount is how many of them are set.
     */
    private float[][] eyes = new float[2][2];
    private int eyeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_face);
        faceImageView = findViewById(R.id.imageview_face);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Passing false decodes without alpha, so the loaded picture is opaque, and the
        // power-of-two sampling keeps it within the screen's pixel size.
        pictureBitmap = new BitmapLoader(this, metrics.widthPixels, metrics.heightPixels)
                .loadBitmap(getIntent().getStringExtra("url"), false);
        if (pictureBitmap == null) {
            Toast.makeText(this, R.string.unable_to_open_picture, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        faceImageView.setImageBitmap(pictureBitmap);
        faceImageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // True is returned for every action, ACTION_DOWN included, so the view keeps getting the
        // gesture and its ACTION_UP arrives.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        // A third tap starts again from the first eye.
        if (eyeCount == 2)
            eyeCount = 0;
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap pixels to view pixels, so its inverse turns the tap back
        // into a bitmap position whatever the scaling.
        faceImageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        // A new array is stored for each tap, so an earlier point is replaced rather than
        // overwritten in place.
        eyes[eyeCount++] = point;
        showMarks();
        return true;
    }

    private void showMarks() {
        // Marks are drawn on a new copy of the untouched picture, so only the current taps show
        // and the old circles never build up.
        Bitmap marked = pictureBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke and radius scale with the width: for 600 px the stroke is 4 and the radius 15;
        // below 300 px the stroke stays at 2.
        paint.setStrokeWidth(Math.max(2, marked.getWidth() / 150f));
        for (int i = 0; i < eyeCount; i++)
            canvas.drawCircle(eyes[i][0], eyes[i][1], marked.getWidth() / 40f, paint);
        faceImageView.setImageBitmap(marked);
    }

    public void onDone(View view) {
        if (eyeCount < 2) {
            Toast.makeText(this, R.string.mark_both_eyes, Toast.LENGTH_SHORT).show();
            return;
        }
        // Left and right are chosen by x alone; when both x values are equal, eyes[0] counts as
        // left.
        float[] left = eyes[0][0] <= eyes[1][0] ? eyes[0] : eyes[1];
        float[] right = left == eyes[0] ? eyes[1] : eyes[0];
        float d = (float) Math.hypot(right[0] - left[0], right[1] - left[1]);
        float eyesTop = Math.min(left[1], right[1]);
        float eyesBottom = Math.max(left[1], right[1]);

        // Eyes at (100,200) and (160,200) give d = 60 and a box of (55,134)-(205,302), which is
        // 150 x 168.
        Rect box = new Rect((int) (left[0] - 0.75f * d), (int) (eyesTop - 1.1f * d),
                (int) (right[0] + 0.75f * d), (int) (eyesBottom + 1.7f * d));
        // intersect clips the box to the picture and returns false when they do not overlap;
        // either failure shows the same toast.
        if (!box.intersect(0, 0, pictureBitmap.getWidth(), pictureBitmap.getHeight()) || box.isEmpty()) {
            Toast.makeText(this, R.string.mark_both_eyes, Toast.LENGTH_SHORT).show();
            return;
        }

        Bitmap oval = Bitmap.createBitmap(box.width(), box.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default paint is opaque, so this oval is the mask that SRC_IN keeps picture pixels
        // inside, leaving the corners transparent.
        canvas.drawOval(new RectF(0, 0, box.width(), box.height()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(pictureBitmap, box, new Rect(0, 0, box.width(), box.height()), paint);

        File file;
        try {
            // PNG keeps the transparent corners, which JPEG would lose.
            file = SaveImageTask.save(oval, DressConfig.croppedOvalName + ".png", Bitmap.CompressFormat.PNG);
        } catch (IOException e) {
            Log.e("CutFaceActivity", "Unable to save the face", e);
            Toast.makeText(this, R.string.unable_to_save_face, Toast.LENGTH_SHORT).show();
            return;
        }

        // Eye positions are shifted to the cut picture's own pixels; the face box is the whole cut
        // picture, so the example gives eyes (45,66) and (105,66).
        FaceBean faceBean = new FaceBean(file.getAbsolutePath(),
                Math.round(left[0] - box.left), Math.round(left[1] - box.top),
                Math.round(right[0] - box.left), Math.round(right[1] - box.top),
                0, 0, box.width(), box.height(), 0);
        Intent intent = new Intent(this, TwinFinderActivity.class);
        intent.putExtra("Face_Bean_info", faceBean);
        startActivity(intent);
    }
}
