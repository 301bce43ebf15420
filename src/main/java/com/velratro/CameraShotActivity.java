/*
 * Runs a camera preview under a hair style overlay and turns a taken picture into JPEG bytes that
 * are broadcast to another screen. The surface callbacks drive the camera: surfaceCreated opens it
 * through CameraManager and enables the shutter 500 ms later, and surfaceDestroyed stops the
 * preview and closes the driver. onResume opens the camera itself only when a surface is already
 * recorded. A shutter click disables the button and starts takePicture. The JPEG callback then
 * decodes the data at reduced size, mirrors it for any camera id other than 0, scales it to the
 * screen size, rotates it by 90 degrees, compresses it and broadcasts it. Hair style taps write
 * the shared MainAct.indexHair through setImage.
 */
package com.velratro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velratro.adapter.GalleryHairAdapter;
import com.velratro.libs.CameraManager;
import com.velratro.libs.ImageUtilities;
import com.velratro.libs.SaveBitmapInternalLib;
import com.velratro.util.ShowLog;
import com.velratro.util.Util;
import com.velratro.view.AnimationRelativeLayout;
import com.velratro.view.ConsApp;
import com.velratro.view.DialogCamera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Camera preview with a hair style overlay; a taken picture is scaled, rotated and
 * broadcast to the main activity for confirmation.
 */
public class CameraShotActivity extends Activity implements SurfaceHolder.Callback {

