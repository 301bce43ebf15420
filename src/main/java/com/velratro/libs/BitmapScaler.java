package com.velratro.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Decodes an image file scaled to a given width, aspect kept. The file is first decoded with the
 * largest whole sample size that keeps it at least that wide, to save memory.
 */
public class BitmapScaler {

	private Bitmap scaled;

	public BitmapScaler(File file, int width, Context context) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = Math.max(1, options.outWidth / width);
		options.inJustDecodeBounds = false;
		Bitmap sampled = BitmapFactory.decodeFile(file.getPath(), options);
		if (sampled == null) {
			throw new IOException("Cannot decode " + file.getPath());
		}
		int height = Math.round((float) sampled.getHeight() * width / sampled.getWidth());
		scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
		if (scaled != sampled) {
			sampled.recycle();
		}
	}

	public Bitmap getScaled() {
		return scaled;
	}
}
