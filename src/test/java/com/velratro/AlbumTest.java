/*
 * Drives the album, a picture's detail screen, its edit, its share and delete, and the pick-up of
 * several pictures through the app as a user would. Each picture is laid down in the three folders
 * the save fills, under one number n. The top band of a picture's colour then tells pictures apart
 * once they are scaled into thumbnails or shown in other views.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velratro.adapter.PickupAdapter;
import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.objects.ImageInfo;
import com.velratro.util.Constant;
import com.velratro.view.PickupItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The album, a picture's detail screen and the pick-up. */
public class AlbumTest extends AppTest {

	/**
	 * One colour per saved picture in the pick-up test, so each of the five thumbnails can be
	 * recognised by its band.
	 */
	static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN };

	/** A saved picture as the save leaves it: imgMK_n in the album, img_n and parcel_n beside it. */
	private File saved(int n, int color) throws IOException {
		// The marked picture gets a 60-pixel band of the colour across its top. The original is a
		// plain photo, and the points file is left empty.
		Bitmap picture = photo(320, 420);
		Paint paint = new Paint();
		paint.setColor(color);
		new Canvas(picture).drawRect(0, 0, 320, 60, paint);
		File marked = png(picture, new File(dir("myhairMk"), "imgMK_" + n + ".png"));
		png(photo(320, 420), new File(dir("myhairNMk"), "img_" + n + ".png"));
		new FileOutputStream(new File(dir("pointMakeUp"), "parcel_" + n)).close();
		return marked;
	}

	private static File png(Bitmap picture, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The picture an image view shows once its loading is done. */
	private static Bitmap shown(ImageView view) {
		// The loading picture is told apart by its drawable's constant state. Settles up to 100
		// times while there is no drawable or only that placeholder, then expects a
		// BitmapDrawable.
		Drawable.ConstantState loading = view.getContext().getDrawable(R.drawable.empty_photo).getConstantState();
		for (int i = 0; i < 100 && (view.getDrawable() == null || view.getDrawable().getConstantState() == loading); i++) {
			AppHost.settle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static int band(Bitmap picture) {
		// Samples the middle column at 30/420 of the height, which stays inside the band at any
		// uniform scale: y = 30 at 420 high, and 15 at 210 high.
		return picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 30 / 420);
	}

	private Activity openFirst() {
		GridView grid = (GridView) tap(R.id.ib_Album).findViewById(R.id.gridview_album);
		// Waits for the first thumbnail to load before clicking, so the click opens a real
		// picture.
		shown((ImageView) grid.getChildAt(0));
		grid.getChildAt(0).performClick();
		AppHost.settle();
		return screen();
	}

	@Test
	public void albumShowsThumbnailsAndOpensTheTappedPicture() throws IOException {
		saved(0, Color.RED);
		Activity album = tap(R.id.ib_Album);
		assertEquals(AlbumActivity.class, album.getClass());
		GridView grid = (GridView) album.findViewById(R.id.gridview_album);
		assertEquals(1, grid.getCount());
		Bitmap thumb = shown((ImageView) grid.getChildAt(0));
		// Half of the 320-pixel picture width.
		assertEquals(160, thumb.getWidth());
		assertEquals(Color.RED, band(thumb));

		grid.getChildAt(0).performClick();
		AppHost.settle();
		assertEquals(ImageDetailActivity.class, screen().getClass());
		assertEquals(Color.RED, band(shown((ImageView) screen().findViewById(R.id.imageView_img_detail))));
	}

	@Test
	public void emptyAlbumOffersNoPickup() {
		Activity album = tap(R.id.ib_Album);
		assertEquals(0, ((GridView) album.findViewById(R.id.gridview_album)).getCount());
		assertEquals(View.GONE, album.findViewById(R.id.button_pickup).getVisibility());
	}

	/** Two fingers spread from near the centre towards the corners. */
	private static void pinchOut(View view) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The pointer index is shifted into the action bits, so that POINTER_DOWN and POINTER_UP
		// refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, t, MotionEvent.ACTION_DOWN, x - 40, y - 40);
		touch(view, t, MotionEvent.ACTION_POINTER_DOWN | second, x - 40, y - 40, x + 40, y + 40);
		for (int i = 1; i <= 10; i++) {
			float dx = 40 + 11 * i, dy = 40 + 16 * i;
			touch(view, t + 10 * i, MotionEvent.ACTION_MOVE, x - dx, y - dy, x + dx, y + dy);
		}
		touch(view, t + 120, MotionEvent.ACTION_POINTER_UP | second, x - 150, y - 200, x + 150, y + 200);
		touch(view, t + 130, MotionEvent.ACTION_UP, x - 150, y - 200);
	}

	/**
	 * Reads the horizontal scale from the view's image matrix, where the zooming view keeps its
	 * current placement.
	 */
	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void detailZoomsEditsWithTheSavedOutlineDyeStrengthAndFrameAndShares() {
		Activity complete = complete(2);
		save(complete).findViewById(R.id.im_ok).performClick();
		PointF[] outline = MainAct.POINT_DETECT.get(3);
		back();
		// The kept colour and strength are wiped, so what the edit screen shows below has to come
		// from the saved picture's data.
		MainAct.color_backup = null;
		MainAct.alpha_backup = null;

		Activity detail = openFirst();
		assertEquals(ImageDetailActivity.class, detail.getClass());
		ImageView picture = (ImageView) detail.findViewById(R.id.imageView_img_detail);
		float fit = scale(picture);
		pinchOut(picture);
		// The pinch must stop at exactly twice the fitted scale, within 0.001.
		assertEquals(2 * fit, scale(picture), 0.001f);

		detail.findViewById(R.id.button_img_detail_edit).performClick();
		AppHost.settle();
		MakeUpHairAct edit = (MakeUpHairAct) screen();
		// Editing has to start from the unmarked original with the same number, not from the
		// marked picture.
		assertTrue(MainAct.URI_IMAGE.endsWith("app_myhairNMk/img_0.png"));
		PointF[] restored = MainAct.POINT_DETECT.get(3);
		assertEquals(outline.length, restored.length);
		for (int i = 0; i < outline.length; i++) {
			assertEquals(outline[i], restored[i]);
		}
		assertEquals(Constant.IMG_COLOR_6, MakeUpHairAct.colorChosen);
		assertEquals(40, ((SeekBar) edit.findViewById(R.id.sbColorAlpha)).getProgress());
		assertNotNull(((ImageView) edit.findViewById(R.id.im_frame)).getDrawable());

		detail = back();
		assertEquals(ImageDetailActivity.class, detail.getClass());
		email(detail, R.id.button_img_detail_share);
		// The mailed picture must carry the dye, with its band's red within 12 of magenta's.
		assertEquals(Color.red(MAGENTA), Color.red(band(attached(detail))), 12);
		assertTrue(detail.findViewById(R.id.button_img_detail_delete).isEnabled());
	}

	@Test
	public void deleteAsksFirstThenRemovesThePictureItsOriginalAndItsPoints() throws IOException {
		File marked = saved(0, Color.RED);
		File original = new File(dir("myhairNMk"), "img_0.png");
		File points = new File(dir("pointMakeUp"), "parcel_0");
		Activity detail = openFirst();

		detail.findViewById(R.id.button_img_detail_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt names the file being deleted.
		assertEquals(detail.getString(R.string.text_cfrm_delete, "imgMK_0.png"), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
		// Cancelling keeps all three files and stays on the detail screen.
		assertTrue(marked.exists() && original.exists() && points.exists());
		assertEquals(ImageDetailActivity.class, screen().getClass());

		detail.findViewById(R.id.button_img_detail_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		// Confirming removes the picture, its original and its points file, then returns to an
		// album that is now empty.
		assertFalse(marked.exists() || original.exists() || points.exists());
		assertEquals(AlbumActivity.class, screen().getClass());
		assertEquals(0, ((GridView) screen().findViewById(R.id.gridview_album)).getCount());
	}

	@Test
	public void editTakesTheOriginalWithTheSameNumberOnly() throws IOException {
		File originals = dir("myhairNMk");
		// The originals 10 to 19 share the prefix img_1, so a match by prefix alone would hit them
		// as well.
		for (int n : new int[] { 1, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 }) {
			new File(originals, "img_" + n + ".png").createNewFile();
		}
		assertEquals(new File(originals, "img_1.png").getPath(), MainAct.getPathImageNoMarkup(main, "imgMK_1.png"));
		// With no img_2, the lookup gives null rather than a near name.
		assertNull(MainAct.getPathImageNoMarkup(main, "imgMK_2.png"));
	}

	@Test
	public void pickupTakesUpToFourAndShowsThemTogether() throws IOException {
		for (int i = 0; i < COLORS.length; i++) {
			saved(i, COLORS[i]);
		}
		Activity album = tap(R.id.ib_Album);
		assertEquals(View.VISIBLE, album.findViewById(R.id.button_pickup).getVisibility());
		Activity pickup = tap(R.id.button_pickup);
		assertEquals(PickupActivity.class, pickup.getClass());
		GridView grid = (GridView) pickup.findViewById(R.id.gridview_pickup);
		Set<Integer> picked = new HashSet<>();
		for (int i = 0; i < COLORS.length; i++) {
			PickupItemView item = (PickupItemView) grid.getChildAt(i);
			// Bands are noted only for the first four, the pictures expected to be chosen.
			if (i < 4) {
				picked.add(band(shown(item.mImageView)));
			}
			item.performClick();
			// The first four clicks show the mark, and the fifth leaves it hidden, since at most
			// four can be picked.
			assertEquals(i < 4, item.mImageView_pickup.getVisibility() == View.VISIBLE);
		}
		// The list cleared and filled again: four can be chosen anew.
		PickupAdapter adapter = (PickupAdapter) grid.getAdapter();
		ArrayList<String> paths = new ArrayList<>();
		for (ImageInfo image : adapter.getImageList()) {
			paths.add(image.getPath());
		}
		adapter.clearData();
		for (String path : paths) {
			adapter.add(path);
		}
		adapter.notifyDataSetChanged();
		AppHost.settle();
		for (int i = 0; i < 4; i++) {
			grid.getChildAt(i).performClick();
		}
		// The chosen paths come back in the order they were clicked.
		assertEquals(paths.subList(0, 4), adapter.getChosenPathFromImageList());

		Activity display = tap(R.id.button_pickup_ok);
		assertEquals(DisplayPickupActivity.class, display.getClass());
		Set<Integer> shown = new HashSet<>();
		for (int id : new int[] { R.id.imageView_pickup_1, R.id.imageView_pickup_2, R.id.imageView_pickup_3,
				R.id.imageView_pickup_4 }) {
			shown.add(band(((BitmapDrawable) ((ImageView) display.findViewById(id)).getDrawable()).getBitmap()));
		}
		// Compared as sets, so the four pictures must all appear, in any of the four places.
		assertEquals(picked, shown);
	}
}
