/*
 * Lets the user tint the hair in a photo with one of eight colors, set the tint strength with a
 * seek bar, and optionally lay a frame from the assets over it. The result goes back to MainAct as
 * JPEG bytes in a broadcast. The chosen color, draw flag and alpha live in public static fields.
 * On confirm, the color and alpha are copied into MainAct's backup fields, and onCreate restores
 * them from there. onCreate must run initControl, initEvent and intDataColor before reading the
 * intent extras, because the later steps use the views, listeners and color maps those calls set
 * up.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velratro.libs.ConfigLib;
import com.velratro.libs.ImageUtilities;
import com.velratro.util.Constant;
import com.velratro.util.Prefs;
import com.velratro.util.ShowLog;
import com.velratro.view.AnimationRelativeLayout;
import com.velratro.view.MakeUpHairView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MakeUpHairAct extends Activity implements View.OnClickListener {

	/**
	 * Log tag passed to ShowLog for lifecycle and seek bar messages.
	 */
	private final String TAG = "AppDev";

	public static HashMap<String, String> imageMakeupArray = new HashMap<String, String>();
	private MakeUpHairView mHairView;
	/**
	 * Set to true whenever a color is picked, restored or re-tinted by the seek bar; it is never
	 * reset to false in this class.
	 */
	public static boolean isDrawBitMap = false;
	/**
	 * Stays null until a color is picked or restored. When set, it is a key of mapColors and
	 * mapNameColors.
	 */
	public static String colorChosen = null;
	private FrameLayout lnImage;
	private HorizontalScrollView mHorizontalScrollView;
	private ImageView imColor1, imColor2, imColor3, imColor4, imColor5,
			imColor6, imColor7, imColor8;
	private LinearLayout mLinearLayout_scroll;
	/**
	 * Holds seek bar progress plus ALPHA_COLOR_MIN. On confirm it is saved as a string in
	 * MainAct.alpha_backup.
	 */
	public static int coloralpha = 0;
	private SeekBar alphaColor;
	Drawable bitmapOrg;
	ImageView iconfrog;
	TextView nameColor;
	private ImageButton btnBack, btnOk, btnFrame;
	private ImageView im_frame;
	private RelativeLayout mlinearLayoutColor;
	private FrameLayout whiteLayout;
	/**
	 * Image path from the launching intent, sent back unchanged in the back broadcast.
	 */
	private String imgMk = "";
	/**
	 * -1 means the intent carried no file number. The no-frame path forwards it only when it is
	 * not -1.
	 */
	private int fileNum = -1;

	/**
	 * True only after onSetFrame applies a non-zero, unlocked frame; it decides which output path
	 * the OK button takes.
	 */
	private boolean isDrawFrame = false;
	private int frameId = 0;
	/**
	 * Frame bitmap already scaled to the hair bitmap's size. It is recycled when replaced and in
	 * onDestroy.
	 */
	private Bitmap bmpFramePicture = null;
	/**
	 * Use count read from the "timeless" prefs key "frame_count" and raised on every confirmed OK.
	 * Frames 3 and 4 unlock at 5 and 10 uses.
	 */
	private int numberUse;
	private AnimationRelativeLayout mlayoutFrame;

	/**
	 * Both maps are keyed by the Constant image-color strings. One maps to tint color ints, the
	 * other to string resource ids.
	 */
	Map<String, Integer> mapColors = new HashMap<String, Integer>();
	Map<String, Integer> mapNameColors = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makeup_hair);

		initControl();
		initEvent();
		intDataColor();
		imgMk = getIntent().getStringExtra(
				ConfigLib.EXTRA_PATH_IMAGE_MAKEUP);
		fileNum = getIntent().getIntExtra(ConfigLib.EXTRA_FILE_NUMBER, -1);
		String tmp = getIntent().getStringExtra(ConfigLib.EXTRA_FRAME_ID);
		if (tmp != null) {
			// A non-numeric frame extra throws NumberFormatException here.
			frameId = Integer.parseInt(tmp);
		}

		// Puts the hair view, which was created in code in initControl, in place of whatever the
		// layout held.
		lnImage.removeAllViews();
		lnImage.addView(mHairView);
		setResetColor();
		// khung hinh
		if (frameId != 0) {
			// Reapplies a frame passed in by the caller. Indices 3 and 4 stay locked if the use
			// count is too low.
			onSetFrame(frameId);
		}

		// Restores the strength saved by the last confirm. setProgress fires onProgressChanged
		// only if the progress actually changes, and that callback recomputes coloralpha.
		if (MainAct.alpha_backup != null) {
			MakeUpHairAct.coloralpha = Integer.parseInt(MainAct.alpha_backup);
			alphaColor.setProgress(coloralpha + ConfigLib.ALPHA_COLOR_MIN);
		}
		// A restored color highlights its button, redraws the view and tints the preview. Without
		// one, the preview shows the default color.
		if (MainAct.color_backup != null) {
			MakeUpHairAct.isDrawBitMap = true;
			MakeUpHairAct.colorChosen = MainAct.color_backup;
			setColor(MakeUpHairAct.colorChosen);
			mHairView.invalidate();
			setColorFrog(MakeUpHairAct.colorChosen);
		} else {
			setColorFrog(Constant.IMG_COLOR_DEFAULT);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the view's resources and this activity's bitmaps before the activity goes away.
		mHairView.Detroy();
		if (bmpFramePicture != null) {
			bmpFramePicture.recycle();
			bmpFramePicture = null;
		}
		MainAct.recycle(imColor1);
		MainAct.recycle(imColor2);
		MainAct.recycle(imColor3);
		MainAct.recycle(imColor4);
		MainAct.recycle(imColor5);
		MainAct.recycle(imColor6);
		MainAct.recycle(imColor7);
		MainAct.recycle(imColor8);
		MainAct.recycle(im_frame);
		System.gc();
		ShowLog.showLogTime(TAG, "onDetroy");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgColor1:
			setColorWhenSelect(Constant.IMG_COLOR_1);
			break;
		case R.id.imgColor2:
			setColorWhenSelect(Constant.IMG_COLOR_2);
			break;
		case R.id.imgColor3:
			setColorWhenSelect(Constant.IMG_COLOR_3);
			break;
		case R.id.imgColor4:
			setColorWhenSelect(Constant.IMG_COLOR_4);
			break;
		case R.id.imgColor5:
			setColorWhenSelect(Constant.IMG_COLOR_5);
			break;
		case R.id.imgColor6:
			setColorWhenSelect(Constant.IMG_COLOR_6);
			break;
		case R.id.imgColor7:
			setColorWhenSelect(Constant.IMG_COLOR_7);
			break;
		case R.id.imgColor8:
			setColorWhenSelect(Constant.IMG_COLOR_8);
			break;
		case R.id.ib_back:
			onBackPressed();
			break;
		case R.id.ib_ok:
			// OK and back do nothing unless MainAct.mFlgEndProccess is true.
			if (MainAct.mFlgEndProccess) {
				whiteLayout.setVisibility(View.VISIBLE);
				ShowLog.showLogError("Dev Check bitmat Makeup","w = " + mHairView.mBitmap.getWidth() + "  h = "
						+ mHairView.mBitmap.getHeight());
				Prefs pref = new Prefs(MakeUpHairAct.this, "timeless");
				// The increment also updates the field, so frame locks in onSetFrame react at
				// once. The thumbnails change only on the next onCreate.
				pref.putIntValue("frame_count", ++numberUse);
				MainAct.color_backup = MakeUpHairAct.colorChosen;
				MainAct.alpha_backup = String.valueOf(MakeUpHairAct.coloralpha);
				// With a frame, moveToScreenComplete builds a composite at JPEG quality 50.
				// Without one, the view bitmap is sent at quality 100.
				if (isDrawFrame) {
					moveToScreenComplete();
				} else {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					mHairView.mBitmap.compress(Bitmap.CompressFormat.JPEG,
							100, bos);
					// The action string targets MainAct, and the SCREEN extra tells it which
					// screen to open.
					Intent intentComplete = new Intent(
							"com.velratro.MainAct");
					intentComplete.putExtra("SCREEN", "CompleteActivity");
					intentComplete.putExtra("extra_array_byte",
							bos.toByteArray());
					System.gc();
					if (fileNum != -1) {
						intentComplete.putExtra(
								ConfigLib.EXTRA_FILE_NUMBER, fileNum);
					}
					sendBroadcast(intentComplete);
				}
			}
			break;
		case R.id.ib_frame:
			// Switches between the color panel and the frame panel. The hair view's Release is
			// called only when leaving the color panel.
			if (mlinearLayoutColor.getVisibility() == View.VISIBLE) {
				mHairView.Release();
				mlinearLayoutColor.setVisibility(View.GONE);
				mlayoutFrame.setVisibility(View.VISIBLE);
			} else {
				mlinearLayoutColor.setVisibility(View.VISIBLE);
				mlayoutFrame.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (MainAct.mFlgEndProccess) {
			// Disabling the button keeps repeated taps from sending more back broadcasts.
			btnBack.setEnabled(false);
			Intent intent = new Intent("com.velratro.MainAct");
			intent.putExtra("BACK", "");
			intent.putExtra(ConfigLib.EXTRA_PATH_IMAGE_MAKEUP, imgMk);
			sendBroadcast(intent);
		}
	}

	private void initControl() {
		// The photo comes from MainAct.LoadImage and is handed straight to the new hair view.
		Bitmap mbitmap = MainAct.LoadImage(this);
		mHairView = new MakeUpHairView(this, mbitmap);
		mHairView.setDrawingCacheEnabled(false);
		lnImage = (FrameLayout) findViewById(R.id.lnImage);
		imColor1 = (ImageView) findViewById(R.id.imgColor1);
		imColor2 = (ImageView) findViewById(R.id.imgColor2);
		imColor3 = (ImageView) findViewById(R.id.imgColor3);
		imColor4 = (ImageView) findViewById(R.id.imgColor4);
		imColor5 = (ImageView) findViewById(R.id.imgColor5);
		imColor6 = (ImageView) findViewById(R.id.imgColor6);
		imColor7 = (ImageView) findViewById(R.id.imgColor7);
		imColor8 = (ImageView) findViewById(R.id.imgColor8);
		alphaColor = (SeekBar) findViewById(R.id.sbColorAlpha);
		alphaColor.setProgress(ConfigLib.ALPHA_COLOR_DEFAULT);
		// Here coloralpha takes the default without ALPHA_COLOR_MIN added, unlike in
		// onProgressChanged.
		MakeUpHairAct.coloralpha = ConfigLib.ALPHA_COLOR_DEFAULT;

		bitmapOrg = getResources().getDrawable(R.drawable.img_4_2_frog);
		iconfrog = (ImageView) findViewById(R.id.iconfrog);
		nameColor = (TextView) findViewById(R.id.name_color);
		btnBack = (ImageButton) findViewById(R.id.ib_back);
		btnOk = (ImageButton) findViewById(R.id.ib_ok);
		btnFrame = (ImageButton) findViewById(R.id.ib_frame);
		im_frame = (ImageView) findViewById(R.id.im_frame);
		Prefs pref = new Prefs(MakeUpHairAct.this, "timeless");
		numberUse = pref.getIntValue("frame_count", 0);
		mlayoutFrame = (AnimationRelativeLayout) findViewById(R.id.rel);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_hair);
		mLinearLayout_scroll = (LinearLayout) mHorizontalScrollView
				.findViewById(R.id.linearLayout_hair);
		mlinearLayoutColor = (RelativeLayout) findViewById(R.id.ln_color);
		whiteLayout = (FrameLayout) findViewById(R.id.blank_layout);
		// set frame image
		((ImageView) findViewById(R.id.im_frame1))
				.setImageResource(R.drawable.img_4_3_btn_no_frame);
		((ImageView) findViewById(R.id.im_frame2))
				.setImageResource(R.drawable.img_4_3_bg_frame_2);
		((ImageView) findViewById(R.id.im_frame3))
				.setImageResource(R.drawable.img_4_3_bg_frame_3);

		// The fourth thumbnail shows its real art only after more than 4 uses, which matches the
		// lock on index 3 in onSetFrame. Below that it shows the frame 1 art.
		if (numberUse > 4) {
			((ImageView) findViewById(R.id.im_frame4))
					.setImageResource(R.drawable.img_4_3_bg_frame_4);
		} else {
			((ImageView) findViewById(R.id.im_frame4))
					.setImageResource(R.drawable.img_4_3_bg_frame_1);
		}

		// The fifth thumbnail works the same way with a threshold of 9, matching the lock on index
		// 4.
		if (numberUse > 9) {
			((ImageView) findViewById(R.id.im_frame5))
					.setImageResource(R.drawable.img_4_3_bg_frame_5);
		} else {
			((ImageView) findViewById(R.id.im_frame5))
					.setImageResource(R.drawable.img_4_3_bg_frame_1);
		}
	}

	private void initEvent() {
		imColor1.setOnClickListener(this);
		imColor2.setOnClickListener(this);
		imColor3.setOnClickListener(this);
		imColor4.setOnClickListener(this);
		imColor5.setOnClickListener(this);
		imColor6.setOnClickListener(this);
		imColor7.setOnClickListener(this);
		imColor8.setOnClickListener(this);

		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnFrame.setOnClickListener(this);

		((ImageView) findViewById(R.id.im_frame1))
				.setOnClickListener(frameOnClickListener);
		((ImageView) findViewById(R.id.im_frame2))
				.setOnClickListener(frameOnClickListener);
		((ImageView) findViewById(R.id.im_frame3))
				.setOnClickListener(frameOnClickListener);
		((ImageView) findViewById(R.id.im_frame4))
				.setOnClickListener(frameOnClickListener);
		((ImageView) findViewById(R.id.im_frame5))
				.setOnClickListener(frameOnClickListener);

		alphaColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				ShowLog.showLogTime(TAG, "onStopTrackingTouch");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				ShowLog.showLogTime(TAG, "onStartTrackingTouch");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				ShowLog.showLogTime(TAG, "onProgressChanged progress:" + progress);
				// Progress 0 maps to ALPHA_COLOR_MIN, so the stored alpha never drops below that
				// minimum.
				MakeUpHairAct.coloralpha = progress + ConfigLib.ALPHA_COLOR_MIN;
				// The hair is redrawn only once a color exists, but the preview icon is always
				// re-tinted, using the default color when none is chosen.
				if (MakeUpHairAct.colorChosen != null) {
					MakeUpHairAct.isDrawBitMap = true;
					mHairView.invalidate();
				}
				if (MakeUpHairAct.colorChosen == null) {
					setColorFrog(Constant.IMG_COLOR_DEFAULT);
				} else {
					setColorFrog(MakeUpHairAct.colorChosen);
				}
			}
		});
	}

	private void intDataColor() {
		// Both maps are cleared first, so calling this again rebuilds them without leftovers. The
		// default key is included so the preview works before any pick.
		mapColors.clear();
		mapColors.put(Constant.IMG_COLOR_1, Constant.COLOR_1);
		mapColors.put(Constant.IMG_COLOR_2, Constant.COLOR_2);
		mapColors.put(Constant.IMG_COLOR_3, Constant.COLOR_3);
		mapColors.put(Constant.IMG_COLOR_4, Constant.COLOR_4);
		mapColors.put(Constant.IMG_COLOR_5, Constant.COLOR_5);
		mapColors.put(Constant.IMG_COLOR_6, Constant.COLOR_6);
		mapColors.put(Constant.IMG_COLOR_7, Constant.COLOR_7);
		mapColors.put(Constant.IMG_COLOR_8, Constant.COLOR_8);
		mapColors.put(Constant.IMG_COLOR_DEFAULT, Constant.COLOR_DEFAULT);

		mapNameColors.clear();
		mapNameColors.put(Constant.IMG_COLOR_1, R.string.name_color_1);
		mapNameColors.put(Constant.IMG_COLOR_2, R.string.name_color_2);
		mapNameColors.put(Constant.IMG_COLOR_3, R.string.name_color_3);
		mapNameColors.put(Constant.IMG_COLOR_4, R.string.name_color_4);
		mapNameColors.put(Constant.IMG_COLOR_5, R.string.name_color_5);
		mapNameColors.put(Constant.IMG_COLOR_6, R.string.name_color_6);
		mapNameColors.put(Constant.IMG_COLOR_7, R.string.name_color_7);
		mapNameColors.put(Constant.IMG_COLOR_8, R.string.name_color_8);
		mapNameColors.put(Constant.IMG_COLOR_DEFAULT,
				R.string.name_color_default);
	}

	/**
	 * Stores the color before invalidating, so the redraw sees the new choice. Then the button
	 * highlight and preview are updated.
	 */
	private void setColorWhenSelect(String color) {
		colorChosen = color;
		isDrawBitMap = true;
		mHairView.invalidate();
		setColor(colorChosen);
		setColorFrog(colorChosen);
	}

	private void setColorFrog(String color) {
		// MULTIPLY tints the frog drawable by the color. The value is unboxed to int, so the color
		// must be a key of mapColors.
		bitmapOrg.setColorFilter(mapColors.get(color), PorterDuff.Mode.MULTIPLY);
		// The value passed to setAlpha is a 0–100 percentage, not scaled to the drawable's 0–255
		// range.
		bitmapOrg.setAlpha(getAlphaFrog(coloralpha));

		iconfrog.setImageDrawable(bitmapOrg);
		iconfrog.invalidate();
		
		
		nameColor.setText(mapNameColors.get(color));
	}

	private int getAlphaFrog(int alpha) {
		int result = ConfigLib.ALPHA_COLOR_MIN_FROG;
		int valueOfProcessAlpha = alphaColor.getMax() + ConfigLib.ALPHA_COLOR_MIN;
		// percentage of the seek bar, never below 15
		int percent = alpha * 100 / valueOfProcessAlpha;
		if (percent > ConfigLib.ALPHA_COLOR_MIN_FROG) {
			result = percent;
		}

		ShowLog.showLogTime(TAG, "Alpha of frog : " + result);
		return result;
	}

	/**
	 * reset all color buttons to their unselected image
	 */
	private void setResetColor() {
		imColor1.setImageResource(R.drawable.img_4_2_btn_1);
		imColor2.setImageResource(R.drawable.img_4_2_btn_2);
		imColor3.setImageResource(R.drawable.img_4_2_btn_3);
		imColor4.setImageResource(R.drawable.img_4_2_btn_4);
		imColor5.setImageResource(R.drawable.img_4_2_btn_5);
		imColor6.setImageResource(R.drawable.img_4_2_btn_6);
		imColor7.setImageResource(R.drawable.img_4_2_btn_7);
		imColor8.setImageResource(R.drawable.img_4_2_btn_8);
	}

	/**
	 * Clears every highlight, then lights the first button whose key is a substring of the choice.
	 * The order of checks matters because each match returns at once.
	 */
	private void setColor(String colorchosen) {
		setResetColor();
		if (colorchosen.contains(Constant.IMG_COLOR_1)) {
			imColor1.setImageResource(R.drawable.img_4_2_btn_1_on);
			return;
		}
		if (colorchosen.contains(Constant.IMG_COLOR_2)) {
			imColor2.setImageResource(R.drawable.img_4_2_btn_2_on);
			return;
		}
		if (colorchosen.contains(Constant.IMG_COLOR_3)) {
			imColor3.setImageResource(R.drawable.img_4_2_btn_3_on);
			return;
		}
		if (colorchosen.contains(Constant.IMG_COLOR_4)) {
			imColor4.setImageResource(R.drawable.img_4_2_btn_4_on);
			return;
		}
		if (colorchosen.contains(Constant.IMG_COLOR_5)) {
			imColor5.setImageResource(R.drawable.img_4_2_btn_5_on);
			return;
		}
		if (colorchosen.contains(Constant.IMG_COLOR_6)) {
			imColor6.setImageResource(R.drawable.img_4_2_btn_6_on);
			return;
		}
		if (colorchosen.contains(Constant.IMG_COLOR_7)) {
			imColor7.setImageResource(R.drawable.img_4_2_btn_7_on);
			return;
		}
		if (colorchosen.contains(Constant.IMG_COLOR_8)) {
			imColor8.setImageResource(R.drawable.img_4_2_btn_8_on);
		}
	}

	/**
	 * Decodes an asset in two passes. The first reads only the bounds. The second samples down by
	 * ceil(bitmap width / screen width); a 1500-pixel image on a 720-pixel screen gives ceil(2.08)
	 * = 3. On IOException the method returns whatever bmp holds, possibly null.
	 */
	private Bitmap decodeStream(String path, int scaleWidth, int scaleHeight) {
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			InputStream in = getAssets().open(path);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int bitmapWidth = options.outWidth;
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int scale = (int) Math.ceil((double) bitmapWidth
					/ (double) screenWidth);
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = getAssets().open(path);
			bmp = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			// ImageUtilities.scaleAndFrame resizes the sampled bitmap toward scaleWidth. The
			// scaleHeight argument is not passed on.
			Bitmap temp = new ImageUtilities().scaleAndFrame(bmp, scaleWidth, 0);
			// Only when decoding succeeded is the sampled bitmap recycled and replaced by the
			// scaled copy.
			if (bmp != null) {
				bmp.recycle();
				bmp = temp;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	private void moveToScreenComplete() {
		Bitmap bmpBackground = null;
		try {
			// The canvas takes the larger width and height of the photo and the frame, and each is
			// centered. For example, a 600x800 photo and a 640x800 frame give a 640x800 canvas
			// with the photo drawn at (20, 0).
			int wd = Math
					.max(mHairView.mBitmap.getWidth(),
							bmpFramePicture.getWidth());
			int hg = Math.max(mHairView.mBitmap.getHeight(),
					bmpFramePicture.getHeight());
			bmpBackground = Bitmap.createBitmap(wd, hg, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpBackground);
			canvas.drawBitmap(mHairView.mBitmap,
					(wd - mHairView.mBitmap.getWidth()) / 2,
					(hg - mHairView.mBitmap.getHeight()) / 2, null);
			System.gc();
			// The frame is drawn second, so it sits on top of the photo.
			canvas.drawBitmap(bmpFramePicture,
					(wd - bmpFramePicture.getWidth()) / 2,
					(hg - bmpFramePicture.getHeight()) / 2, null);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmpBackground.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			Intent intentComplete = new Intent("com.velratro.MainAct");
			intentComplete.putExtra("SCREEN", "CompleteActivity");
			intentComplete.putExtra("extra_array_byte", bos.toByteArray());
			// Unlike the no-frame path, fileNum is always added here, even when it is -1, along
			// with frameId.
			intentComplete.putExtra(ConfigLib.EXTRA_FILE_NUMBER, fileNum);
			intentComplete.putExtra(ConfigLib.EXTRA_FRAME_ID, frameId);
			sendBroadcast(intentComplete);
			// Recycling here is fine because the JPEG bytes have already been copied into the
			// intent.
			if (bmpBackground != null) {
				bmpBackground.recycle();
			}

		} catch (Exception e) {
		}
	}

	private void drawFrame(int frameId) {
		// release memory
		if (bmpFramePicture != null) {
			bmpFramePicture.recycle();
			bmpFramePicture = null;
		}
		// Builds the asset path from the index; frame 2 gives "frame/f02.png".
		String nameImage = "frame/f0" + frameId + ".png";
		bmpFramePicture = decodeStream(nameImage, mHairView.mBitmap.getWidth(),
				mHairView.mBitmap.getHeight());
		int width = bmpFramePicture.getWidth();
		int height = bmpFramePicture.getHeight();
		// The scale factors stretch the decoded frame to exactly the hair bitmap's width and
		// height, whatever the aspect ratio.
		float scaleWidth = ((float) mHairView.mBitmap.getWidth()) / width;
		float scaleHeight = ((float) mHairView.mBitmap.getHeight()) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
		bmpFramePicture = Bitmap.createBitmap(bmpFramePicture, 0, 0, width,
				height, matrix, false);
		if (bmpFramePicture != null) {
			im_frame.setImageBitmap(bmpFramePicture);
		}
	}

	/**
	 * Index 0 removes the frame. Index 3 needs at least 5 uses and index 4 at least 10. A locked
	 * tap changes nothing and keeps the current frame. Any other index decodes and shows that
	 * frame.
	 */
	public void onSetFrame(int index) {
		if (index == 0) {
			im_frame.setImageBitmap(null);
			frameId = 0;
			isDrawFrame = false;
		} else if (index == 3 && numberUse < 5) {
			// frame locked until used enough times
		} else if (index == 4 && numberUse < 10) {
			// frame locked until used enough times
		} else {
			isDrawFrame = true;
			frameId = index;
			drawFrame(frameId);
		}
	}

	/**
	 * Maps the five thumbnails, in order, to frame indices 0 through 4, where the first thumbnail
	 * means no frame.
	 */
	private View.OnClickListener frameOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.im_frame1:
				onSetFrame(0);
				break;
			case R.id.im_frame2:
				onSetFrame(1);
				break;
			case R.id.im_frame3:
				onSetFrame(2);
				break;
			case R.id.im_frame4:
				onSetFrame(3);
				break;
			case R.id.im_frame5:
				onSetFrame(4);
				break;
			}
		}
	};
}
