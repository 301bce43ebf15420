package com.velratro.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.velratro.host.HostRunner;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The outlines and the curve through their bullets, which the outline fitting and the recolouring draw and clip with. */
@RunWith(HostRunner.class)
public class HairLibsTest {

	private interface Style {
		PointF[] points(int width, int height);
	}

	/** A 720-wide photo takes the reference points as written; any other width scales the copy. */
	@Test
	public void everyWidthGivesTheSameShape() {
		HairFramesLib frames = new HairFramesLib();
		Style[] styles = { frames::getLstPointsOfArrange, frames::getLstPointsOfLongHair,
				frames::getLstPointsOfMediumHair, frames::getLstPointsOfBob, frames::getLstPointsOfShortBob,
				frames::getLstPointsOfShortHair };
		for (Style style : styles) {
			PointF[] reference = style.points(720, 1280);
			PointF[] doubled = style.points(1440, 2560);
			PointF[] small = style.points(480, 800);
			for (int i = 0; i < reference.length; i++) {
				assertEquals(2 * reference[i].x, doubled[i].x, 0.01);
				assertEquals(2 * reference[i].y, doubled[i].y, 0.01);
				assertEquals(reference[i].x * 2 / 3, small[i].x, 0.01);
				assertEquals(reference[i].y * 2 / 3, small[i].y, 0.01);
			}
		}
	}

	/**
	 * Segments meet at the bullets with the same first and second derivatives, and the ends are
	 * straight (whole-pixel rounding allows a few pixels).
	 */
	@Test
	public void controlPointsMakeASmoothCurveThroughTheBullets() {
		BezierSplineLib spline = new BezierSplineLib();
		spline.GetCurveControlPoints(new PointF[] { new PointF(0, 0), new PointF(30, 60) });
		assertEquals(new PointF(10, 20), spline.pFirstControlPoints[0]);
		assertEquals(new PointF(20, 40), spline.pSecondControlPoints[0]);

		PointF[] k = new HairFramesLib().getLstPointsOfArrange(720, 1280);
		for (PointF p : k) {
			p.set((int) p.x, (int) p.y);
		}
		spline.GetCurveControlPoints(k);
		PointF[] a = spline.pFirstControlPoints, b = spline.pSecondControlPoints;
		int n = k.length - 1;
		assertEquals(n, a.length);
		for (int i = 0; i < n - 1; i++) {
			assertEquals(2 * k[i + 1].x, b[i].x + a[i + 1].x, 1);
			assertEquals(2 * k[i + 1].y, b[i].y + a[i + 1].y, 1);
			assertEquals(a[i].x - 2 * b[i].x, b[i + 1].x - 2 * a[i + 1].x, 4);
			assertEquals(a[i].y - 2 * b[i].y, b[i + 1].y - 2 * a[i + 1].y, 4);
		}
		assertEquals(0, k[0].x - 2 * a[0].x + b[0].x, 3);
		assertEquals(0, k[0].y - 2 * a[0].y + b[0].y, 3);
		assertEquals(0, a[n - 1].x - 2 * b[n - 1].x + k[n].x, 3);
		assertEquals(0, a[n - 1].y - 2 * b[n - 1].y + k[n].y, 3);
	}

	/** The bullets' curve has a knot for each point, whatever outline is stored under the key. */
	@Test
	public void listPointsGiveOneKnotEach() {
		BezierDrawLib draw = new BezierDrawLib(RuntimeEnvironment.getApplication());
		PointF[] points = new HairFramesLib().getLstPointsOfBob(720, 1280);
		HashMap<String, PointF[]> detect = new HashMap<>();
		draw.SetListPoint(points, detect, "3");
		assertEquals(points.length, draw.mKnots.length);
		detect.put("3", new PointF[points.length + 2]);
		draw.SetListPoint(points, detect, "3");
		assertEquals(points.length, draw.mKnots.length);
	}

	/** A photo exactly as wide as the face check's copy stays usable when it shows no face. */
	@Test
	public void faceCheckKeepsTheCallersPhoto() {
		Bitmap photo = Bitmap.createBitmap(new int[320 * 240], 320, 240, Bitmap.Config.ARGB_8888);
		assertFalse(FaceDetectLib.BitmapHasFace(photo));
		assertFalse(photo.isRecycled());
	}
}
