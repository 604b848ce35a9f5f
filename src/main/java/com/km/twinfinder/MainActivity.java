/*
 * Home screen with a strip of promoted related apps and two entry points, camera and gallery, each
 * of which needs both camera and storage permission. Request code 125 leads to CameraActivity and
 * 126 to the gallery picker, either at once when both permissions are already held or after
 * onRequestPermissionsResult confirms them; if either is still missing, a snackbar offers a link
 * to the app's system settings. An image picked in the gallery comes back under result code 167,
 * and its path, or the photo file under code 140, goes to the face-cutting screen as the "url"
 * extra. A back press shows an exit ad instead of leaving when one is ready.
 */
package com.km.twinfinder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.AppPromotion;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.twinfinder.facecut.CutFaceActivity;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    /**
     * featureNames, featureTitles and featurePackages are parallel arrays, matched by index with
     * the drawables array in onCreate; all four must keep the same length and order.
     */
    private static String[] featureNames = {
            "callerlocation", "fidgetspinner", "frontback",
            "bigzoom", "crazyhair", "carframes",
            "repeatphoto", "cutpaste", "faceswap",
            "nameart", "quotes"
    };

    private static String[] featureTitles = {
            "Caller Location", "Fidget Spinner", "Front Back Camera",
            "Big Zoom Camera", "Crazy Hair", "Car Frames",
            "Repeat Photos", "Cut Paste Pro", "Face Swap",
            "Name Art", "Picture Quotes"
    };

    private static String[] featurePackages = {
            "com.mah.calldetailscreen", "com.apppuzzle.fidgetspinner", "com.km.bothsides",
            "com.km.extremezoomcamera", "com.km.crazyhairbooth", "com.km.carframes",
            "com.km.photowindow", "com.km.cutpaste.util", "com.km.faceswap",
            "com.km.nameart", "com.km.picturequotes"
    };

    private File photoFile;

    /**
     * If both permissions are held, the target for the code opens right away; if the platform
     * wants a rationale, an indefinite snackbar asks again when tapped; otherwise the permissions
     * are requested directly and the answer arrives in onRequestPermissionsResult with the same
     * code.
     */
    private void requestPermissionsFor(final int requestCode) {
        // Below API level 11 nothing happens at all, so neither button opens anything there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The target opens directly only when both camera and storage are granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // 125 means camera and 126 means gallery; any other code is ignored.
                switch (requestCode) {
                    case 125: {
                        startActivity(new Intent(getApplicationContext(), CameraActivity.class));
                        break;
                    }
                    case 126: {
                        openGallery();
                        break;
                    }
                }
            } else if ((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                // The snackbar action requests both permissions together under the same request
                // code, so the result goes through the matching case in
                // onRequestPermissionsResult.
                Snackbar.make(findViewById(R.id.LinearLayoutMainActivity), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                        requestCode);
                            }
                        })
                        .show();
            } else {
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                                (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        }
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
                    }
                } else {
                    // This branch asks for camera and storage in one system prompt.
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            requestCode);
                }
            }
        }
    }

    /**
     * Opens the system details screen for this app, addressed as a package-scheme URI built from
     * the caller's package name, so the user can grant the permissions there by hand.
     */
    public static void openAppSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stickers are hidden in the gallery; the chosen image returns to onActivityResult under code
     * 167.
     */
    private void openGallery() {
        Intent i = new Intent(MainActivity.this, GalleryTabActivity.class);
        i.putExtra(GalleryConstants.EXTRA_TITLE, getString(R.string.select_image));
        i.putExtra(GalleryConstants.EXTRA_SHOW_STICKERS, false);
        startActivityForResult(i, 167);
    }

    /**
     * For a call from the app's own process this is the same as checking the app's own permission.
     */
    private boolean hasStoragePermission() {
        return checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasCameraPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Results other than RESULT_OK, and unknown request codes, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String picturePath;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 140: {
                    if (resultCode != RESULT_OK) {
                        return;
                    }

                    picturePath = photoFile.getAbsolutePath();
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, CutFaceActivity.class);
                    intent.putExtra("url", picturePath);
                    startActivity(intent);

                    break;
                }

                case 167: {
                    // The "path" extra is forwarded as it is, even if it is missing and therefore
                    // null.
                    if (resultCode == RESULT_OK && data != null) {
                        picturePath = data.getStringExtra("path");
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, CutFaceActivity.class);
                        intent.putExtra("url", picturePath);
                        startActivity(intent);

                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When an exit ad is shown, this method does not call the default back handling, so the
        // activity stays open.
        if (AdManager.isExitAdReady(getApplication())) {
            AdManager.showExitAd(this);
        } else {
            super.onBackPressed();
        }
    }

    public void onClickCamera(View view) {
        requestPermissionsFor(125);
    }

    public void onClickGallery(View view) {
        requestPermissionsFor(126);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad client is initialized before the promotion strip below uses it.
        AdManager.init(getApplication());
        LinearLayout adViewBottom = findViewById(R.id.adViewBottom);
        Integer[] drawables = {R.drawable.callerlocation, R.drawable.fidgetspinner, R.drawable.bothsides, R.drawable.bigzoom, R.drawable.crazyhair, R.drawable.carframes, R.drawable.repeatphoto, R.drawable.cutpaste, R.drawable.faceswap, R.drawable.nameart, R.drawable.quotes};
        AppPromotion.show(getApplication(), adViewBottom, 6, featureNames, featureTitles, featurePackages, drawables);
    }

    /**
     * Checks the current permission state rather than grantResults, so permissions granted earlier
     * also count; on success the same target opens as in requestPermissionsFor.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 125: {
                if (hasStoragePermission() && hasCameraPermission()) {
                    startActivity(new Intent(getApplicationContext(), CameraActivity.class));
                } else {
                    Snackbar.make(findViewById(R.id.LinearLayoutMainActivity), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(MainActivity.this);
                                }
                            })
                            .show();
                }
                break;
            }

            case 126: {
                if (hasStoragePermission() && hasCameraPermission()) {
                    openGallery();
                } else {
                    Snackbar.make(findViewById(R.id.LinearLayoutMainActivity), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(MainActivity.this);
                                }
                            })
                            .show();
                }
                break;
            }
        }

        // The superclass is called after the app's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