	public static final String TAG = CameraShotActivity.class.getSimpleName();
	private boolean mIsPaused;
	private View vFillCapture;
	private ScrollView mHorizontalScrollView;
	private GalleryHairAdapter mAdapter;
	private ImageView mImageView;
	private CameraManager mCameraManager;
	/**
	 * Whether the preview surface exists; set in surfaceCreated, cleared in surfaceDestroyed, and
	 * read by onResume and disableCameara to decide whether to open the camera or remove the
	 * callback.
	 */
	private boolean mHasSurface;
	private Button btnShot;
	private Button btnBack;
	private Button btnSwitchCamera;
	private Button mButton_hair;
	private int mainWidth;
	private int mainHeight;
	private ImageView textImageView;
	private String extPath = SaveBitmapInternalLib.extPath;
	private SurfaceHolder shCameraHolder;
	private SurfaceView svCameraView;
	private LinearLayout mLinearLayout_scroll;
	private TextView mTextView;
	private Integer[] mData;
	private AnimationRelativeLayout mAnimationRelativeLayout;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);

		// initialize main view
		btnShot = (Button) findViewById(R.id.shutter_button);
		btnShot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The only code in this class that turns the shutter back on is the delayed
				// runnable in surfaceCreated, so a second press cannot start another capture while
				// one is running.
				btnShot.setEnabled(false);
				mCameraManager.takePicture(mShutterCallback,
						mRawCallback, mJpegCallback);
			}
		});
		
		mButton_hair = (Button) findViewById(R.id.button_hair);
		mButton_hair.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOrHide();
			}
		});

		// initialize button back
		btnBack = (Button) findViewById(R.id.b1Back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnBack.setEnabled(false);
				CameraShotActivity.this.onBackPressed();
			}
		});

		btnSwitchCamera = (Button) findViewById(R.id.btnSwitchCamera);
		btnSwitchCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stays disabled until resetRotateEnabled is called, so repeated taps cannot
				// overlap a camera change; an IOException from the switch is only printed.
				btnSwitchCamera.setEnabled(false);
				try {
					mCameraManager.changeCamera(shCameraHolder);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		

		vFillCapture = findViewById(R.id.viewFillCapture);

		// Created before any surface exists; the camera itself is opened later through initCamera
		// once a holder is available.
		mCameraManager = new CameraManager(this);
		mHasSurface = false;
		
		/**
		 * init hair style list
		 */
		mAnimationRelativeLayout = (AnimationRelativeLayout) findViewById(R.id.rel);
		mHorizontalScrollView = (ScrollView) findViewById(R.id.horizontalScrollView_hair);
		mLinearLayout_scroll = (LinearLayout) mHorizontalScrollView.findViewById(R.id.linearLayout_hair);
		textImageView = (ImageView) findViewById(R.id.image_text);
		mImageView = (ImageView) findViewById(R.id.imageView_camera_hair);

		
		ImageView img = (ImageView) findViewById(R.id.hairstyle1);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle2);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle3);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle4);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle5);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle6);
		img.setOnClickListener(hairStyleOnClickListener);
		

		// Posted so the scroll runs after the list has been laid out rather than during onCreate.
		mHorizontalScrollView.post(new Runnable() {
			/**
			 * scroll the hair style list down to the default selected style
			 */
			@Override
			public void run() {
				mHorizontalScrollView.scrollTo(0, 720);
			}
		});
		// Position 0 is the same style that hairstyle6 selects, so the screen starts with
		// indexHair set to 5.
		setImage(0);
	}
	
	private View.OnClickListener hairStyleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Buttons map in reverse, with hairstyle1 giving position 5 and hairstyle6 position 0;
			// setImage flips it again, so tapping hairstyle1 stores indexHair 0.
			switch (v.getId()) {
			case R.id.hairstyle1:
				setImage(5);
				break;
			case R.id.hairstyle2:
				setImage(4);
				break;
			case R.id.hairstyle3:
				setImage(3);
				
				break;
			case R.id.hairstyle4:
				setImage(2);
				
				break;
			case R.id.hairstyle5:
				setImage(1);
				
				break;
			case R.id.hairstyle6:
				setImage(0);
				
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		svCameraView = (SurfaceView) findViewById(R.id.preview_view);
		shCameraHolder = svCameraView.getHolder();
		// On a first resume the camera opens later from surfaceCreated; when the surface survived
		// a pause, the camera is opened here directly.
		if (!mHasSurface) {
			shCameraHolder.addCallback(this);
			shCameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		if (mHasSurface) {
			initCamera(shCameraHolder);
		}
	}

	@Override
	protected void onPause() {
		System.gc();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the images of both overlay views through MainAct.recycle before the activity
		// goes away.
		MainAct.recycle(textImageView);
		MainAct.recycle(mImageView);
		super.onDestroy();
	}

	/**
	 * Consumes the camera and focus keys, and the back key while paused.
	 * @param keyCode The code of the pressed key.
	 * @param event The key event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Camera and focus keys return true without reaching the superclass, so they do nothing;
		// the back key falls through to the default branch unless mIsPaused is set, in which case
		// it is swallowed too.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			break;
		case KeyEvent.KEYCODE_BACK:
			if (mIsPaused) {
				break;
			}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Detaches the preview before broadcasting the BACK extra to the receiver for this action;
		// the activity does not call finish here.
		disableCameara();
		Intent intent = new Intent("com.velratro.MainAct");
		intent.putExtra("BACK", "HomeActivity");
		sendBroadcast(intent);

	}
	
	 /**
	  * The shutter and raw callbacks are empty; all processing happens in the JPEG callback passed
	  * alongside them to takePicture.
	  */
	 Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		 
	        public void onShutter() {        	
	        }
	    };
	    
	    Camera.PictureCallback mRawCallback = new Camera.PictureCallback() {
	        public void onPictureTaken(byte[] data, Camera camera) {
	        	
	        }
	    };
		
	    Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
	        public void onPictureTaken(byte[] data, Camera camera) {
	        	// The preview is stopped before processing and is not restarted in this callback.
	        	mCameraManager.stopPreview();
	        	ImageUtilities imageUtilities = new ImageUtilities();
	        	
	        	BitmapFactory.Options optionBitmap = new BitmapFactory.Options();
	        	// The first pass reads only the dimensions; with inJustDecodeBounds set,
	        	// decodeStream returns null, so the following deletImage call receives null and
	        	// does nothing.
	        	optionBitmap.inJustDecodeBounds = true;
	        	Bitmap mBm = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, optionBitmap);
	        	int imgWidth = Math.max(optionBitmap.outHeight, optionBitmap.outWidth);
	        	deletImage(mBm);
	        	
	        	BitmapFactory.Options options = new BitmapFactory.Options();
	        	if (imgWidth >0) {
					// The sample size is the longer side divided by ConsApp.scaleDoubleWidth and
					// rounded down; if that width were 1280, a 3264 pixel side gives 2.55, floored
					// to 2, which decodes at about half size. A zero dimension falls back to 2.
					options.inSampleSize = (int)Math.floor(imgWidth/ConsApp.scaleDoubleWidth);
				} else {
					options.inSampleSize = 2;
				}
				options.inPurgeable = true;
				// image's width and height can be scale-->true
				options.inScaled = true;
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length, options);
	        	
				ShowLog.showLogError(TAG, "bitmap.width = " + bitmap.getWidth() + 
						"bitmap.height = " + bitmap.getHeight());
				
				/**
				 * Mirror image
				 * Down scale image
				 * 
				 */
				Bitmap scaleBitmap;
				
				// Every camera id other than 0 is mirrored: the matrix negates x, flipping the
				// picture left to right before it is scaled.
				if(mCameraManager.getCurrentCameraId() != 0) {
			    	
					Matrix matrix = new Matrix();
					float [] mirrorY = { 
					    		-1,0,0,
					    		0,1,0,
					    		0,0,1};
					Matrix matrixMirrorY = new Matrix();
					matrixMirrorY.setValues(mirrorY); 
					matrix.postConcat(matrixMirrorY);
					
					// Each intermediate bitmap is recycled as soon as the next one exists, so only
					// two full images are held at a time.
					Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					deletImage(bitmap);
					// The scaling target follows the screen width: exactly 720 selects 1280 by
					// 720, and any other width selects 800 by 480.
					if (MainAct.screenDimension[0] == 720) {
						scaleBitmap = imageUtilities.scaleAndFrame(bMapRotate, 1280, 720);
					} else {
						scaleBitmap = imageUtilities.scaleAndFrame(bMapRotate, 800, 480);
					}
					
					deletImage(bMapRotate);
				}
				else {
					if (MainAct.screenDimension[0] == 720) { 
						scaleBitmap = imageUtilities.scaleAndFrame(bitmap, 1280, 720);
					} else {
						scaleBitmap = imageUtilities.scaleAndFrame(bitmap, 800, 480);
					}
					deletImage(bitmap);
				}
				
				ShowLog.showLogError(TAG, "scaleBitmap.width = " + scaleBitmap.getWidth() + 
						"scaleBitmap.height = " + scaleBitmap.getHeight());
				/**
				 * Rotate
				 */
				Bitmap rotateBitmap;
				if(mCameraManager.getCurrentCameraId() == 0) {
					rotateBitmap = imageUtilities.rotateAndFrame(scaleBitmap, 90f);
				}
				else {
					rotateBitmap = imageUtilities.rotateAndFrame(scaleBitmap, 90f);
				}
				deletImage(scaleBitmap);
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Quality 95 JPEG; the bytes travel inside the broadcast Intent under imgByteArr,
				// so the receiver reads them from the extras rather than from a file.
				rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos); 
				byte[] bitmapdata = bos.toByteArray();				
				deletImage(rotateBitmap);		
				
				Bundle bundle = new Bundle();
				
				bundle.putByteArray("imgByteArr", bitmapdata);
				
				Intent intent = new Intent("com.velratro.MainAct");
				intent.putExtra("SCREEN", "ConfirmCameraShotActivity");
				intent.putExtras(bundle);
				sendBroadcast(intent);
				
	        }
	    };

	   
	/**
	 * Null-tolerant recycle used for each intermediate bitmap; a bitmap must not be drawn or read
	 * after it passes through here.
	 */
	private void deletImage(Bitmap bmImage) {
		if (bmImage != null) {
			bmImage.recycle();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera at most once per surface lifetime; the Handler is created on the UI
		// thread, so the shutter is enabled there 500 ms after opening.
		if (!mHasSurface) {
			initCamera(holder);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					btnShot.setEnabled(true);
				}
			}, 500);
		}
		mHasSurface = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		// mHasSurface is cleared first so that a later onResume waits for a new surfaceCreated;
		// the preview is stopped before the driver is closed.
		mCameraManager.stopPreview();
		mCameraManager.closeDriver();
	}

	/**
	 * Any IOException or RuntimeException from opening the camera is swallowed, leaving the
	 * preview empty with no message shown.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			mCameraManager.openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
	}

	CameraManager getCameraManager() {

		return mCameraManager;
	}
	
	/**
	 * Disable Camera view
	 */
	public void disableCameara() {
		SurfaceView sv = (SurfaceView)this.findViewById(R.id.preview_view);
		// The callback is removed only when no surface is recorded; the preview view is then
		// removed from rlMain in every case.
		if (!mHasSurface && sv != null && sv.getHolder() != null) {
			SurfaceHolder holder = sv.getHolder();
			holder.removeCallback(this);
		}
		RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.rlMain);
		rl.removeView(sv);
	}
	
	/**
	 * Re-enables the switch button that its click handler disabled; the null check covers a call
	 * made before onCreate has run.
	 */
	public void resetRotateEnabled() {
		if(btnSwitchCamera != null) {
			btnSwitchCamera.setEnabled(true);
		}
	}
	
	public void showOrHide() {
		// GONE and INVISIBLE are treated alike: in that case the hair list is shown and the text
		// image hidden, otherwise the list is hidden and the text image shown.
		if( mAnimationRelativeLayout.getVisibility() == View.GONE || mAnimationRelativeLayout.getVisibility() == View.INVISIBLE) {
			textImageView.setVisibility(View.GONE);
			mAnimationRelativeLayout.show(true, false);
		} else {
			textImageView.setVisibility(View.VISIBLE);
			mAnimationRelativeLayout.hide(true, true);	
		}
		
		
	}
	
	private void setImage (int pos) {
		// this array order is reversed with other screens
		MainAct.indexHair = 5 - pos;
		// The overlay image is looked up by pos itself, while the stored index is flipped; for
		// example, pos 1 shows style 1 but stores indexHair 4.
		mImageView.setImageResource(Util.getIdImageStyleHairCamera(pos));
	}
	
	/**
	 * Asyntask handle saving image process
	 *
	 */
	private  class savingImage extends AsyncTask <Void, Void, Integer> {
        /**
         * Result codes compared in onPostExecute; doInBackground returns SUCCESS in every case.
         */
        private int SUCCESS = 1;
        private int OUT_OF_MEMORY = 2;
        private Bitmap mbitmap;
        DialogCamera progress;
        public savingImage(Bitmap bitmap) {
      	  mbitmap = bitmap;
           
         }
            
        @Override
        protected void onPreExecute() {      	 
        	super.onPreExecute();
        	// The dialog cannot be cancelled by the user and stays up until onPostExecute
        	// dismisses it after the save.
        	progress = new DialogCamera(CameraShotActivity.this);
    		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		progress.setCancelable(false);
    		progress.show();
        }
            
        @Override
        protected Integer doInBackground(Void... params) {
       	 //Save bitmap to extPath
  		MainAct.savePathTmp(mbitmap, extPath,
			getApplicationContext(), CameraShotActivity.this);
            
            
            return  SUCCESS;
        }

        @Override
		protected void onPostExecute(Integer result) {
			if (result == SUCCESS) {
				// The saved bitmap is recycled only after success, then the confirm screen is
				// requested without image bytes, unlike the JPEG callback.
				deletImage(mbitmap);
				
				Intent intent = new Intent("com.velratro.MainAct");
				intent.putExtra("SCREEN", "ConfirmCameraShotActivity");
				sendBroadcast(intent);
				
			} else if (result == OUT_OF_MEMORY) {
			}
			progress.dismiss();
			super.onPostExecute(result);
		}
    }
	public SurfaceView getSvCameraView() {
		return svCameraView;
	}
}
