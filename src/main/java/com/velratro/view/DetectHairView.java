/*
 * Loads the working photo, starts from the outline saved in MainAct.POINT_DETECT or from a default
 * frame for the chosen style, and draws both scaled to fit the view. Touches are mapped back to
 * photo pixels through the inverse matrix, so dragged points never depend on the view size.
 * onSizeChanged must run before drawing or touches, because it builds both matrices. savePoint
 * stores the array back under KEY_HAIR_PICTURE, and release frees the photo.
 */
package com.velratro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.velratro.MainAct;
import com.velratro.libs.BezierDrawLib;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.HairFramesLib;

/**
 * Shows the working photo fitted to the view with the hair outline over it; the user drags the
 * bullets to fit the hair. removePoint is kept in photo pixels and mapped to the view to draw.
 */
public class DetectHairView extends View {

	public PointF[] removePoint;
	private Bitmap mPhoto;
	private BezierDrawLib mBezierDraw;
	private Matrix mMatrix = new Matrix(); // photo -> view
	private Matrix mInverse = new Matrix(); // view -> photo
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Index into removePoint of the bullet being dragged, or -1 when none is held.
	 */
	private int mMoveItem = -1;
	/**
	 * Touch radius of 20 dp in pixels, e.g. 60 at density 3.
	 */
	private int mRadius;

	public DetectHairView(Context context, int indexHair) {
		super(context);
		mPhoto = MainAct.LoadImage(context);
		// Published so FrameView can draw its frame around the same fitted rectangle.
		MainAct.imgHair_width = mPhoto.getWidth();
		MainAct.imgHair_height = mPhoto.getHeight();
		mBezierDraw = new BezierDrawLib(context);
		mRadius = (int) (20 * getResources().getDisplayMetrics().density);
		// Coming back from MakeUpHairAct the outline fitted before is still saved, so start from it.
		removePoint = MainAct.POINT_DETECT.get(ConfigLib.KEY_HAIR_PICTURE);
		if (removePoint == null) {
			// The default outline is scaled to the photo size; any index not matched below falls
			// back to short hair.
			removePoint = getHairFrame(indexHair, mPhoto.getWidth(), mPhoto.getHeight());
		}
	}

	private PointF[] getHairFrame(int indexHair, int width, int height) {
		HairFramesLib frames = new HairFramesLib();
		switch (indexHair) {
		case ConfigLib.STYLE_ARRANGE:
			return frames.getLstPointsOfArrange(width, height);
		case ConfigLib.STYLE_LONG:
			return frames.getLstPointsOfLongHair(width, height);
		case ConfigLib.STYLE_MEDIUM:
			return frames.getLstPointsOfMediumHair(width, height);
		case ConfigLib.STYLE_BOB:
			return frames.getLstPointsOfBob(width, height);
		case ConfigLib.STYLE_SHORTBOB:
			return frames.getLstPointsOfShortBob(width, height);
		default:
			return frames.getLstPointsOfShortHair(width, height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// CENTER scales by the smaller of w/photoWidth and h/photoHeight and centres the result,
		// e.g. a 1000x2000 photo in a 500x500 view gets scale 0.25, becomes 250x500 and is shifted
		// 125 px right.
		mMatrix.setRectToRect(new RectF(0, 0, mPhoto.getWidth(), mPhoto.getHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		mMatrix.invert(mInverse);
	}

	private PointF[] toView() {
		// New points are built, so removePoint itself stays in photo pixels.
		PointF[] points = new PointF[removePoint.length];
		float[] xy = new float[2];
		for (int i = 0; i < points.length; i++) {
			xy[0] = removePoint[i].x;
			xy[1] = removePoint[i].y;
			mMatrix.mapPoints(xy);
			points[i] = new PointF(xy[0], xy[1]);
		}
		return points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mPhoto, mMatrix, mPaint);
		mBezierDraw.onDraw(canvas, toView());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			PointF[] points = toView();
			// The first bullet within the radius wins; later overlapping bullets are not checked.
			for (int i = 0; i < points.length; i++) {
				if (mBezierDraw.FindPointTouch(event.getX(), event.getY(), (int) points[i].x, (int) points[i].y, mRadius)) {
					mMoveItem = i;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMoveItem >= 0) {
				float[] xy = { event.getX(), event.getY() };
				mInverse.mapPoints(xy);
				// Moves the point in place; when it came from POINT_DETECT, the map holds the same
				// objects, so the change is visible there even before savePoint.
				removePoint[mMoveItem].set(xy[0], xy[1]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveItem = -1;
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	/**
	 * The points are already in photo pixels, the space DrawApplyLib clips the full-size photo in.
	 */
	public void savePoint() {
		MainAct.POINT_DETECT.put(ConfigLib.KEY_HAIR_PICTURE, removePoint);
	}

	public void release() {
		// After this the photo must not be drawn again, so call it only when the view is going
		// away.
		MainAct.clearBitmap(mPhoto);
	}
}
