package com.velratro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.velratro.MainAct;
import com.velratro.MakeUpHairAct;
import com.velratro.libs.DrawApplyLib;

/**
 * Shows mBitmap fitted to the view. When MakeUpHairAct.isDrawBitMap is set, mBitmap is first
 * rebuilt as the photo with the chosen dye inside the hair outline.
 */
public class MakeUpHairView extends View {

	public Bitmap mBitmap;
	private DrawApplyLib mDrawApply;
	private Matrix mMatrix = new Matrix();
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public MakeUpHairView(Context context, Bitmap photo) {
		super(context);
		mBitmap = photo;
		mDrawApply = new DrawApplyLib(new Matrix(), context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (MakeUpHairAct.isDrawBitMap) {
			Bitmap bitmap = mDrawApply.DrawBitmap();
			MainAct.clearBitmap(mBitmap);
			mBitmap = bitmap;
			MakeUpHairAct.isDrawBitMap = false;
		}
		// Null once Detroy has run, while the old screen may still be fading out.
		if (mBitmap != null) {
			mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
	}

	/**
	 * Frees the dye layer; the next redraw builds it again.
	 */
	public void Release() {
		mDrawApply.release();
	}

	public void Detroy() {
		mDrawApply.release();
		MainAct.clearBitmap(mBitmap);
		mBitmap = null;
	}
}
