/*
 * Runs every app screen inside one ActivityGroup frame and switches screens in response to
 * broadcasts. It also offers static helpers to load, scale, save and copy bitmaps and to report
 * free storage. A broadcast with a SCREEN or BACK extra reaches ReceiveData, which acts only while
 * mFlgEndProccess is true and then clears it. proccessOpenScreen or proccessBackPress adjusts
 * mHistoryView and posts a ChangeScreenTask, whose onPostExecute calls StartScreen on the main
 * thread. StartScreen fades out and removes the old decor view, starts the child through the
 * LocalActivityManager and fades in the new one. Static fields carry image paths, screen size and
 * detection points between screens.
 */
package com.velratro;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velratro.libs.ConfigLib;
import com.velratro.libs.FacebookDialog;
import com.velratro.util.Prefs;
import com.velratro.util.ShowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts each screen as a child activity whose decor view is the only child of lnMain. Navigation
 * is driven by broadcasts to the action "com.velratro.MainAct" carrying either a SCREEN or a
 * BACK extra, and mHistoryView keeps the stack of screen class names.
 */
public class MainAct extends ActivityGroup implements Animation.AnimationListener {
	private static final String TAG = "MainAct --- ";

	/**
	 * Starts each child screen and destroys the current one before every switch.
	 */
	private LocalActivityManager mActivityManager;
	/**
	 * Holds the decor view of the visible screen; StartScreen empties it before adding the next
	 * view, so it has at most one child after each switch.
	 */
	private FrameLayout lnMain;
	/**
	 * Shown while a switch is pending; it is dismissed at the end of StartScreen or when the group
	 * finishes.
	 */
	private ProgressDialog mProcessDialog;
	private ReceiveData mRecevieData;
	/**
	 * Duration in milliseconds of both the fade-in and the fade-out.
	 */
	private final int TIME_RUN_ANIMATION = 1000;

	/**
	 * decodeByteArray reads the display size through this activity, so it must be set before that
	 * call.
	 */
	public static Activity currentActivity;
	/**
	 * Index 0 holds the width and index 1 the height, in pixels, filled in onCreate.
	 */
	public static int[] screenDimension;
	public static int imgHair_width = 0, imgHair_height = 0;

	// hashmap chua point screen
	public static HashMap<Integer, PointF[]> POINT_DETECT = null;
	/**
	 * Path of the saved photo; LoadImage overwrites it from preferences and the first savePathTmp
	 * overload sets it.
	 */
	public static String URI_IMAGE = null;

	/**
	 * Set by the three-argument savePathTmp and read by LoadImageCameraRoll.
	 */
	public static String URI_IMAGE_CAMERAROLL = null;
	public static int ID_IMAGE = 0;
	public static int indexHair = 0;
	public static String ASSET_IMG = null;

	// rec data
	public static String FLAG_NEW_SCREEN = "FLAG_NEW_SCREEN";
	/**
	 * Gate for ReceiveData: a broadcast is handled only while this is true, and handling sets it
	 * false. Broadcasts that arrive during a switch are dropped until a fade ends, the group
	 * resumes or the camera screen starts.
	 */
	public static boolean mFlgEndProccess = true;
	/**
	 * Stack of screen simple names with the newest last; the back logic reads the top two entries.
	 */
	public static ArrayList<String> mHistoryView;
	public static String alpha_backup;
	public static String color_backup;
	public static String currentPath;

