/*
 * Checks MainAct's static photo handling. decodeByteArray fits a JPEG to 320 on its long side.
 * savePathTmp writes the working photo as a camera-roll JPEG or a PNG temp file, in the same
 * folder, and records its path under "photo_saved" for LoadImage to read back.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.velratro.host.AppTest;
import com.velratro.util.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;

/** Rules for the camera shot and the picked photo: MainAct's decode scale and the working photo's file. */
public class WorkingPhotoTest extends AppTest {

	private static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	private static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void decodeByteArrayFitsLandscapeAndSquareToWidthAndPortraitToHeight() {
		// The static decode runs with main as MainAct.currentActivity.
		MainAct.currentActivity = main;
		// 800 x 600 scales by 0.4 to 320 x 240, and a square fits to the width. The 470 x 940
		// portrait keeps its 1:2 shape at 235 x 470.
		assertSize(320, 240, MainAct.decodeByteArray(jpeg(800, 600)));
		assertSize(320, 320, MainAct.decodeByteArray(jpeg(500, 500)));
		assertSize(235, 470, MainAct.decodeByteArray(jpeg(470, 940)));
	}

	private static String magic(String path) throws IOException {
		try (FileInputStream in = new FileInputStream(path)) {
			// Reads the first two bytes as hex: "ffd8" begins a JPEG and "8950" begins a PNG.
			return Integer.toHexString(in.read()) + Integer.toHexString(in.read());
		}
	}

	@Test
	public void bothSavesWriteTheWorkingPhotoThatLoadImageReads() throws IOException {
		Prefs prefs = new Prefs(main);
		MainAct.ASSET_IMG = "frame";
		// With a null bitmap, ASSET_IMG is cleared and no path is stored.
		MainAct.savePathTmp(null, "png", main.getApplicationContext(), main);
		assertNull(MainAct.ASSET_IMG);
		assertNull(prefs.getStringValue("photo_saved", null));

		// The three-argument call writes the camera-roll file, keeping the extension's case as
		// given.
		MainAct.savePathTmp(photo(40, 60), "JPG", main);
		File roll = new File(MainAct.URI_IMAGE_CAMERAROLL);
		assertEquals("camera_roll_tmp.JPG", roll.getName());
		assertEquals("ffd8", magic(roll.getPath()));
		assertEquals(roll.getPath(), prefs.getStringValue("photo_saved", null));
		assertSize(40, 60, MainAct.LoadImage(main));

		MainAct.savePathTmp(photo(30, 20), "png", main.getApplicationContext(), main);
		File tmp = new File(MainAct.URI_IMAGE);
		// The PNG temp file goes in the same folder as the camera-roll file.
		assertEquals(roll.getParent(), tmp.getParent());
		assertEquals("nameTmp.png", tmp.getName());
		assertEquals("8950", magic(tmp.getPath()));
		assertSize(30, 20, MainAct.LoadImage(main));
		// Saving the PNG leaves the camera-roll JPEG in place.
		assertTrue(roll.exists());
	}
}
