package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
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
import android.widget.TextView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.HairFramesLib;
import com.velratro.libs.SaveBitmapInternalLib;
import com.velratro.util.Constant;
import com.velratro.view.AlertDialogModify;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: saving a recoloured result from CompleteActivity. */
public class SaveTest extends AppTest {

	static final int MAGENTA = Color.rgb(150, 45, 57);
	static Gallery gallery;

	/** Sets up the working photo, outline and dye as MakeUpHairAct leaves them, then sends its result. */
	static Activity complete(Context main, int frameId) {
		gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Bitmap photo = photo(320, 420);
		MainAct.savePathTmp(photo, SaveBitmapInternalLib.extPath, main.getApplicationContext(), main);
		MainAct.POINT_DETECT.put(3, new HairFramesLib().getLstPointsOfMediumHair(320, 420));
		MainAct.color_backup = Constant.IMG_COLOR_6;
		MainAct.alpha_backup = "40";
		Canvas canvas = new Canvas(photo);
		Paint paint = new Paint();
		paint.setColor(MAGENTA);
		canvas.drawRect(0, 0, 320, 60, paint);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		Bundle extras = new Bundle();
		extras.putByteArray(ConfigLib.EXTRA_ARRAY_BYTE, bytes.toByteArray());
		extras.putInt(ConfigLib.EXTRA_FRAME_ID, frameId);
		return AppHost.open((MainAct) main, "CompleteActivity", extras);
	}

	/** Saves from CompleteActivity and waits for the background save to report. */
	static Dialog save(Activity complete) {
		complete.findViewById(R.id.button_complete_save).performClick();
		for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof AlertDialogModify); i++) {
			AppHost.settle();
		}
		AppHost.settle();
		return ShadowDialog.getLatestDialog();
	}

	/** The device's gallery, which takes a file path from an app built for API 22. */
	public static class Gallery extends ContentProvider {
		final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static File dir(Context context, String name) {
		return context.getDir(name, Context.MODE_PRIVATE);
	}

	@Test
	public void saveStoresTheResultTheOriginalAndThePointsOnce() {
		Activity complete = complete(main, 2);
		assertEquals(CompleteActivity.class, complete.getClass());
		Dialog saved = save(complete);
		assertEquals(complete.getString(R.string.message_save_success),
				((TextView) saved.findViewById(R.id.tv_message)).getText().toString());

		File marked = new File(dir(main, "myhairMk"), "imgMK_0.png");
		File original = new File(dir(main, "myhairNMk"), "img_0.png");
		assertTrue(new File(dir(main, "pointMakeUp"), "parcel_0").isFile());
		Bitmap result = BitmapFactory.decodeFile(marked.getPath());
		assertEquals(320, result.getWidth());
		assertTrue(Color.red(result.getPixel(160, 50)) > 120);
		assertTrue(Color.red(BitmapFactory.decodeFile(original.getPath()).getPixel(160, 50)) < 100);
		File external = new File(Environment.getExternalStorageDirectory(), "haircolor/haircolor_0.jpg");
		assertTrue(Color.red(BitmapFactory.decodeFile(external.getPath()).getPixel(160, 50)) > 120);
		assertEquals(1, gallery.rows.size());
		ContentValues values = gallery.rows.get(0);
		assertEquals(external.getAbsolutePath(), values.getAsString(MediaStore.Images.ImageColumns.DATA));
		assertEquals("image/jpeg", values.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));

		saved.findViewById(R.id.im_ok).performClick();
		complete.findViewById(R.id.button_complete_save).performClick();
		AppHost.settle();
		assertEquals(ConfigLib.MESSAGE_HAVE_SAVED_IMAGE, ShadowToast.getTextOfLatestToast());
		assertEquals(1, dir(main, "myhairMk").list().length);
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "haircolor").list().length);
		assertEquals(1, gallery.rows.size());
	}

	@Test
	public void saveNumbersAfterTheNewestPictureAndKeepsEarlierGalleryCopies() throws IOException {
		jpeg(photo(32, 42), new File(dir(main, "myhairMk"), "imgMK_4.png"));
		File earlier = jpeg(photo(32, 42), new File(Environment.getExternalStorageDirectory(), "haircolor/haircolor_5.jpg"));
		long length = earlier.length();
		save(complete(main, 0));
		assertTrue(new File(dir(main, "myhairMk"), "imgMK_5.png").isFile());
		assertTrue(new File(dir(main, "myhairNMk"), "img_5.png").isFile());
		assertTrue(new File(dir(main, "pointMakeUp"), "parcel_5").isFile());
		File copy = new File(Environment.getExternalStorageDirectory(), "haircolor/haircolor_1005.jpg");
		assertEquals(320, BitmapFactory.decodeFile(copy.getPath()).getWidth());
		assertEquals(length, earlier.length());
		assertEquals(copy.getAbsolutePath(), gallery.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
	}
}
