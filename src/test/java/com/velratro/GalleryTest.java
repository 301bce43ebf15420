/*
 * Covers picking a gallery photo: the picker result goes through the Media provider, which
 * resolves any image Uri to the file in Media.path, and then on to AlbumConfirmActivity,
 * CamrollAdjustPosition and ViewHairActivity. pick() plays the system picker by answering the
 * ACTION_PICK request that the current screen started. The tests check placement by pinch and
 * drag, unreadable and missing files with a cancel, EXIF orientation, and a camera-roll file
 * deleted before OK.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A photo picked from the gallery, positioned under a style, becomes the working photo. */
public class GalleryTest extends AppTest {

	/** The device's MediaStore: any image Uri names the file in {@link #path}. */
	public static class Media extends ContentProvider {
		/**
		 * Set by pick() before each result. It is null when the pick was cancelled.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row with only the DATA column, whatever Uri, projection or selection is
			// asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void mediaStore() {
		// Registered before every test under MediaStore's authority, so the app's image queries
		// reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** Plays the system picker: the picker the screen asked for returns this file, or is cancelled. */
	private Activity pick(File file) {
		Activity album = screen();
		// The current screen must have started an activity for result, otherwise this throws
		// before the assert.
		ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		Media.path = file == null ? null : file.getPath();
		// The id "7" is never read, because Media.query ignores the Uri.
		Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
		// A null file answers RESULT_CANCELED with no data, and any other file answers RESULT_OK
		// with the content Uri.
		shadowOf(album).receiveResult(picker.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				file == null ? null : picked);
		AppHost.settle();
		return screen();
	}

	private File photoFile(int width, int height, String orientation) throws Exception {
		// The file name is the orientation value, so each orientation written in a test gets its
		// own file.
		File file = jpeg(photo(width, height), new File(main.getFilesDir(), "DCIM/" + orientation + ".jpg"));
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		return file;
	}

	@Test
	public void pickedPhotoIsPositionedUnderTheStyleAndSaved() throws Exception {
		tap(R.id.ib_ChangeHairColorByCamera);
		Activity confirm = pick(photoFile(600, 800, "1"));
		assertEquals(AlbumConfirmActivity.class, confirm.getClass());
		Activity adjust = tap(R.id.ibConfirmOk);
		assertEquals(CamrollAdjustPosition.class, adjust.getClass());

		tap(R.id.hairstyle1);
		// Tapping hairstyle1 selects style index 5.
		assertEquals(5, MainAct.indexHair);
		// Pinch out about 1.5 times around the middle, then drag 150 px to the right.
		View picture = adjust.findViewById(R.id.image_main);
		long t = SystemClock.uptimeMillis();
		// The two fingers start 200 px apart (x 60 and 260) and end 340 px apart (x -10 and 330),
		// both spans centred on x 160, so the span grows 1.7 times.
		touch(picture, t, MotionEvent.ACTION_DOWN, 60, 207);
		touch(picture, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 207, 260, 207);
		// x runs 50, 30, 10, -10, and the second finger mirrors it at 320 - x.
		for (int x = 50; x >= -10; x -= 20) {
			touch(picture, t, MotionEvent.ACTION_MOVE, x, 207, 320 - x, 207);
		}
		touch(picture, t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, -10, 207, 330, 207);
		touch(picture, t, MotionEvent.ACTION_UP, -10, 207);
		// A one-finger drag from x 100 to 250 in two 75 px moves.
		touch(picture, t, MotionEvent.ACTION_DOWN, 100, 207);
		touch(picture, t, MotionEvent.ACTION_MOVE, 175, 207);
		touch(picture, t, MotionEvent.ACTION_MOVE, 250, 207);
		touch(picture, t, MotionEvent.ACTION_UP, 250, 207);
		assertEquals(ViewHairActivity.class, tap(R.id.adjustActOK).getClass());

		// The saved photo is the picture as placed, under the chosen style: on the top row the
		// zoomed hair shows where the fitted picture had background, and its left edge has moved.
		Bitmap saved = BitmapFactory.decodeFile(MainAct.URI_IMAGE);
		assertEquals(320, saved.getWidth());
		assertEquals(0, Color.alpha(saved.getPixel(40, 10)));
		assertDark(saved.getPixel(260, 10));
		Bitmap style = BitmapFactory.decodeResource(main.getResources(), R.drawable.img_3_2_style_arrange);
		// The middle of the saved picture must be within 9 of the style drawable's pixel at (100,
		// 100).
		assertNear(style.getPixel(100, 100), saved.getPixel(160, saved.getHeight() / 2), 9);
		// AlbumConfirmActivity does not appear here, so the confirm screen stays out of the
		// history.
		assertEquals(Arrays.asList("SplashActivity", "HomeActivity", "AlbumImageActivity", "CamrollAdjustPosition",
				"ViewHairActivity"), MainAct.mHistoryView);
	}

