package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.velratro.host.AppTest;
import com.velratro.libs.ImageUtilities;
import com.velratro.util.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;

/** Rules under jobs 4 and 5: framing and turning, MainAct's decode scale, the working photo's file. */
public class WorkingPhotoTest extends AppTest {

	/** 600x900: red top third, green middle, blue bottom. */
	private static Bitmap stripes() {
		Bitmap bitmap = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, 600, 300);
		canvas.drawColor(Color.RED);
		canvas = new Canvas(bitmap);
		canvas.clipRect(0, 600, 600, 900);
		canvas.drawColor(Color.BLUE);
		return bitmap;
	}

	private static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	public void scaleAndFrameFillsAndCutsEvenlyAndRotateTurnsClockwise() {
		ImageUtilities utilities = new ImageUtilities();
		Bitmap framed = utilities.scaleAndFrame(stripes(), 800, 480);
		assertSize(800, 480, framed);
		assertEquals(Color.RED, framed.getPixel(400, 5));
		assertEquals(Color.GREEN, framed.getPixel(400, 240));
		assertEquals(Color.BLUE, framed.getPixel(400, 475));

		Bitmap whole = utilities.scaleAndFrame(stripes(), 300, 0);
		assertSize(300, 450, whole);
		assertEquals(Color.RED, whole.getPixel(150, 2));
		assertEquals(Color.BLUE, whole.getPixel(150, 447));

		Bitmap quarter = utilities.rotateAndFrame(stripes(), 90);
		assertSize(900, 600, quarter);
		assertEquals(Color.RED, quarter.getPixel(890, 300));
		Bitmap half = utilities.rotateAndFrame(stripes(), 180);
		assertSize(600, 900, half);
		assertEquals(Color.RED, half.getPixel(300, 890));
	}

	private static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void decodeByteArrayFitsLandscapeAndSquareToWidthAndPortraitToHeight() {
		MainAct.currentActivity = main;
		assertSize(320, 240, MainAct.decodeByteArray(jpeg(800, 600)));
		assertSize(320, 320, MainAct.decodeByteArray(jpeg(500, 500)));
		assertSize(235, 470, MainAct.decodeByteArray(jpeg(470, 940)));
	}

	private static String magic(String path) throws IOException {
		try (FileInputStream in = new FileInputStream(path)) {
			return Integer.toHexString(in.read()) + Integer.toHexString(in.read());
		}
	}

	@Test
	public void bothSavesWriteTheWorkingPhotoThatLoadImageReads() throws IOException {
		Prefs prefs = new Prefs(main);
		MainAct.ASSET_IMG = "frame";
		MainAct.savePathTmp(null, "png", main.getApplicationContext(), main);
		assertNull(MainAct.ASSET_IMG);
		assertNull(prefs.getStringValue("photo_saved", null));

		MainAct.savePathTmp(photo(40, 60), "JPG", main);
		File roll = new File(MainAct.URI_IMAGE_CAMERAROLL);
		assertEquals("camera_roll_tmp.JPG", roll.getName());
		assertEquals("ffd8", magic(roll.getPath()));
		assertEquals(roll.getPath(), prefs.getStringValue("photo_saved", null));
		assertSize(40, 60, MainAct.LoadImage(main));

		MainAct.savePathTmp(photo(30, 20), "png", main.getApplicationContext(), main);
		File tmp = new File(MainAct.URI_IMAGE);
		assertEquals(roll.getParent(), tmp.getParent());
		assertEquals("nameTmp.png", tmp.getName());
		assertEquals("8950", magic(tmp.getPath()));
		assertSize(30, 20, MainAct.LoadImage(main));
		assertTrue(roll.exists());
	}
}