	public static FacebookDialog facebookDialog;

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED, which means read and write
	 * access; onCreate only logs the result.
	 */
	protected static boolean isSdCardWriteable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.main);

		// The map and the history are recreated with each new group instance, so state from an
		// earlier instance is dropped.
		POINT_DETECT = new HashMap<Integer, PointF[]>();
		this.mActivityManager = this.getLocalActivityManager();
		mHistoryView = new ArrayList<String>();
		lnMain = (FrameLayout) findViewById(R.id.lnMain);
		lnMain.setFocusable(true);

		// storage screen dimension
		Display mDisplay = getWindowManager().getDefaultDisplay();
		screenDimension = new int[2];
		// Display.getWidth and getHeight give the default display size in pixels; the same values
		// are copied into ConfigLib.
		screenDimension[0] = mDisplay.getWidth();
		screenDimension[1] = mDisplay.getHeight();
		ConfigLib.sDeviceHeigth = mDisplay.getHeight();
		ConfigLib.sDeviceWidth = mDisplay.getWidth();

		ShowLog.showLogError(TAG, "screen width " + screenDimension[0]
				+ "  height = " + screenDimension[1]);

		// register receiver
		mRecevieData = new ReceiveData();
		IntentFilter intent = new IntentFilter("com.velratro.MainAct");
		// From API 33 a receiver registered at runtime must say whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, and older levels use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(mRecevieData, intent,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(mRecevieData, intent);
		}

		mProcessDialog = new ProgressDialog(this);
		mProcessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mProcessDialog.setMessage(this.getResources().getString(
				R.string.msg_proccessing));

		// The first screen is started directly rather than through a broadcast, then pushed as the
		// bottom history entry. A BACK while it is the only entry finishes the group.
		this.StartScreen("SplashActivity", true, null);
		MainAct.mHistoryView.add("SplashActivity");

		mFlgEndProccess = true;

		if (isSdCardWriteable()) {
			System.out.println("co DSCard");
			Log.e("dev2", "co DSCard");
		} else {
			System.out.println("KHONG co DSCard");
			Log.e("dev2", "KHONG co DSCard");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		System.out.println("Dev1----onResume");
		super.onResume();
		// Reopens the broadcast gate whenever the group comes back to the foreground.
		this.mFlgEndProccess = true;
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException. The
		// back and end paths may already have unregistered it, so the exception is swallowed here.
		try {
			this.unregisterReceiver(mRecevieData);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		System.out.println("Dev1---onBackPressed-MainAct");

		// When the current child handles back itself, nothing more happens here. Otherwise a BACK
		// broadcast is sent, so it passes the same mFlgEndProccess gate as any other switch.
		if (onBackPressedForChildAct()) {

			if (mHistoryView.size() > 0) {
				Intent intent = new Intent("com.velratro.MainAct");
				intent.putExtra("BACK", "");
				this.sendBroadcast(intent);
			} else {
				super.onBackPressed();
				this.unregisterReceiver(mRecevieData);
			}

		}
	}

	/**
	 * Returns false after passing back to the current child when that child's toString contains
	 * one of six screen names, and true otherwise, including when no child is current. The default
	 * toString starts with the full class name, so "com.velratro.ViewHairActivity@…" matches
	 * "ViewHairActivity".
	 */
	public boolean onBackPressedForChildAct() {
		LocalActivityManager mLocMng = this.getLocalActivityManager();
		Activity currentAct = null;
		if (mLocMng != null) {
			currentAct = mLocMng.getCurrentActivity();
		}

		if (currentAct != null) {
			String NameAct = currentAct.toString();

			if (NameAct != null && NameAct.contains("ImagesInFolderActivity")) {
				currentAct.onBackPressed();
				return false;
			}

			if (NameAct != null && NameAct.contains("ViewHairActivity")) {
				currentAct.onBackPressed();
				return false;
			}

			if (NameAct != null && NameAct.contains("MakeUpHairAct")) {
				currentAct.onBackPressed();
				return false;
			}

			if (NameAct != null && (NameAct.contains("FacebookActivity"))) {
				currentAct.onBackPressed();
				return false;
			}

			if (NameAct != null && (NameAct.contains("TwitterShareActivity"))) {
				currentAct.onBackPressed();
				return false;
			}

			if (NameAct != null && (NameAct.contains("TwitterLoginActivity"))) {
				currentAct.onBackPressed();
				return false;
			}

		}

		return true;
	}

	/**
	 * Bytes free to the app on the data partition, computed as block size times available blocks.
	 * Both are held as long, so 4096 × 2,000,000 = 8,192,000,000 does not overflow.
	 */
	public static long getFreeMemory() {
		File data_path = Environment.getDataDirectory();
		StatFs stat = new StatFs(data_path.getPath());

		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		long free_internal_memory = blockSize * availableBlocks;
		ShowLog.showLogDebug("dev2", "free memory: " + free_internal_memory);

		return free_internal_memory;
	}

	/**
	 * Load new screen
	 * 
	 * @param className
	 * @param newScreen
	 * @param mBundle
	 */
	private void StartScreen(String className, boolean newScreen,
			Bundle mBundle) {
		try {

			// delete cach folder
			getApplication().getCacheDir().delete();

			this.resetParameter(className, newScreen);

			// The camera screen is locked to landscape and every other screen to portrait, before
			// the child activity is started.
			if (className.equals("CameraShotActivity")) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}

			// className must be the simple name of a class in com.velratro. An unknown name
			// throws here, and the catch leaves the current screen and the progress dialog as they
			// were.
			Intent intent = new Intent(this,
					Class.forName("com.velratro." + className));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// format animation
			boolean mDonotAnimationOld = false;
			boolean mDonotAnimationNew = false;

			// FLAG_NEW_SCREEN tells the child whether it was opened going forward (true) or
			// reached by going back (false).
			if (newScreen) {
				intent.putExtra(MainAct.FLAG_NEW_SCREEN, true);
			} else {
				intent.putExtra(MainAct.FLAG_NEW_SCREEN, false);
			}

			// Only a bundle can suppress the fades; without one, both run. The bundle's extras are
			// also copied onto the intent, so the child receives SCREEN, DONOT_ANIMATION and
			// anything else the sender added.
			if (mBundle != null) {
				boolean[] mCheckAnim = this.checkAnimationRun(mBundle);
				mDonotAnimationNew = mCheckAnim[0];
				mDonotAnimationOld = mCheckAnim[1];
				intent.putExtras(mBundle);
			}

			// animation old screen
			this.proccessAnimationOldView(mDonotAnimationOld, newScreen);

			// them screen moi de dong slide in
			this.proccessAnimationNewView(className, intent, mDonotAnimationNew, newScreen);
			// The dialog is dismissed only after the new child has been started and attached.
			mProcessDialog.dismiss();

			// proccessOpenScreen opens the camera screen with DONOT_ANIMATION 2, so neither fade
			// runs and no onAnimationEnd would reopen the gate. The gate is reopened here instead.
			if (className.equals("CameraShotActivity")) {
				mFlgEndProccess = true;
			}

		} catch (Exception e) {

			// Any failure, an unknown class name included, is only printed. The dialog and the
			// closed gate then stay as they are until onResume reopens the gate.
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the bytes twice: first only the bounds, to learn the orientation, then the full
	 * image. The result is scaled uniformly so that its wider dimension matches the display.
	 */
	public static Bitmap decodeByteArray(byte[] buffer) {

		BitmapFactory.Options optionsSize = new BitmapFactory.Options();
		optionsSize.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(buffer), null,
				optionsSize);

		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap btmTemp = BitmapFactory.decodeStream(new ByteArrayInputStream(
				buffer), null, options);

		float scaleWidth = 0;
		/*
		 * phai tinh lai width va height neu khong anh se ko lap day kin xung
		 * quanh view
		 */
		if (optionsSize.outWidth >= optionsSize.outHeight) {
			// For a landscape or square image the scale is display width over bitmap width; for
			// example, 800×600 on a 720-wide display gives 0.9 and a 720×540 result. For a
			// portrait image it is display height over bitmap height; for example, 600×800 on a
			// 1280-high display gives 1.6 and a 960×1280 result.
			scaleWidth = ((float) currentActivity.getWindowManager()
					.getDefaultDisplay().getWidth())
					/ btmTemp.getWidth();
		} else {
			scaleWidth = ((float) currentActivity.getWindowManager()
					.getDefaultDisplay().getHeight())
					/ btmTemp.getHeight();
		}

		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleWidth);
		return Bitmap.createBitmap(btmTemp, 0, 0, btmTemp.getWidth(),
				btmTemp.getHeight(), matrix, false);

	}

	/**
	 * Process back press of all actitvity
	 */
	private void proccessBackPress(Bundle mBundle) {
		boolean mFlgDetectFace = false;
		System.out.println("MainAct --- back,into");
		// dang detect face khong duoc back
		if (!mFlgDetectFace) {
			// ReceiveData calls this only when the history holds at least two entries, so index
			// size − 2 exists. That entry is the screen to return to.
			String mClassname = mHistoryView.get(mHistoryView.size() - 2);
			
			// Going back from HomeActivity ends the whole group instead of showing the screen
			// beneath it. For example, history [SplashActivity, HomeActivity] finishes rather than
			// reshowing SplashActivity.
			if(mHistoryView.get(mHistoryView.size() - 1).equals("HomeActivity")){
				System.out.println("MainAct --- end");
				this.unregisterReceiver(mRecevieData);
				mRecevieData = null;
				mProcessDialog.dismiss();
				finish();
			}else{
				if (!mProcessDialog.isShowing()) {
					mProcessDialog.show();
				}
				// The top entry is popped and the target stays as the new top. The target is
				// restarted with newScreen false, so it is not pushed a second time.
				mHistoryView.remove(mHistoryView.size() - 1);
				new ChangeScreenTask(mClassname, false, mBundle).execute();
				// The current child is destroyed at once, while its replacement starts only when
				// the task's onPostExecute runs on a later main-thread turn.
				mActivityManager.destroyActivity(mActivityManager.getCurrentId(), true);
			}
		}
	}

	/**
	 * Process open new screen
	 * 
	 * @param mBundle
	 *            : infor of screen open
	 */
	private void proccessOpenScreen(Bundle mBundle) {
		String className = mBundle.getString("SCREEN");
		// The camera screen opens without the progress dialog.
		if (!mProcessDialog.isShowing() && !className.equals("CameraShotActivity")) {
			mProcessDialog.show();
		}
		mActivityManager.destroyActivity(mActivityManager.getCurrentId(), true);

		// DONOT_ANIMATION is set to 2 when opening the camera screen, which skips both fades, and
		// to 1 when leaving it, which skips only the old view's fade-out. Any value the sender
		// supplied is overwritten only in these two cases.
		if (mBundle.getString("SCREEN").equals("CameraShotActivity")) {
			// ko chay dong tu bat dong bo camshot denac active
			mBundle.putInt("DONOT_ANIMATION", 2);
		} else if (mHistoryView.get(mHistoryView.size() - 1).equals(
				"CameraShotActivity")) {
			// ko chay dong bat dong bo denca camshot
			mBundle.putInt("DONOT_ANIMATION", 1);
		}

		new ChangeScreenTask(mBundle.getString("SCREEN"), true, mBundle)
				.execute();
		// With NO_HISTORY true, the screen is shown but not pushed. For example, with history [A,
		// B], if B opens C this way the history stays [A, B], and BACK from C pops B and shows A.
		if (!mBundle.getBoolean("NO_HISTORY")) {
			mHistoryView.add(mBundle.getString("SCREEN"));
		}

	}

	private void resetParameter(String className, boolean newScreen) {

	}

	/**
	 * Maps DONOT_ANIMATION to flags. Values 1 and 4 suppress only the old view's fade-out, 2 and 3
	 * suppress both fades, and a missing key (−1) or any other value suppresses neither. The array
	 * is ordered {new, old}, the order StartScreen reads.
	 */
	private boolean[] checkAnimationRun(Bundle mBundle) {
		boolean mDonotAnimationOld = false;
		boolean mDonotAnimationNew = false;

		int mType = mBundle.getInt("DONOT_ANIMATION", -1);
		switch (mType) {
		case 1:
			mDonotAnimationOld = true;
			break;
		case 2:
			mDonotAnimationOld = true;
			mDonotAnimationNew = true;
			break;
		case 3:
			mDonotAnimationOld = true;
			mDonotAnimationNew = true;
			break;
		case 4:
			mDonotAnimationOld = true;
			break;
		}

		boolean[] mRs = new boolean[] { mDonotAnimationNew, mDonotAnimationOld };

		return mRs;
	}

	/**
	 * Process animation of old screen
	 * 
	 * @param mDonotAnimationOld
	 * @param newScreen
	 */
	private void proccessAnimationOldView(boolean mDonotAnimationOld,
			boolean newScreen) {

		// The last child fades out only when one exists and the fade is not suppressed.
		// removeAllViews runs in both cases, so the container is always empty before the new view
		// is added.
		if (lnMain.getChildCount() > 0 && !mDonotAnimationOld) {

			View mViewOld = lnMain.getChildAt(lnMain.getChildCount() - 1);
			this.animationFadeOut(mViewOld);
			mViewOld.destroyDrawingCache();

		}
		lnMain.removeAllViews();
	}

	/**
	 * Process animation of new screen
	 * 
	 * @param className
	 * @param intent
	 * @param mDonotAnimationNew
	 * @param newScreen
	 */
	private void proccessAnimationNewView(String className, Intent intent,
			boolean mDonotAnimationNew, boolean newScreen) {

		// them screen moi de chay animation
		View mViewNew = mActivityManager.startActivity(className, intent)
				.getDecorView();
		// The started child's decor view becomes the only child of lnMain.
		lnMain.addView(mViewNew);

		if (!mDonotAnimationNew) {
			this.animationFadeIn(mViewNew);
		}
	}

	private void animationFadeIn(View mView) {
		if (mView != null) {
			// Fades alpha from 0 to 1 over TIME_RUN_ANIMATION ms. The group is the listener, so
			// the end of the fade reopens the broadcast gate.
			Animation mAnimation = new AlphaAnimation(0, 1);
			mAnimation.setDuration(TIME_RUN_ANIMATION);
			mAnimation.setAnimationListener(this);
			mView.startAnimation(mAnimation);
		}
	}

	private void animationFadeOut(View mView) {
		if (mView != null) {
			// Fades alpha from 1 to 0, with the same duration and listener as the fade-in.
			Animation mAnimation = new AlphaAnimation(1, 0);
			mAnimation.setDuration(TIME_RUN_ANIMATION);
			mAnimation.setAnimationListener(this);
			mView.startAnimation(mAnimation);
		}
	}

	/** ---------------------- EVENT FOR ANIMATION ---------------------- */
	@Override
	public void onAnimationEnd(Animation animation) {
		// The end of any fade reopens the gate, so when both fades run, whichever ends first lets
		// the next broadcast through.
		mFlgEndProccess = true;

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Loads the photo whose path is stored in the preferences.
	 */
	public static Bitmap LoadImage(Context context) {
		System.gc();
		Bitmap mBitmap = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		System.out.println("MainAct --- LoadImage");

		// decode image
		option.inSampleSize = ConfigLib.DRAW_OPTION;
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// The path is always taken from the photo_saved preference and overwrites URI_IMAGE. Both
		// savePathTmp overloads write that key, so it may point at the camera-roll copy.
		URI_IMAGE = new Prefs(context).getStringValue("photo_saved",
				null);
		if (URI_IMAGE != null) {
			// decodeFile returns null when the file is missing or cannot be decoded, and that null
			// is returned.
			mBitmap = BitmapFactory.decodeFile(URI_IMAGE, option);

		} else {
			Log.e("LOADIMAGE", "LOAD IMAGE FAIL !!!!!!!!!!!!");
		}

		return mBitmap;
	}

	public static Bitmap LoadImageCameraRoll() {
		System.gc();
		Bitmap mBitmap = null;

		// Reads only the static path, not the preferences, so in a fresh process it returns null
		// until the three-argument savePathTmp has run.
		if (URI_IMAGE_CAMERAROLL != null) {
			mBitmap = BitmapFactory.decodeFile(URI_IMAGE_CAMERAROLL);
			if (mBitmap != null) {
				ShowLog.showLogDebug(TAG, "bitmap saving width: "
						+ mBitmap.getWidth() + " height: " + mBitmap.getHeight());
			}
		} else {
			Log.e("LOADIMAGE", "LOAD IMAGE FAIL !!!!!!!!!!!!");
		}

		return mBitmap;
	}

	/**
	 * Expects a name like "imgMK_12.png". It parses 12 and returns the first file in myhairNMk
	 * whose name contains "img_12.", or null if none matches. A name without "imgMK_" or without a
	 * number after it throws.
	 */
	public static String getPathImageNoMarkup(Context context, String fileMarkupName){
		String temp[] = fileMarkupName.split("imgMK_");
		temp = temp[1].split("\\.");
		int num = Integer.parseInt(temp[0]);
		ContextWrapper cw = new ContextWrapper(context);
		// getDir creates the private directory if it does not exist yet.
		File directory = cw.getDir("myhairNMk", Context.MODE_PRIVATE);
		File[] files = directory.listFiles();
		for (int i = 0; i < files.length; i++) {
			// Requiring the dot after the number keeps num 1 from matching "img_12.png". Files are
			// checked in listFiles order, and the first match wins.
			if(files[i].getName().contains("img_" + num + ".")){
				return files[i].toString();
			}
		}
		
		return null;
	}
	
	/**
	 * Makes a mutable ARGB_8888 copy by writing the pixels into a memory-mapped temp file,
	 * recycling the source, and drawing the pixels back one row at a time. The source and the copy
	 * therefore need not both be in the heap at once. If the file cannot be opened or mapped, the
	 * source is returned unchanged.
	 */
	public static Bitmap convertToMutable(Context context, Bitmap imgIn) {
		Bitmap bitmap;
		try {
			//this is the file going to use temporally to save the bytes.
			// This file will not be a image, it will store the raw image data.
			File file = new File(context.getCacheDir()+File.separator+"temp.tmp");

			//Open an RandomAccessFile
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

			// get the width and height of the source bitmap.
			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			Bitmap.Config type = imgIn.getConfig();

			//Copy the byte to the file
			FileChannel channel = randomAccessFile.getChannel();
			// The mapping is rowBytes × height bytes; a 1000×800 ARGB_8888 bitmap has rowBytes
			// 4000, so the mapping is 3,200,000 bytes.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes()*height);
			imgIn.copyPixelsToBuffer(map);
			//recycle the source bitmap, this will be no longer used.
			int bytePerPixel = imgIn.getRowBytes()/width;
			imgIn.recycle();
			imgIn = null;
			System.gc();      // try to force the bytes from the imgIn to be released

			//Create a new bitmap to load the bitmap again. Probably the memory will be available. 
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint p = new Paint();
			
			Bitmap tempBit = null;
			
			// copy the raw data back one row at a time
			for (int y = 1; y <= height; y++) {
				tempBit = Bitmap.createBitmap(width, 1, type);

				// Row y − 1 starts at byte (y − 1) × bytePerPixel × width; in a 1000-wide
				// ARGB_8888 bitmap, y = 3 starts at 8000. This assumes rows carry no padding
				// beyond width × bytePerPixel.
				map.position((y-1)*bytePerPixel*width);
				tempBit.copyPixelsFromBuffer(map);
				// Each row is read into a one-pixel-high bitmap of the source config and drawn at
				// its row, and the canvas converts it to ARGB_8888.
				canvas.drawBitmap(tempBit, 0, y - 1, p);
				
				tempBit.recycle();
				tempBit = null;
			}

			//close the file
			channel.close();
			randomAccessFile.close();
			
			// delete the temp file
			file.delete();

			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imgIn;      
	}
	
	public static void recycle(ImageView iv)
	{
	  Drawable d = iv.getDrawable();
	  // Only a BitmapDrawable is cleared; any other drawable stays attached to the view.
	  if (d instanceof BitmapDrawable)
	  {
	    // The view lets go of the bitmap, which is not recycled: one from the resources is shared
	    // through their cache with the next view that shows the same image.
	    iv.setImageBitmap(null); // clean up, not sure if required
	    iv.setImageDrawable(null); // clean up, not sure if required
	  }
	}
	
	/**
	 * Free memory of a bitmap
	 * 
	 * @param mBitmap
	 */
	public static void clearBitmap(Bitmap mBitmap) {
		// Null is ignored. A recycled bitmap must not be drawn or read afterwards.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	/**
	 * Writes app-private my_vm_tmp/nameTmp.<ext>, replacing the previous file. The format is PNG
	 * for "png" and JPEG at quality 100 for anything else, so "jpg" gives a JPEG nameTmp.jpg. The
	 * path is returned even when the file could not be opened.
	 */
	private static String saveToInternalStorageTmp(Bitmap bitmapImage,
			String extPath, Context appContext) {
		FileOutputStream fos = null;
		String filename = "nameTmp." + extPath;
		ContextWrapper cw = new ContextWrapper(appContext);
		File directory = cw.getDir("my_vm_tmp", Context.MODE_PRIVATE);
		File mypath = new File(directory, filename);

		try {
			fos = new FileOutputStream(mypath);

			// Use the compress method on the Bitmap object to write image to
			// the OutputStream
			if ("png".equals(extPath)) {
				bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} else {
				bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, "saveToInternalSorage => " + e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		return mypath.toString();
	}

	/**
	 * Same as saveToInternalStorageTmp but named camera_roll_tmp.<ext>, so this copy and the
	 * nameTmp copy do not overwrite each other.
	 */
	private static String saveToInternalStorageTmpCameraRoll(
			Bitmap bitmapImage, String extPath, Context appContext) {
		FileOutputStream fos = null;
		String filename = "camera_roll_tmp." + extPath;
		ContextWrapper cw = new ContextWrapper(appContext);
		File directory = cw.getDir("my_vm_tmp", Context.MODE_PRIVATE);
		File mypath = new File(directory, filename);

		try {
			fos = new FileOutputStream(mypath);

			// Use the compress method on the Bitmap object to write image to
			// the OutputStream
			if ("png".equals(extPath)) {
				bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} else {
				bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, "saveToInternalSorage => " + e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		return mypath.toString();
	}

	/**
	 * Writes the file through appContext and the preference through thisContext. ASSET_IMG is
	 * cleared even for a null bitmap, while a null bitmap leaves URI_IMAGE and the preference
	 * unchanged.
	 */
	public static void savePathTmp(Bitmap mBitmap, String extPath,
			Context appContext, Context thisContext) {
		String path = null;
		if (mBitmap != null) {
			ShowLog.showLogDebug(TAG, "bitmap before width: "
					+ mBitmap.getWidth() + " height: " + mBitmap.getHeight());

			ShowLog.showLogDebug(TAG, "bitmap after width: "
					+ mBitmap.getWidth() + " height: " + mBitmap.getHeight());
			path = saveToInternalStorageTmp(mBitmap, extPath, appContext);
		}

		ASSET_IMG = null;

		if (path != null) {
			URI_IMAGE = path;

			new Prefs(thisContext)
					.putStringValue("photo_saved", path);
		}

	}

	/**
	 * Saves the camera_roll_tmp copy and sets URI_IMAGE_CAMERAROLL. It stores the path under the
	 * same photo_saved key, so a later LoadImage reads this copy.
	 */
	public static void savePathTmp(Bitmap mBitmap, String extPath,
			Context thisContext) {
		String path = null;
		if (mBitmap != null) {
			ShowLog.showLogDebug(TAG, "bitmap saving width: "
					+ mBitmap.getWidth() + " height: " + mBitmap.getHeight());
			path = saveToInternalStorageTmpCameraRoll(mBitmap, extPath,
					thisContext);
		}

		if (path != null) {
			URI_IMAGE_CAMERAROLL = path;

			new Prefs(thisContext)
					.putStringValue("photo_saved", path);
		}

	}

	public static float getInternalFreeSpace() {
		StatFs stat = new StatFs(Environment.getDataDirectory()
				.getAbsolutePath());

		// Free space on the data partition in MiB. The float product avoids int overflow, so
		// 2,000,000 blocks × 4096 bytes / 1,048,576 = 7812.5.
		float free = (stat.getAvailableBlocks() * (float) stat
				.getBlockSize()) / (1024 * 1024);

		return free;
	}

	/**
	 * Returns five frame drawables for a use count, with the last slot always the no-frame button.
	 * Below 5 the first two slots are frame_1, from 5 to 9 frame_4 fills the second slot, and from
	 * 10 up frame_5 also fills the first; for example, 7 gives {1, 4, 3, 2, no frame}.
	 */
	public static Integer[] getListFrame(int numUse) {

		Integer mListFrame[];

		if (numUse < 5) {
			mListFrame = new Integer[] { R.drawable.img_4_3_bg_frame_1,
					R.drawable.img_4_3_bg_frame_1,
					R.drawable.img_4_3_bg_frame_3,
					R.drawable.img_4_3_bg_frame_2, R.drawable.img_4_3_btn_no_frame };
		} else if (numUse < 10) {

			mListFrame = new Integer[] { R.drawable.img_4_3_bg_frame_1,
					R.drawable.img_4_3_bg_frame_4,
					R.drawable.img_4_3_bg_frame_3,
					R.drawable.img_4_3_bg_frame_2, R.drawable.img_4_3_btn_no_frame };
		} else {

			mListFrame = new Integer[] { R.drawable.img_4_3_bg_frame_5,
					R.drawable.img_4_3_bg_frame_4,
					R.drawable.img_4_3_bg_frame_3,
					R.drawable.img_4_3_bg_frame_2, R.drawable.img_4_3_btn_no_frame };

		}

		return mListFrame;
	}

	public static void getSizeScreen(final WindowManager windowManager,
			Integer mainWidth, Integer mainHeight) {

		Display defaultDisplay = windowManager.getDefaultDisplay();
		mainWidth = defaultDisplay.getWidth();
		mainHeight = defaultDisplay.getHeight();
	}

	private class ReceiveData extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			System.out.println("MainAct --- onReceive");
			// proccess data received
			if (mBundle != null && mFlgEndProccess) {
				mFlgEndProccess = false;
				// SCREEN takes precedence when an intent carries both SCREEN and BACK.
				if (mBundle.getString("SCREEN") != null) {
					proccessOpenScreen(mBundle);
				} else if (mBundle.getString("BACK") != null) {
					System.out.println("MainAct --- " + mHistoryView);
					// With only the first screen left in the history, BACK finishes the group.
					if(mHistoryView.size() > 1){
						proccessBackPress(mBundle);
					}else{
						System.out.println("MainAct --- end");
						MainAct.this.unregisterReceiver(mRecevieData);
						mProcessDialog.dismiss();
						finish();
					}
				} 
			} 
		}
	}

	/**
	 * doInBackground does nothing, so execute only defers StartScreen to onPostExecute on the main
	 * thread, after the current broadcast handling has returned.
	 */
	class ChangeScreenTask extends AsyncTask {

		String className;
		boolean newScreen;
		Bundle mBundle;

		public ChangeScreenTask(String className, boolean newScreen,
				Bundle mBundle) {
			this.className = className;
			this.newScreen = newScreen;
			this.mBundle = mBundle;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			StartScreen(className, newScreen, mBundle);
		}
	}

}
