/*
 * Covers the DetectHairView outline on ViewHairActivity. Its starting bullets must equal the
 * HairFramesLib points for the style and photo size. Dragging a bullet moves it by the screen
 * distance divided by the fit scale. OK hands the points to MakeUpHairAct through
 * MainAct.POINT_DETECT. view() maps photo coordinates to view coordinates with the same
 * fit-and-centre rule, and points() flattens PointF arrays so assertArrayEquals can compare them
 * with a tolerance.
 */
package com.velratro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velratro.host.AppTest;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.HairFramesLib;
import com.velratro.view.DetectHairView;


import org.junit.Test;

/** The hair outline over the working photo, fitted by dragging its bullets. */
public class HairOutlineTest extends AppTest {

	@Test
	public void draggedBulletsAreTheOutlineMakeUpGets() {
		MainAct.indexHair = ConfigLib.STYLE_ARRANGE;
		ViewHairActivity fit = (ViewHairActivity) confirmShot(photo(720, 1280));
		DetectHairView outline = fit.mDetectFaceView;
		// Tolerance 0: the starting outline must match the library points exactly.
		assertArrayEquals(points(new HairFramesLib().getLstPointsOfArrange(720, 1280)), points(outline.removePoint), 0);

		// A press away from every bullet moves nothing.
		float[] before = points(outline.removePoint);
		// These coordinates are view-relative, and (5, 5) is assumed to be away from every bullet.
		drag(outline, 5, 5, 60, 60);
		assertArrayEquals(before, points(outline.removePoint), 0);

		// The crown bullet, dragged 12 and 20 screen pixels, moves that far in photo pixels.
		float scale = Math.min(outline.getWidth() / 720f, outline.getHeight() / 1280f);
		// Because points() interleaves x and y, this crown point is entry 8, with its x and y at
		// indexes 16 and 17.
		PointF crown = view(outline, new PointF(354, 45.24138f));
		drag(outline, crown.x, crown.y, crown.x + 12, crown.y + 20);
		before[16] += 12 / scale;
		before[17] += 20 / scale;
		// A tolerance of 0.5 absorbs rounding in the view-to-photo conversion.
		assertArrayEquals(before, points(outline.removePoint), 0.5f);

		assertSame(MakeUpHairAct.class, tap(R.id.btnOK).getClass());
		// The edited outline is expected at entry 3 of MainAct.POINT_DETECT.
		assertArrayEquals(before, points(MainAct.POINT_DETECT.get(3)), 0.5f);
	}

	@Test
	public void eachStyleShowsItsOwnOutline() {
		// Saves a 480×800 working photo, so every open of ViewHairActivity below fits that size.
		MainAct.savePathTmp(photo(480, 800), "png", main.getApplicationContext(), main);
		HairFramesLib frames = new HairFramesLib();
		// Indexed by the ConfigLib style constants, which the loop below takes to be 0 to 5.
		PointF[][] styles = new PointF[6][];
		styles[ConfigLib.STYLE_ARRANGE] = frames.getLstPointsOfArrange(480, 800);
		styles[ConfigLib.STYLE_LONG] = frames.getLstPointsOfLongHair(480, 800);
		styles[ConfigLib.STYLE_MEDIUM] = frames.getLstPointsOfMediumHair(480, 800);
		styles[ConfigLib.STYLE_BOB] = frames.getLstPointsOfBob(480, 800);
		styles[ConfigLib.STYLE_SHORTBOB] = frames.getLstPointsOfShortBob(480, 800);
		styles[ConfigLib.STYLE_SHORT] = frames.getLstPointsOfShortHair(480, 800);
		for (int style = 0; style < 6; style++) {
			MainAct.indexHair = style;
			DetectHairView outline = ((ViewHairActivity) open("ViewHairActivity", null)).mDetectFaceView;
			assertArrayEquals(points(styles[style]), points(outline.removePoint), 0);
			Bitmap shown = draw(outline);
			for (PointF p : styles[style]) {
				PointF at = view(outline, p);
				// Each bullet must be drawn in rgb(30, 100, 255) at its mapped position, truncated
				// to whole pixels.
				assertEquals(Color.rgb(30, 100, 255), shown.getPixel((int) at.x, (int) at.y));
			}
			// Going back home before the next style makes each iteration open a new
			// ViewHairActivity.
			assertSame(HomeActivity.class, back().getClass());
		}
	}

	/** Where the view shows a photo point: the photo is fitted to the view and centred. */
	private static PointF view(DetectHairView outline, PointF p) {
		// Worked example: a 720×1280 photo in a 1080×1600 view gives scale min(1.5, 1.25) = 1.25,
		// shown 900×1600, so x is offset by 90 and (354, 45.24) maps to about (532.5, 56.6).
		float scale = Math.min(outline.getWidth() / (float) MainAct.imgHair_width,
				outline.getHeight() / (float) MainAct.imgHair_height);
		return new PointF((outline.getWidth() - MainAct.imgHair_width * scale) / 2 + p.x * scale,
				(outline.getHeight() - MainAct.imgHair_height * scale) / 2 + p.y * scale);
	}

	/** A finger on the screen: down at one place in the view, moved to another, lifted. */
	private void drag(View view, float fromX, float fromY, float toX, float toY) {
		int[] at = new int[2];
		// Adds the view's offset in the window, because the events go to the decor view and not to
		// the view itself.
		view.getLocationInWindow(at);
		View window = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
		// One move jumps straight to the target, 50 ms after the press and 50 ms before the lift.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
	}

	private static float[] points(PointF[] points) {
		// Layout is x0, y0, x1, y1, and so on.
		float[] xy = new float[points.length * 2];
		for (int i = 0; i < points.length; i++) {
			xy[2 * i] = points[i].x;
			xy[2 * i + 1] = points[i].y;
		}
		return xy;
	}
}
