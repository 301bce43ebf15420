package com.velratro.libs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Both methods return a new bitmap and leave the source to the caller, who may recycle it.
 */
public class ImageUtilities {

	/**
	 * Scales the picture, aspect kept, to fill a width x height frame; what overflows is cut off
	 * evenly on both sides. A height of 0 takes the height from the picture's aspect. A null
	 * picture gives null.
	 */
	public Bitmap scaleAndFrame(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (height == 0) {
			height = Math.round((float) h * width / w);
		}
		float scale = Math.max((float) width / w, (float) height / h);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - w * scale) / 2f, (height - h * scale) / 2f);

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * Turns the picture clockwise by degrees; the new bitmap is sized to the turned picture.
	 */
	public Bitmap rotateAndFrame(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
