/*
 * Checks CompleteActivity's save, using a 320 x 420 photo with a magenta band painted over its top
 * 60 rows. One save writes the banded result, the unbanded original and the outline points into
 * private folders, plus a JPEG copy on external storage registered in the gallery. A second save
 * only shows a toast. The tests also check that new names follow the highest existing number, and
 * that the static name lists are rebuilt from disk once they are cleared.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.SaveBitmapInternalLib;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Saving a recoloured result from CompleteActivity. */
public class SaveTest extends AppTest {

	@Test
	public void saveStoresTheResultTheOriginalAndThePointsOnce() {
		// Frame id 2.
		Activity complete = complete(2);
		assertEquals(CompleteActivity.class, complete.getClass());
		Dialog saved = save(complete);
		assertEquals(complete.getString(R.string.message_save_success),
				((TextView) saved.findViewById(R.id.tv_message)).getText().toString());

		// With the folders empty, every file takes the number 0.
		File marked = new File(dir("myhairMk"), "imgMK_0.png");
		File original = new File(dir("myhairNMk"), "img_0.png");
		assertTrue(new File(dir("pointMakeUp"), "parcel_0").isFile());
		Bitmap result = BitmapFactory.decodeFile(marked.getPath());
		assertEquals(320, result.getWidth());
		// (160, 50) lies inside the band, whose red is 150.
		assertTrue(Color.red(result.getPixel(160, 50)) > 120);
		// The original is the working photo saved before the band was painted, so at this point it
		// shows the dark hair, whose red is 60.
		assertTrue(Color.red(BitmapFactory.decodeFile(original.getPath()).getPixel(160, 50)) < 100);
		File external = new File(Environment.getExternalStorageDirectory(), "haircolor/haircolor_0.jpg");
		assertTrue(Color.red(BitmapFactory.decodeFile(external.getPath()).getPixel(160, 50)) > 120);
		assertEquals(1, gallery.rows.size());
		ContentValues values = gallery.rows.get(0);
		// The gallery row carries the external file's path and the JPEG MIME type.
		assertEquals(external.getAbsolutePath(), values.getAsString(MediaStore.Images.ImageColumns.DATA));
		assertEquals("image/jpeg", values.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));

		// Closes the success dialog, then saves again.
		saved.findViewById(R.id.im_ok).performClick();
		complete.findViewById(R.id.button_complete_save).performClick();
		AppHost.settle();
		// The repeated save only shows the toast; the file counts and the gallery rows stay the
		// same.
		assertEquals(ConfigLib.MESSAGE_HAVE_SAVED_IMAGE, ShadowToast.getTextOfLatestToast());
		assertEquals(1, dir("myhairMk").list().length);
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "haircolor").list().length);
		assertEquals(1, gallery.rows.size());

		// Leaving through the Facebook share and back keeps CompleteActivity.isSave set and the
		// picture still shown, so a third save adds nothing.
		share(R.id.btnFacebook);
		tap(R.id.button_logout);
		complete = await(CompleteActivity.class);
		assertTrue(CompleteActivity.isSave);
		assertNotNull(((BitmapDrawable) ((ImageView) complete.findViewById(R.id.imageView_complete))
				.getDrawable()).getBitmap());
		tap(R.id.button_complete_save);
		assertEquals(1, dir("myhairMk").list().length);
	}

	@Test
	public void saveNumbersAfterTheNewestPictureAndKeepsEarlierGalleryCopies() throws IOException {
		// A file already numbered 4 makes 5 the next internal number.
		jpeg(photo(32, 42), new File(dir("myhairMk"), "imgMK_4.png"));
		// The external copy numbered 5 already exists; the test expects its length unchanged
		// afterwards, and the new copy under the 1005 name.
		File earlier = jpeg(photo(32, 42), new File(Environment.getExternalStorageDirectory(), "haircolor/haircolor_5.jpg"));
		long length = earlier.length();
		save(complete(0));
		assertTrue(new File(dir("myhairMk"), "imgMK_5.png").isFile());
		assertTrue(new File(dir("myhairNMk"), "img_5.png").isFile());
		assertTrue(new File(dir("pointMakeUp"), "parcel_5").isFile());
		File copy = new File(Environment.getExternalStorageDirectory(), "haircolor/haircolor_1005.jpg");
		assertEquals(320, BitmapFactory.decodeFile(copy.getPath()).getWidth());
		assertEquals(length, earlier.length());
		assertEquals(copy.getAbsolutePath(), gallery.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
	}

	/** The six-slot savers find the pictures saved before a restart and take the next slot. */
	@Test
	public void firstSlotSaveAfterARestartTakesTheNextFreeName() throws Exception {
		// Calls the slot savers directly, without CompleteActivity.
		SaveBitmapInternalLib saver = new SaveBitmapInternalLib(main);
		Bitmap picture = photo(32, 42);
		// The saves run on a daemon thread. get waits at most 10 seconds and then throws a
		// TimeoutException, so a save that never returns fails the test without keeping the JVM
		// alive.
		FutureTask<Void> saves = new FutureTask<>(() -> {
			// The first run takes slot 0; the second run, after the names are cleared, has to find
			// that file on disk and take slot 1.
			for (int run = 0; run < 2; run++) {
				// A restart begins a new process, without the names the saver remembered.
				ReflectionHelpers.setStaticField(SaveBitmapInternalLib.class, "listPathMH", null);
				ReflectionHelpers.setStaticField(SaveBitmapInternalLib.class, "listPathMK", null);
				saver.saveImgMHToInternalStorage(picture);
				saver.saveImgMKToInternalStorage(picture);
			}
			return null;
		});
		Thread worker = new Thread(saves);
		worker.setDaemon(true);
		worker.start();
		saves.get(10, TimeUnit.SECONDS);
		// The MH saver writes imgMH_ files into myMH_mh, and the MK saver writes img_ files into
		// myhairMk.
		assertTrue(new File(dir("myMH_mh"), "imgMH_1.png").isFile());
		assertTrue(new File(dir("myhairMk"), "img_1.png").isFile());
	}
}