	@Test
	public void unreadableFileShowsFileNotFoundAndCancelGoesHome() throws Exception {
		tap(R.id.ib_ChangeHairColorByCamera);
		File text = new File(main.getFilesDir(), "DCIM/notes.jpg");
		text.getParentFile().mkdirs();
		// A text file with a .jpg name, which cannot be decoded as an image.
		try (FileWriter out = new FileWriter(text)) {
			out.write("not a picture");
		}
		assertEquals(AlbumImageActivity.class, pick(text).getClass());
		// This file is never created.
		assertEquals(AlbumImageActivity.class, pick(new File(main.getFilesDir(), "DCIM/gone.jpg")).getClass());
		// One toast for each failed pick, and both picks leave the album screen in place.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.msgFileNotFound), ShadowToast.getTextOfLatestToast());

		// A cancelled picker returns home and drops the album screen from the history.
		assertEquals(HomeActivity.class, pick(null).getClass());
		assertEquals(Arrays.asList("SplashActivity", "HomeActivity"), MainAct.mHistoryView);
	}

	@Test
	public void exifOrientationTurnsThePickedPhoto() throws Exception {
		tap(R.id.ib_ChangeHairColorByCamera);
		// Orientation 6: a quarter turn clockwise, the hair (top) goes to the right.
		pick(photoFile(800, 600, "6"));
		Bitmap turned = BitmapFactory.decodeFile(MainAct.URI_IMAGE_CAMERAROLL);
		assertEquals(240, turned.getWidth());
		assertEquals(320, turned.getHeight());
		assertDark(turned.getPixel(200, 160));

		// Cancel goes back to the picker; orientation 3: a half turn, the hair goes to the bottom.
		tap(R.id.ibConfirmCancel);
		pick(photoFile(800, 600, "3"));
		turned = BitmapFactory.decodeFile(MainAct.URI_IMAGE_CAMERAROLL);
		// With orientation 3 the picture keeps its 320×240 landscape shape, and the dark hair
		// moves to the bottom at (160, 200).
		assertEquals(320, turned.getWidth());
		assertEquals(240, turned.getHeight());
		assertDark(turned.getPixel(160, 200));
	}

	@Test
	public void aCameraRollFileGoneBeforeOkLeavesThePositioningEmpty() throws Exception {
		tap(R.id.ib_ChangeHairColorByCamera);
		assertEquals(AlbumConfirmActivity.class, pick(photoFile(600, 800, "1")).getClass());
		// The camera-roll file is deleted after confirm, so the positioning screen opens with no
		// drawable instead of failing.
		new File(MainAct.URI_IMAGE_CAMERAROLL).delete();
		Activity adjust = tap(R.id.ibConfirmOk);
		assertEquals(CamrollAdjustPosition.class, adjust.getClass());
		assertNull(((ImageView) adjust.findViewById(R.id.image_main)).getDrawable());
	}
}
