/*
 * Shows a template image and places six to eight distinct, randomly chosen tappable markers over
 * it; tapping a marker opens the twin maker with that marker's dress drawable and the face data
 * received in the intent. Marker coordinates in DressConfig are in template-bitmap pixels and are
 * scaled to the on-screen drawing area. Placement therefore waits for the first global layout
 * pass, when the view size and the bitmap position are known. The markers start a bounce animation
 * 100 ms after they are added.
 */
package com.km.twinfinder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dexati.adclient.AdManager;
import com.km.twinfinder.dress.DressConfig;
import com.km.twinfinder.facecut.bean.FaceBean;
import com.km.twinfinder.twinmaker.TwinMakerActivity;
import com.km.twinfinder.twinmaker.view.MarkersView;
import com.km.twinfinder.util.ScalingUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class TwinFinderActivity extends AppCompatActivity {
    private FaceBean faceBean;
    private MarkersView markersView;
    private RelativeLayout markersContainer;
    private Point screenSize;
    private float scaleX, scaleY;
    private int markerCount = 0;
    /**
     * Refilled by each addMarkers call; startBounceAnimation animates exactly these views.
     */
    private ArrayList<ImageView> markerViews = new ArrayList<ImageView>();

    /**
     * Inclusive at both ends. Example with 6 and 8: Math.random() × 3 + 6 lies in [6, 9), so floor
     * gives 6, 7 or 8.
     */
    private int randomInt(int low, int high) {
        return (int) Math.floor(Math.random() * (high - low + 1) + low);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha; passing false for scaled
     * skips density scaling. Returns null if decoding throws.
     */
    private Bitmap decodeStickerBitmap(int drawable, boolean scaled) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inScaled = scaled;
            bitmap = BitmapFactory.decodeResource(getResources(), drawable, opts);

        } catch (Exception e) {
            Log.v("KM", "Error Getting Bitmap ", e);
        }
        return bitmap;
    }

    /**
     * Each marker's value is a DressConfig index; computeScale must run first because positions
     * depend on scaleX and scaleY.
     */
    private void addMarkers(final Object[] markers) {
        markerViews.clear();

        computeScale(screenSize);

        for (int i = 0; i < markers.length; i++) {
            float[] point = DressConfig.points[(Integer) markers[i]];

            Bitmap bitmap = decodeStickerBitmap(DressConfig.getIconDrawable((Integer) markers[i]), false);
            // Dividing the pixel dimension by the density gives back its dp value, which is then
            // used as a pixel size. Example: 48dp at density 3 is 144 px, and 144 / 3 = 48.
            int width = (int) (getResources().getDimension(R.dimen.marker_width) / getResources().getDisplayMetrics().density);
            int height = (int) (getResources().getDimension(R.dimen.marker_height) / getResources().getDisplayMetrics().density);
            Bitmap markerBitmap = ScalingUtils.createScaledBitmap(bitmap, width,
                    height, ScalingUtils.ScalingLogic.FIT);

            ImageView imageView = new ImageView(this);
            // The click listener uses the view id as the index into markers, so each id must equal
            // its loop index.
            imageView.setId(i);
            imageView.setImageBitmap(markerBitmap);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.requestLayout();

            // Anchors the marker's bottom centre on the scaled point. Example: point (200, 300),
            // scale 2 and a 48×48 bitmap give x = 400 - 24 = 376 and y = 600 - 48 = 552.
            imageView.setX((int) (point[0] * scaleX - markerBitmap.getWidth() / 2));
            imageView.setY((int) (point[1] * scaleY - markerBitmap.getHeight()));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    int dress = DressConfig.getDressDrawable((Integer) markers[view.getId()]);
                    Intent intent = new Intent();
                    intent.setClass(TwinFinderActivity.this, TwinMakerActivity.class);
                    intent.putExtra("frame", dress);
                    intent.putExtra("Face_Bean_info", faceBean);
                    startActivity(intent);
                }
            });

            markersContainer.addView(imageView);
            markerViews.add(imageView);
        }

        // The handler is created on the calling thread, the UI thread here, and the animation
        // starts 100 ms after the views are added.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startBounceAnimation();
            }
        }, 100);
    }

    /**
     * The set drops duplicates, so the loop repeats until count distinct indices are drawn;
     * DressConfig.bottomRegions needs at least count entries or the loop cannot end. The array
     * holds Integer objects in no set order.
     */
    private Object[] pickRandomIndices(int count) {
        Random rn = new Random();

        Set<Integer> markerIndices = new HashSet<Integer>();

        while (markerIndices.size() < count) {
            int next = rn.nextInt(DressConfig.bottomRegions.length);
            markerIndices.add(next);
        }
        return markerIndices.toArray();
    }

    private void startBounceAnimation() {
        // One Animation instance is shared by all markers, so they bounce in step.
        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        for (int i = 0; i < markerViews.size(); i++) {
            markerViews.get(i).startAnimation(bounceAnimation);
        }
    }

    /**
     * The working area is the view size minus equal margins on both sides, taken from the bitmap
     * position. Example: view 1080×1920 with left 0 and top 120 gives 1080×1680; a 540×840 bitmap
     * then gives scales of 2 and 2. markersView must already hold a bitmap.
     */
    public void computeScale(Point screenSize) {
        Bitmap bitmap = markersView.getBitmap();
        float screenWidth = screenSize.x, screenHeight = screenSize.y;
        int workingHeight = (int) (screenHeight - 2 * markersView.bitmapPosition.top);
        int workingWidth = (int) (screenWidth - 2 * markersView.bitmapPosition.left);

        scaleX = 1.0f * workingWidth / bitmap.getWidth();
        scaleY = 1.0f * workingHeight / bitmap.getHeight();
    }

    @Override
    public void onBackPressed() {
        if (AdManager.isInterstitialReady(getApplication()))
            AdManager.showInterstitial();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twin_finder);

        markersContainer = findViewById(R.id.relative_layout);
        Intent intent = getIntent();
        // The face data is passed through unchanged to TwinMakerActivity when a marker is tapped.
        faceBean = intent.getParcelableExtra("Face_Bean_info");

        // Markers are picked before layout, so the set stays fixed for this activity instance.
        markerCount = randomInt(6, 8);
        final Object[] markers = pickRandomIndices(markerCount);

        markersView = findViewById(R.id.view_markers_test);
        ViewTreeObserver observer = markersView.getViewTreeObserver();
        // View sizes are zero until layout, so marker placement runs from the first global layout
        // pass.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure you call it only once :
                markersView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                screenSize = new Point();
                screenSize.x = markersView.getWidth();
                screenSize.y = markersView.getHeight();

                Bitmap template = BitmapFactory.decodeResource(getResources(), R.drawable.mainpage);
                markersView.setBitmap(template);
                markersView.invalidate();
                // Bounds are recomputed after the bitmap is set and before they are read; the
                // marker container is then sized and placed over the drawn bitmap, so marker
                // coordinates are relative to it.
                markersView.updateBounds();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(markersView.bitmapBounds.width(), markersView.bitmapBounds.height());
                params.leftMargin = (int) markersView.bitmapPosition.left;
                params.topMargin = (int) markersView.bitmapPosition.top;
                markersContainer.setLayoutParams(params);
                addMarkers(markers);
            }
        });

        // The interstitial may show while the layout pass is still pending.
        if (AdManager.isInterstitialReady(getApplication()))
            AdManager.showInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
