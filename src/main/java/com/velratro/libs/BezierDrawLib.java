/*
 * Draws a smooth curve through a list of points and marks each point with a bitmap. GetBezierPath
 * copies the points into knots, truncating them to whole numbers, and asks BezierSplineLib for
 * control points. It then chains one cubic segment from each knot to the next. onDraw fills that
 * path translucently and draws the bullets on top. The point list, the knots and the spline helper
 * are shared fields that both SetListPoint and GetBezierPath replace, so addKnote relies on
 * mPointDetect and mKnots being set, and equal in length, before it runs. FindPointTouch is a
 * standalone hit test.
 */
package com.velratro.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import com.velratro.R;

import java.util.HashMap;

public class BezierDrawLib {

	// Paint set drawLine
	public Paint pPaint;
	Paint pLineBorder = new Paint() {
		{
			setStyle(Paint.Style.STROKE);
			setAntiAlias(true);
			setStrokeWidth(3);
			setStrokeCap(Paint.Cap.ROUND);
			setColor(Color.GREEN);
		}
	};

	/**
	 * Point list last given to SetListPoint or GetBezierPath; addKnote reads it, so it must be
	 * set, and match mKnots in length, before that call.
	 */
	private PointF[] mPointDetect = null; // List points in bezier splines
	private Canvas mCanvas;

	/**
	 * Knots built by addKnote: one per entry of mPointDetect, with coordinates truncated toward
	 * zero and null entries stored as (0,0).
	 */
	public PointF[] mKnots; // Bezier Splines
	private int mMoveItem = 0; // Select move item

	private boolean mflagDraw = false;
	private Context mContext;
	/**
	 * Holds the control points for the current knots; it is replaced with a fresh instance each
	 * time the point list is reset.
	 */
	private BezierSplineLib mBezier;

	/*
	 * Contructor
	 */
	public BezierDrawLib(Context context) {
		mContext = context;
		//init Paint
		pPaint = new Paint();
		mBezier = new BezierSplineLib();
	}

	/******************************************************************************************
	 * init data
	 ******************************************************************************************/

	public void SetListPoint(PointF[] mListPoints, HashMap<String, PointF[]> mListPointDetect, String item2) {
		mPointDetect = mListPoints;
		// A null list stores null in mPointDetect but leaves the previous knots and control points
		// as they were.
		if (mPointDetect != null) {
			//init mBezier
			mBezier = new BezierSplineLib();
			//init mKnots: one knot per point, as addKnote fills that many and the control points
			// are computed from every entry.
			mKnots = new PointF[mPointDetect.length];
			addKnote();
		}
	}

	/******************************************************************************************
	 * draw
	 ******************************************************************************************/
	public void onDraw(Canvas mCanvas, PointF[] mListPoint) {
		//check canvas null
		if (mCanvas != null) {
			// GetBezierPath rebuilds the knots and control points from mListPoint, replacing any
			// list set earlier by SetListPoint. The list needs at least one point, since the path
			// starts at knot 0.
			Path myPath = new Path(GetBezierPath(mListPoint));
			// The standard size of 100x100 matches the bounds of 0..100, so the shape's scale
			// factor is 1 and path coordinates reach the canvas unchanged.
			ShapeDrawable mShapeDrawable = new ShapeDrawable(new PathShape(myPath, 100, 100));
			mShapeDrawable.getPaint().setColor(Color.BLACK);
			mShapeDrawable.setBounds(0, 0, 100, 100);
			// An alpha of 50 out of 255 makes the black fill mostly transparent; the bullets are
			// drawn afterwards so they sit on top.
			mShapeDrawable.setAlpha(50);
			mShapeDrawable.draw(mCanvas);
			//draw point
			DrawBullet(mCanvas, mListPoint);
		}
	}

	/******************************************************************************************
	 * draw bezier
	 ******************************************************************************************/
	public Path GetBezierPath(PointF[] mListPoint) {
		mPointDetect = mListPoint;
		//init mBezier
		mBezier = new BezierSplineLib();
		//get knots
		mKnots = new PointF[mPointDetect.length];
		addKnote();
		//init path
		Path mPath = null;
		if (mKnots != null) {
			mPath = new Path();
			mPath.moveTo(mKnots[0].x, mKnots[0].y);
			// Segment i runs from knot i to knot i+1 using control-point pair i, so n knots give
			// n-1 segments, matching the n-1 pairs BezierSplineLib fills. With one knot the loop
			// is skipped, so the control arrays, left null, are never read.
			for (int i = 0; i < mKnots.length - 1; i++) {
				mPath.cubicTo(mBezier.pFirstControlPoints[i].x, mBezier.pFirstControlPoints[i].y, mBezier.pSecondControlPoints[i].x,
						mBezier.pSecondControlPoints[i].y, mKnots[i + 1].x, mKnots[i + 1].y);
			}

		}
		return mPath;
	}

	/******************************************************************************************
	 * draw bullet full ListPoints
	 ******************************************************************************************/
	public void DrawBullet(Canvas mCanvas, PointF[] mListPoint) {
		// The bitmap is decoded again on every call.
		Bitmap mBulletBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.circle_blue);

		// Paint
		Paint pPaint = new Paint();

		//init Bullet with and heigth
		int mWBubblle = mBulletBitmap.getWidth();
		int mHBubble = mBulletBitmap.getHeight();

		pPaint.setAntiAlias(true);
		pPaint.setFilterBitmap(true);
		pPaint.setDither(true);
		//loop draw
		for (int i = 0; i < mListPoint.length; i++) {
			// Integer halves centre the bitmap on the point: a 24x24 bullet at (100.5, 40) is
			// drawn from (88.5, 28). Every entry must be non-null here, unlike in addKnote.
			mCanvas.drawBitmap(mBulletBitmap, mListPoint[i].x - mWBubblle / 2, mListPoint[i].y - mHBubble / 2, pPaint);
		}
	}

	/******************************************************************************************
	 * Build knots from the point list
	 ******************************************************************************************/

	public void addKnote() {
		// mKnots must already be allocated with mPointDetect.length slots; each knot is a new
		// PointF, so the source points are not modified.
		for (int i = 0; i < mPointDetect.length; i++) {
			// create knots[i]
			mKnots[i] = new PointF();
			//set point knots[i]
			if (mPointDetect[i] != null) {
				// The int cast truncates toward zero: 12.7 becomes 12 and -3.4 becomes -3.
				mKnots[i].x = (int) mPointDetect[i].x;
				mKnots[i].y = (int) mPointDetect[i].y;
			} else {
				mKnots[i].x = 0;
				mKnots[i].y = 0;
			}
		}
		//set bezier
		mBezier.GetCurveControlPoints(mKnots);
	}

	/***********************************************************
	 * tim 1 diem duoc bam
	 ************************************************************/
	public boolean FindPointTouch(float FrameX, float FrameY, int PointX, int PointY, int RadiusPoint) {
		//check x Poin
		double FrameX1 = Math.pow((FrameX - PointX), 2);
		//check y point
		double FrameY1 = Math.pow((FrameY - PointY), 2);

		//get distense
		double Distense = Math.sqrt(FrameX1 + FrameY1);
		// Compares the Euclidean distance from the touch to the point against the radius.
		boolean flagChoose = false;
		//check distense
		if (Distense < RadiusPoint) {
			// The test is strict: a touch at (3,4), a point at (0,0) and a radius of 5 give a
			// distance of 5, so the result is false; a radius of 6 gives true.
			flagChoose = true;
		}
		return flagChoose;
	}
}
