/*
 * Builds a blended photo from a costume frame and a detected face. After the first layout it reads
 * a frame resource id and a FaceBean from the intent, decodes the frame in the background, and
 * scales and shifts the face photo so its eyes line up with the frame's eye points. BlendTask
 * writes the face and background bitmaps to JPEG files, runs the native seamless-clone blender on
 * them at a computed center, and reads the result back. With two faces it chains a second pass on
 * top of the first result. The adjust button switches between the result and the editable view,
 * and saving runs SaveTask and then opens ShareActivity.
 */
package com.km.twinfinder.twinmaker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.seamlesscloneocv_native.NdkClassSeamlessClone;
import com.km.twinfinder.R;
import com.km.twinfinder.ShareActivity;
import com.km.twinfinder.utils.BitmapDecoder;
import com.km.twinfinder.utils.BitmapLoader;
import com.km.twinfinder.utils.ProgressHelper;
import com.km.twinfinder.utils.SaveTask;
import com.km.twinfinder.dress.DressConfig;
import com.km.twinfinder.facecut.bean.FaceBean;
import com.km.twinfinder.twinmaker.model.BlendFrame;
import com.km.twinfinder.twinmaker.view.TwinMakerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TwinMakerActivity extends AppCompatActivity implements View.OnClickListener, SaveTask.SaveListener  {

	/**
	 * Request code passed through checkStoragePermission; its switch calls startSave only for this
	 * value.
	 */
	private static final int PERMISSION_REQUEST_STORAGE_WRITE = 1001;

	private TwinMakerView twinView;
	private ImageView resultView;
	private FaceBean faceBean;
	private BitmapLoader bitmapLoader;
	private Bitmap faceBitmap;
	private Bitmap blendedBitmap;
	private Bitmap frameBitmap;
	private Point viewSize;
	/**
	 * Screen pixels per frame-bitmap pixel, set by computeScale and read by alignBitmap, so
	 * computeScale must run first.
	 */
	private float scaleX;
	private float scaleY;
	private BlendTask currentTask;
	/**
	 * True while the editor is shown again over the original frame; a blend that finishes in this
	 * state saves right away.
	 */
	private boolean adjusting;
	private SaveTask saveTask;
	private FloatingActionButton adjustButton;
	private ProgressDialog loadingDialog;
	private File sourceFile;
	private File destFile;
	private File outputFile;
	private Toolbar toolbar;
	private View parentView;

	/**
	 * Index of the face the next BlendTask blends; a faceCount of 2 makes onBlendDone chain a
	 * second pass with index 1.
	 */
	private int faceIndex = 0;
	private int faceCount = 1;
	private ArrayList<FaceBean> faceBeans = new ArrayList<>();
	/**
	 * Top-left of the scaled face region in view coordinates, set by alignBitmap and passed to
	 * twinView.loadImages.
	 */
	private int[] offset;

	private Bitmap getBitmapAt(int index) {
		return twinView.getFaceBitmap(index);
	}

	/**
	 * Off the main thread, round-trips both images through temporary JPEG files because the native
	 * blender works on file paths.
	 */
	private class BlendTask extends AsyncTask<String, Void, Bitmap> {

		ProgressHelper progressHelper;
		@Override
		protected Bitmap doInBackground(String... params) {
            Bitmap dest = getPoissonBitmap();
            Bitmap src  = getBitmapAt(faceIndex);
            // All three files live in one scratch folder on external storage, which is deleted
            // once the output is decoded.
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/tempImages");
            myDir.mkdirs();

            outputFile = new File (myDir, "imageOut.jpg");
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            sourceFile = new File (myDir, "imageSrc.jpg");
            try {
                FileOutputStream outOne = new FileOutputStream(sourceFile);
                // Quality 100 keeps the JPEG step from adding more loss than needed to the
                // blender's input.
                src.compress(Bitmap.CompressFormat.JPEG, 100, outOne);
                outOne.flush();
                outOne.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            destFile = new File (myDir, "imageDst.jpg");
            try {
                FileOutputStream outTwo = new FileOutputStream(destFile);
                dest.compress(Bitmap.CompressFormat.JPEG, 100, outTwo);
                outTwo.flush();
                outTwo.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


			// Right and bottom hold the bitmap's width and height rather than edge coordinates, so
			// the center is adjusted by half of left and top: left 100 and width 300 give centerX
			// 200, plus 50 is 250, which is 100 + 300/2, the middle of the placed face.
			Rect face = new Rect(getOffsetX(),getOffsetY(),src.getWidth(),src.getHeight());
			int xCenter = face.centerX() + face.left/2;
			int yCenter = face.centerY() + face.top/2;

            // Both inputs are already on disk, so their memory is released before the native call.
            if (dest != null)
                dest.recycle();

            if (src != null)
                src.recycle();

            long time = System.currentTimeMillis();
            // The blender takes the source path, the destination path, the center point and an
            // output path; its result is read only from outputFile.
            NdkClassSeamlessClone.nativeImgBlenderByPath(sourceFile.getAbsolutePath(), destFile.getAbsolutePath(),
                    xCenter, yCenter, outputFile.getAbsolutePath());
            Bitmap main  = BitmapDecoder.decodeFile(outputFile.getAbsolutePath());
            // Deleting the folder also removes the input copies, so each pass writes them afresh.
            deleteRecursive(myDir);
            // No output when the input files could not be written or the blend failed.
            if (main == null)
                return null;
            Log.v("TwinMaker","TIME Taken to process :"+(System.currentTimeMillis() - time));
            // Drawing the decoded image onto a new ARGB_8888 bitmap fixes the result's pixel
            // format whatever the decoder produced.
            Bitmap finalBitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawBitmap(main, 0, 0, null);
            main.recycle();
            return finalBitmap;
		}

		/**
		 * Runs on the main thread. With two faces, the first pass chains a second blend; otherwise
		 * the result view replaces the editor. A failed blend (no bitmap) shows an error and closes.
		 */
		private void onBlendDone(Bitmap bitmap) {
			progressHelper.dismiss();
			if (bitmap == null) {
				Toast.makeText(TwinMakerActivity.this, R.string.blend_error, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// This is the bitmap startSave hands to SaveTask.
			blendedBitmap = bitmap;

			// With two faces, the first result becomes the background for blending the second one
			if (faceCount == 2 && faceIndex != 1) {
				twinView.setFrameBitmap(bitmap);
				// Advancing the index makes the next pass read face 1's bitmap and position from
				// the view.
				faceIndex+=1;
				currentTask = new BlendTask();
				currentTask.execute();
			} else {
				twinView.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
				adjustButton.setVisibility(View.VISIBLE);
				resultView.setImageBitmap(bitmap);
				if (adjusting)
					startSave();
			}
		}

        /**
         * Depth-first, so each directory is already empty by the time it is deleted itself.
         */
        void deleteRecursive(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            fileOrDirectory.delete();
        }


		@Override
		protected void onPostExecute(Bitmap bitmap) {
			onBlendDone(bitmap);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created here on the main thread; onBlendDone dismisses it before anything else.
			progressHelper = new ProgressHelper(TwinMakerActivity.this);
			progressHelper.show(getString(R.string.processing));
		}
	}

	private Bitmap getPoissonBitmap() {
		return twinView.getPoissonDest();
	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4, so a 1000×1000 frame takes about 2 MB instead
	 * of 4 MB; dithering softens the reduced colour depth. Returns null when decoding throws.
	 */
	private Bitmap decodeFrame(int resId, boolean scaled) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inScaled = scaled;
			bitmap = BitmapFactory.decodeResource(getResources(), resId, opt);
		} catch (Exception e) {
			Log.v("TwinMaker", "Error Getting Bitmap ", e);
		}
		return bitmap;
	}

	/**
	 * Needs viewSize from the layout callback and the frame already set on the view, because
	 * computeScale reads twinView.getBitmap(). An empty path or a failed load adds nothing and
	 * starts no blend.
	 */
	private void loadAndBlend(String path,int alpha) {
		bitmapLoader = new BitmapLoader(this, viewSize.x, viewSize.y);
		if (!TextUtils.isEmpty(path)) {
			twinView.clearImages();
			computeScale(viewSize);
			faceBitmap = bitmapLoader.loadBitmap(path,true);
			if (faceBitmap != null) {
				faceBitmap = alignBitmap(faceBitmap);
				BlendFrame frame = new BlendFrame(faceBitmap,getResources());
				// Alpha values are divided by 60, so an alpha of 30 becomes 0.5.
				frame.setAlpha(alpha/60f);
				frame.setEditable(true);
				twinView.addImage(frame);
				twinView.loadImages(getBaseContext(),true,offset);
				twinView.invalidate();
				// One face blends at once; with more faces the blend waits until faceBeans holds
				// faceCount entries.
				if(faceCount==1) {
					currentTask = new BlendTask();
					currentTask.execute();
				} else if(faceBeans.size()==faceCount) {
					currentTask = new BlendTask();
					currentTask.execute();
				}
			}
		}
	}

	/**
	 * When the permission is already held, or the SDK is below the checked level, the switch saves
	 * at once; otherwise it asks for the permission, first showing a rationale snackbar when the
	 * platform recommends one.
	 */
	private void checkStoragePermission(final int permissionCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Snackbar.make(parentView, R.string.permission_rationale_write,
							Snackbar.LENGTH_INDEFINITE).setAction(R.string.done, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Request the permission
							ActivityCompat.requestPermissions(TwinMakerActivity.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionCode);
						}
					}).show();
				} else {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							permissionCode);
				}
			} else {
				switch (permissionCode) {
					case PERMISSION_REQUEST_STORAGE_WRITE:
						startSave();
						break;
				}
			}
		} else {
			switch (permissionCode) {
				case PERMISSION_REQUEST_STORAGE_WRITE:
					startSave();
					break;
			}
		}
	}



	private void initViews() {
		adjustButton = findViewById(R.id.fab_adjust);
		// Kept hidden until a first result exists; onBlendDone shows it.
		adjustButton.setVisibility(View.INVISIBLE);
		twinView = findViewById(R.id.view_twin_maker);
		resultView = findViewById(R.id.imageview_result);
		// Width and height are zero before layout, so loading waits for this callback; removing
		// the listener keeps loadIntentData to a single run.
		twinView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs once after layout, when the view's size is known
				twinView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				viewSize = new Point();
				viewSize.x = twinView.getWidth();
				viewSize.y = twinView.getHeight();
				loadIntentData();
			}


		});
	}

    private int resId;
    private void loadIntentData(){

        Intent intent=getIntent();
        if(intent!=null){
            // Falls back to dress_american_man_1 when the intent has no "frame" extra.
            resId = intent.getIntExtra("frame",R.drawable.dress_american_man_1);
            faceBean= getIntent().getParcelableExtra("Face_Bean_info");

            // This local array shadows the offset field; its first entry becomes the face's alpha,
            // later divided by 60.
            float offset[]= DressConfig.getOffset(resId);
            faceBean.setAlpha((int) offset[0]);

            // faceBeans.size() is what loadAndBlend compares against faceCount.
            faceBeans.add(faceBean);
            loadFrameAsync();
        }

    }

	/**
	 * Position of the face currently being blended, taken from the view's image at faceIndex.
	 */
	private int getOffsetX() {
		return twinView.getImageX(faceIndex);
	}

	private int getOffsetY() {
		return twinView.getImageY(faceIndex);
	}

	/**
	 * The frame must be set on the view before loadAndBlend runs; on a decode failure the activity
	 * shows an error and closes.
	 */
	private void loadFrameAsync() {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				frameBitmap = decodeFrame(resId, true);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (loadingDialog != null)
					loadingDialog.dismiss();
				if (frameBitmap != null) {
                    twinView.setFrameBitmap(frameBitmap);
                    loadAndBlend(faceBean.getImagePath(),faceBean.getAlpha());
                    twinView.invalidate();
				} else {
					Toast.makeText(TwinMakerActivity.this, R.string.frame_loading_error, Toast.LENGTH_LONG).show();
					finish();
				}
			}

			@Override
			protected void onPreExecute() {
				loadingDialog = new ProgressDialog(TwinMakerActivity.this);
				// Not cancelable, so the user cannot act before the frame is ready.
				loadingDialog.setCancelable(false);
				loadingDialog.setTitle(getString(R.string.please_wait));
				loadingDialog.setMessage(getString(R.string.loading));
				loadingDialog.show();
				super.onPreExecute();
			}
		}.execute();
	}

	private void startSave() {
		if (twinView.hasImages()) {
			// A save still running is cancelled so that only the latest result is written.
			if (saveTask != null && !saveTask.isCancelled())
				saveTask.cancel(true);
			saveTask = new SaveTask(this, blendedBitmap, this);
			saveTask.execute();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fab_adjust:
				// Second press: return to the result by blending again from the edited positions.
				if (adjusting) {
					adjusting = false;
					adjustButton.setImageResource(R.drawable.adjust_tool);
					currentTask = new BlendTask();
					currentTask.execute();
				} else {
					// First press: restore the unblended frame and start again from face 0, so
					// edits are made over the original rather than the previous result.
					twinView.setFrameBitmap(frameBitmap);
					twinView.invalidate();
					faceIndex = 0;
					adjustButton.setImageResource(R.drawable.ic_blend);
					adjusting = true;
					resultView.setVisibility(View.GONE);
					twinView.setVisibility(View.VISIBLE);
				}
				break;
		}
	}


	public void onClickFindTwin(View v){
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twin_maker);
		parentView=findViewById(R.id.parentview);
		toolbar=findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"
				+getString(R.string.twin_finder)+"</font>"));

		initViews();
		if(AdManager.isAdLoaded(getApplication())){
			AdManager.showAd();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_funny_face_blend_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (faceBitmap != null) {
			faceBitmap.recycle();
			faceBitmap = null;
		}
		if (blendedBitmap != null) {
			blendedBitmap.recycle();
			blendedBitmap = null;
		}
		if (frameBitmap != null) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {
			// Saves only when the view holds one image per expected face; in adjust mode it blends
			// first, and onBlendDone then saves because adjusting is still true.
			if (twinView.getImages().size() == faceCount) {
				if (adjusting) {
					currentTask = new BlendTask();
					currentTask.execute();
				} else
					checkStoragePermission(PERMISSION_REQUEST_STORAGE_WRITE);
			} else {
				Toast.makeText(this, R.string.saving_alert, Toast.LENGTH_SHORT).show();
			}
		}

		if (id == android.R.id.home) {
			finish();
			// finish() only schedules closing, so the ad can still be shown here.
			if(AdManager.isAdLoaded(getApplication())){
				AdManager.showAd();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onImageSaved(File file) {
		Intent shareIntent = new Intent(this, ShareActivity.class);
		shareIntent.putExtra("imageUrl", file.getPath());
		startActivity(shareIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		if(AdManager.isAdLoaded(getApplication())){
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	/**
	 * DressConfig's region[0] holds the frame's left eye, right eye and center in frame-bitmap
	 * pixels. Each is mapped into view pixels by scaleX/scaleY plus the frame's on-screen left and
	 * top. The face bitmap is then resized so its eye distance matches.
	 */
	public Bitmap alignBitmap(Bitmap bm) {
		float region[][][]= DressConfig.getPointerRegion(resId);
		float lx=region[0][0][0];
		float ly=region[0][0][1];

		float rx=region[0][1][0];
		float ry=region[0][1][1];

		float cx=region[0][2][0];
		float cy=region[0][2][1];

		lx=(int)(lx*scaleX+twinView.frameRect.left);
		ly=(int)(ly*scaleY+twinView.frameRect.top);
		rx=(int)(rx*scaleX+twinView.frameRect.left);
		ry=(int)(ry*scaleY+twinView.frameRect.top);
		cx=(int)(cx*scaleX+twinView.frameRect.left);
		cy=(int)(cy*scaleY+twinView.frameRect.top);

		Point leftPoint,rightPoint,cPoint;
		leftPoint=new Point();
		rightPoint=new Point();
		cPoint=new Point();

		leftPoint.x=faceBean.getLeftEyeX();
		leftPoint.y=faceBean.getLeftEyeY();

		rightPoint.x=faceBean.getRightEyeX();
		rightPoint.y=faceBean.getRightEyeY();

		cPoint.x=faceBean.getCenterX();
		cPoint.y=faceBean.getCenterY();

		RectF faceRegion=new RectF(faceBean.getFaceLeft(),faceBean.getFaceTop(),faceBean.getFaceRight(),faceBean.getFaceBottom());

		float distEyes = rightPoint.x - leftPoint.x;
		float requiredDistEyes = rx - lx;

		// Scale the face so that its eye distance matches the frame's
		float ratio = requiredDistEyes / distEyes;

		int width = bm.getWidth();
		int height = bm.getHeight();

		// Point holds ints, so each scaled coordinate is truncated toward zero.
		leftPoint.x*=ratio;

		leftPoint.y*=ratio;

		rightPoint.x*=ratio;

		rightPoint.y*=ratio;

		cPoint.x*=ratio;

		cPoint.y*=ratio;

		faceRegion.left*=ratio;

		faceRegion.top*=ratio;

		faceRegion.right*=ratio;
		faceRegion.bottom*=ratio;

		bm = Bitmap.createScaledBitmap(bm, (int)(width*ratio),
				(int)(height*ratio), true);

		// This shift moves the scaled left eye onto the frame's left eye: a frame eye at x 200 and
		// a scaled eye at x 150 give x = 50. Only the face region and the offset field move; the
		// returned bitmap is just scaled.
		int x = (int)(lx - leftPoint.x);
		int y =(int) (ly - leftPoint.y);

		faceRegion.offset(x, y);

		offset=new int[]{(int)faceRegion.left,(int)faceRegion.top};
		return bm;

	}

	/**
	 * Treats frameRect.left and frameRect.top as equal margins on both sides. A 1080 px wide view
	 * with a 40 px left margin leaves 1000 px; a 500 px wide frame bitmap then gives scaleX 2.
	 */
	public void computeScale(Point view) {

		Bitmap bm = twinView.getBitmap();

		float viewWidth=view.x;
		float viewHeight=view.y;

		int bitmapHeight = bm.getHeight();
		int bitmapWidth = bm.getWidth();

		int width=(int)(viewWidth-twinView.frameRect.left*2);
		int height=(int)(viewHeight-twinView.frameRect.top*2);



		scaleX = 1.0f*width / bitmapWidth;
		scaleY = height*1f / bitmapHeight;
	}
}
