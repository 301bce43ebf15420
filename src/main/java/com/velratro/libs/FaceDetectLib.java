/*
 * Finds one face in a picture with android.media.FaceDetector and reports its centre and eye
 * distance in the picture's own pixels. The constructor downscales to 320 pixels wide, detects on
 * that copy, then multiplies the results by the scale factor; with no face it falls back to the
 * picture centre and a third of its width. The source and scaled bitmaps are static, so each new
 * instance replaces the previous ones, and RecyleBitmap recycles what the last constructor stored,
 * including the caller's own bitmap. BitmapHasFace is a separate check that keeps no state.
 */
package com.velratro.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectLib {
	private static Bitmap mBitmap;
	private static Bitmap mBitmap4Detect;
	/**
	 * With a capacity of 1, findFaces reports at most one face, so mFaces holds zero or one entry.
	 */
	private static int FACE_MAX = 1;
	/**
	 * Source width divided by 320; multiplying detector coordinates by it maps them back to the
	 * source.
	 */
	private double mScaleParam = 1;
	private List<FaceDetector.Face> mFaces;
	private PointF mMidPoint;
	private float mEyesDistance = 0;
	private Context mContext;

	public FaceDetectLib(Bitmap bitmap, Context context) {
		mBitmap = bitmap;
		mFaces = new ArrayList<FaceDetector.Face>();
		mContext = context;
		ResizeImage();
		detectFaces();
		if (mFaces.size() == 0) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay();
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			// no face found: assume it sits in the middle of the picture
			mMidPoint = new PointF(w / 2, h / 2);
			mEyesDistance = w / 3;
		} else {
			FaceDetector.Face mFace = getMaxConfidenceFace();
			mMidPoint = getMidPointOfFace(mFace);
			mEyesDistance = getEyesDistance(mFace);
		}
	}

	/**
	 * A constructor must have run first, since both static fields start out null.
	 */
	public static void RecyleBitmap() {
		mBitmap.recycle();
		mBitmap4Detect.recycle();
	}

	private void detectFaces() {
		if (mBitmap != null) {
			int width = mBitmap4Detect.getWidth();
			int height = mBitmap4Detect.getHeight();
			FaceDetector detector = new FaceDetector(width, height, FACE_MAX);
			FaceDetector.Face[] faces = new FaceDetector.Face[FACE_MAX];

			int facesFound = detector.findFaces(mBitmap4Detect, faces);
			if (facesFound > 0) {
				for (int index = 0; index < facesFound; ++index)
					mFaces.add(faces[index]);
			}
		}
	}

	public FaceDetector.Face getMaxConfidenceFace() {
		if (mFaces.size() == 0) {
			return null;
		} else {
			int i = 0;
			float c = 0;
			int r = 0;
			for (FaceDetector.Face f : mFaces) {
				// Strict greater-than keeps the earliest face on ties, and index 0 is returned
				// when no confidence exceeds 0.
				if (f.confidence() > c) {
					c = f.confidence();
					r = i;
				}
				i++;
			}
			return mFaces.get(r);
		}
	}

	private void ResizeImage() {

		int mSWidth = mBitmap.getWidth();
		int mSHeight = mBitmap.getHeight();
		int mDWidth = 320;
		// For a 1280 by 960 source the factor is 4.0 and the copy is 320 by 240; a 200-wide source
		// gives 0.625 and is scaled up. The height is truncated, so a 1000 by 333 source gives 106
		// rows.
		mScaleParam = (double) mSWidth / mDWidth;
		int mDHeight = (int) (mSHeight / mScaleParam);
		Matrix mMatrix = new Matrix();
		mMatrix.postScale((float) mScaleParam, (float) mScaleParam);

		mBitmap4Detect = Bitmap.createScaledBitmap(mBitmap, mDWidth, mDHeight,
				false);
	}

	/**
	 * get coordinate point the center face
	 * 
	 * @param mFace
	 * @return
	 */
	private PointF getMidPointOfFace(FaceDetector.Face mFace) {
		PointF mPoint = new PointF();
		mFace.getMidPoint(mPoint);
		mPoint.x *= mScaleParam;
		mPoint.y *= mScaleParam;
		return mPoint;
	}

	public PointF getMidPoint() {
		return mMidPoint;
	}

	private float getEyesDistance(FaceDetector.Face mFace) {
		float result = mFace.eyesDistance();
		result *= mScaleParam;
		return result;
	}

	public float getEyesDistance() {
		return mEyesDistance;
	}

	/**
	 * Runs the same 320-wide downscale and detection on a local copy without touching the static
	 * fields; null input returns false.
	 */
	public static boolean BitmapHasFace(Bitmap mbitmap) {
		if (mbitmap != null) {
			int mSWidth = mbitmap.getWidth();
			int mSHeight = mbitmap.getHeight();
			int mDWidth = 320;
			double mScaleParam = (double) mSWidth / mDWidth;
			int mDHeight = (int) (mSHeight / mScaleParam);
			Matrix mMatrix = new Matrix();
			mMatrix.postScale((float) mScaleParam, (float) mScaleParam);

			Bitmap mBitmap4Detect = Bitmap.createScaledBitmap(mbitmap, mDWidth,
					mDHeight, false);
			int width = mBitmap4Detect.getWidth();
			int height = mBitmap4Detect.getHeight();
			FaceDetector detector = new FaceDetector(width, height, FACE_MAX);
			FaceDetector.Face[] faces = new FaceDetector.Face[FACE_MAX];

			int facesFound = detector.findFaces(mBitmap4Detect, faces);
			if (facesFound > 0) {
				return true;
			} else if (mBitmap4Detect != mbitmap) {
				// At 320 wide the scaling can hand back the caller's own bitmap, which stays.
				mBitmap4Detect.recycle();
			}
		}
		return false;
	}

	private PointF[] changeStartPoint(PointF[] lstPoint, int startPoint) {
		// Rotates the array so startPoint comes first, wrapping past the end: for five points and
		// startPoint 2 the order is 2, 3, 4, 0, 1. startPoint must lie from 0 to length - 1, and
		// each point is copied.
		int mstart = startPoint;
		PointF[] result = new PointF[lstPoint.length];

		for (int i = 0; i < lstPoint.length; i++) {
			result[i] = new PointF(lstPoint[mstart].x, lstPoint[mstart].y);
			mstart++;
			if (mstart == lstPoint.length)
				mstart = 0;
		}
		return result;
	}
}
