package com.velratro.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user drags and pinch-zooms. The picture starts fitted and centred, zooms
 * between that fit and maxZoom times it, and its centre stays inside the view. It is drawn
 * through its image matrix, so a drawing of the view shows it as placed.
 */
public class TouchImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private float mMaxZoom = 3f;
	private float mFitScale = 1f;
	private float mLastX, mLastY;
	private boolean mLastStale;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float target = Math.max(mFitScale,
								Math.min(scale * detector.getScaleFactor(), mFitScale * mMaxZoom));
						mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		fitImage();
	}

	/** Largest zoom, as a multiple of the fitted size. */
	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Drags follow the centre of all fingers. After a finger lifts, that centre jumps, so the
		// next move only takes the new one.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i) / count;
			y += event.getY(i) / count;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !mLastStale) {
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			applyMatrix();
		}
		mLastStale = action == MotionEvent.ACTION_POINTER_UP;
		mLastX = x;
		mLastY = y;
		return true;
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		// The ImageView constructor may set a drawable before this class's fields exist.
		if (mMatrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mFitScale = getScale();
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = Math.max(0, -rect.centerX()) - Math.max(0, rect.centerX() - getWidth());
		float dy = Math.max(0, -rect.centerY()) - Math.max(0, rect.centerY() - getHeight());
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}
}
