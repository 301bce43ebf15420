package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: saving a recoloured result from CompleteActivity. */
public class SaveTest extends AppTest {

	static final int MAGENTA = Color.rgb(150, 45, 57);

	/** Sets up the working photo, outline and dye as MakeUpHairAct leaves them, then sends its result. */
	static Activity complete(AppTest test, Context main, int frameId) {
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
		Dialog before = ShadowDialog.getLatestDialog();
		complete.findViewById(R.id.button_complete_save).performClick();
		for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == before; i++) {
			AppHost.settle();
		}
		AppHost.settle();
		return ShadowDialog.getLatestDialog();
	}

	static File dir(Context context, String name) {
		return context.getDir(name, Context.MODE_PRIVATE);
	}

	@Test
	public void saveStoresTheResultTheOriginalAndThePointsOnce() {
		Activity complete = complete(this, main, 2);
		assertEquals(CompleteActivity.class, complete.getClass());
		Dialog saved = save(complete);
		assertEquals(complete.getString(R.string.message_save_success),
				((TextView) saved.findViewById(R.id.tv_message)).getText().toString());

		File marked = new File(dir(main, "myhairMk"), "imgMK_0.png");
		File original = new File(dir(main, "myhairNMk"), "img_0.png");
		assertTrue(new File(dir(main, "pointMakeUp"), "parcel_0").isFile());
		Bitmap result = BitmapFactory.decodeFile(marked.getPath());
		assertEquals(320, result.getWidth());
		assertTrue(Color.red(result.getPixel(160, 20)) > 120);
		assertTrue(Color.red(BitmapFactory.decodeFile(original.getPath()).getPixel(160, 20)) < 100);
		File external = new File(Environment.getExternalStorageDirectory(), "haircolor/haircolor_0.jpg");
		assertTrue(Color.red(BitmapFactory.decodeFile(external.getPath()).getPixel(160, 20)) > 120);
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(main.getContentResolver()).getInsertStatements();
		assertEquals(1, inserts.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals(external.getAbsolutePath(), values.getAsString(MediaStore.Images.ImageColumns.DATA));
		assertEquals("image/jpeg", values.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));

		saved.findViewById(R.id.im_ok).performClick();
		complete.findViewById(R.id.button_complete_save).performClick();
		AppHost.settle();
		assertEquals(ConfigLib.MESSAGE_HAVE_SAVED_IMAGE, ShadowToast.getTextOfLatestToast());
		assertEquals(1, dir(main, "myhairMk").list().length);
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "haircolor").list().length);
		assertEquals(1, shadowOf(main.getContentResolver()).getInsertStatements().size());
	}
}
