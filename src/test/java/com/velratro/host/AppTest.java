package com.velratro.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.velratro.CompleteActivity;
import com.velratro.MainAct;
import com.velratro.R;
import com.velratro.ShareDialog;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.HairFramesLib;
import com.velratro.libs.SaveBitmapInternalLib;
import com.velratro.util.Constant;
import com.velratro.view.AlertDialogModify;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A test that starts the app at MainAct, as a person does, and moves through its screens. */
@RunWith(HostRunner.class)
public abstract class AppTest {

	/** The dye band {@link #complete(int)} paints across the top of the photo. */
	protected static final int MAGENTA = Color.rgb(150, 45, 57);
	/** The gallery {@link #complete(int)} registers. */
	protected static Gallery gallery;

	protected MainAct main;

	@Before
	public void launchApp() {
		main = AppHost.launch();
	}

	/** The screen MainAct shows now. */
	protected Activity screen() {
		return AppHost.current(main);
	}

	protected Activity open(String screen, Bundle extras) {
		return AppHost.open(main, screen, extras);
	}

	protected Activity back() {
		return AppHost.back(main);
	}

	/** Taps the view with this id on the current screen and lets the app respond. */
	protected Activity tap(int id) {
		screen().findViewById(id).performClick();
		AppHost.settle();
		return screen();
	}

	/** Sends a shot to ConfirmCameraShotActivity as the camera does and confirms it. */
	protected Activity confirmShot(Bitmap shot) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Bundle extras = new Bundle();
		extras.putByteArray("imgByteArr", bytes.toByteArray());
		open("ConfirmCameraShotActivity", extras);
		return tap(R.id.ibConfirmOk);
	}

	/** Draws a view as the screen would, and returns what it shows. */
	protected static Bitmap draw(View view) {
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown;
	}

	/**
	 * A portrait photo: grey background, a skin-coloured face in the middle and dark hair above
	 * it.
	 */
	protected static Bitmap photo(int width, int height) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.rgb(128, 128, 128));
		Paint paint = new Paint();
		paint.setColor(Color.rgb(60, 40, 30));
		canvas.drawOval(width * 0.2f, height * 0.1f, width * 0.8f, height * 0.6f, paint);
		paint.setColor(Color.rgb(230, 190, 160));
		canvas.drawOval(width * 0.3f, height * 0.25f, width * 0.7f, height * 0.6f, paint);
		return photo;
	}

	/** Writes a photo as a JPEG file. */
	protected static File jpeg(Bitmap photo, File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/** The app's private folder of this name. */
	protected File dir(String name) {
		return main.getDir(name, Context.MODE_PRIVATE);
	}

	/** Sets up the working photo, outline and dye as MakeUpHairAct leaves them, then sends its result. */
	protected Activity complete(int frameId) {
		gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Bitmap photo = photo(320, 420);
		MainAct.savePathTmp(photo, SaveBitmapInternalLib.extPath, main.getApplicationContext(), main);
		MainAct.POINT_DETECT.put(3, new HairFramesLib().getLstPointsOfMediumHair(320, 420));
		MainAct.color_backup = Constant.IMG_COLOR_6;
		MainAct.alpha_backup = "40";
		Paint paint = new Paint();
		paint.setColor(MAGENTA);
		new Canvas(photo).drawRect(0, 0, 320, 60, paint);
		return complete(photo, frameId);
	}

	/** CompleteActivity showing this picture, reached as MakeUpHairAct reaches it. */
	protected Activity complete(Bitmap picture, int frameId) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		Bundle extras = new Bundle();
		extras.putByteArray(ConfigLib.EXTRA_ARRAY_BYTE, jpeg.toByteArray());
		extras.putInt(ConfigLib.EXTRA_FRAME_ID, frameId);
		Activity complete = open("CompleteActivity", extras);
		assertEquals(CompleteActivity.class, complete.getClass());
		return complete;
	}

	/** Saves from CompleteActivity and waits for the background save to report. */
	protected static Dialog save(Activity complete) {
		complete.findViewById(R.id.button_complete_save).performClick();
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialogModify); i++) {
			AppHost.settle();
		}
		AppHost.settle();
		return ShadowDialog.getLatestDialog();
	}

	/** The device's gallery, which takes a file path from an app built for API 22. */
	public static class Gallery extends ContentProvider {
		public final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Taps share on CompleteActivity, then a button of ShareDialog; returns the screen shown. */
	protected Activity share(int button) {
		tap(R.id.button_complete_share);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		AppHost.settle();
		return screen();
	}

	/** Opens ShareDialog from a screen's share button and taps its e-mail button. */
	protected static Dialog email(Activity screen, int shareButton) {
		screen.findViewById(shareButton).performClick();
		AppHost.settle();
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals(ShareDialog.class, share.getClass());
		while (shadowOf(screen.getApplication()).getNextStartedActivity() != null) {
			// the first launch's user guide
		}
		share.findViewById(R.id.btnEmail).performClick();
		AppHost.settle();
		return share;
	}

	/** The e-mail the chooser offers, with the picture it attaches. */
	protected static Bitmap attached(Activity screen) {
		Intent chooser = shadowOf(screen.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:"), mail.getData());
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.png");
		assertEquals(Uri.fromFile(temp), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		return BitmapFactory.decodeFile(temp.getPath());
	}

	/** Waits for MainAct to show this screen, and returns it. */
	protected Activity await(Class<?> screen) {
		for (int i = 0; i < 100 && !screen.isInstance(screen()); i++) {
			AppHost.settle();
		}
		assertEquals(screen, screen().getClass());
		return screen();
	}

	/** Waits for the callbacks from the posting thread to show this message; returns its dialog. */
	protected AlertDialog awaitAlert(int message) {
		String text = main.getString(message);
		for (int i = 0; i < 100; i++) {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown instanceof AlertDialog && text.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
					return (AlertDialog) shown;
				}
			}
			AppHost.settle();
		}
		throw new AssertionError("not shown: " + text);
	}

	/** One touch event at this time, with a finger at each (x, y) pair given. */
	protected static void touch(View view, long time, int action, float... xy) {
		int fingers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** The sent picture is the photo: dark hair above a skin-coloured face, grey around. */
	protected static void assertShowsPhoto(byte[] sent) {
		Bitmap picture = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		int w = picture.getWidth(), h = picture.getHeight();
		assertNear(Color.rgb(60, 40, 30), picture.getPixel(w / 2, h * 17 / 100), 15);
		assertNear(Color.rgb(230, 190, 160), picture.getPixel(w / 2, h * 45 / 100), 15);
		assertNear(Color.rgb(128, 128, 128), picture.getPixel(w / 20, h * 9 / 10), 15);
	}

	/** Each colour channel is within tolerance of the expected one. */
	protected static void assertNear(int expected, int actual, int tolerance) {
		String msg = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
		assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance);
		assertTrue(msg, Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance);
		assertTrue(msg, Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
	}

	/** The pixel is the photo's dark hair. */
	protected static void assertDark(int pixel) {
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) < 90 && Color.blue(pixel) < 60);
	}
}
