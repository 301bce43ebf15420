package com.velratro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.velratro.MainAct;

/**
 * Plain frame drawn around the photo that DetectHairView fits below it (its size comes from
 * MainAct.imgHair_width/height). Not clickable, so every touch falls through to the outline.
 */
public class FrameView extends View {

	private Paint mPaint = new Paint() {
		{
			setStyle(Paint.Style.STROKE);
			setStrokeWidth(4);
			setColor(Color.WHITE);
		}
	};

	public FrameView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF rect = new RectF(0, 0, MainAct.imgHair_width, MainAct.imgHair_height);
		Matrix matrix = new Matrix();
		matrix.setRectToRect(rect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.mapRect(rect);
		canvas.drawRect(rect, mPaint);
	}
}
