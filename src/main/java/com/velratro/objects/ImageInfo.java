/*
 * Holds one image file path and a chosen flag that only the caller sets, plus a static helper that
 * decodes any path at a requested size.
 */
package com.velratro.objects;

import android.graphics.Bitmap;

import com.velratro.util.Util;

public class ImageInfo {

	private String path;
	private boolean chosen;

	public ImageInfo(String _path) {

		path = _path;

	}

	public String getPath() {

		return path;

	}

	public boolean isChosen() {

		return chosen;

	}

	public void setChosen(boolean _chosen) {

		chosen = _chosen;

	}

	/**
	 * Decodes the file sampled down to about size {width, height}.
	 */
	public static Bitmap getBitmapFromPath(String path, int[] size) {

		return Util.decodeSampledBitmapFromUri(path, size[0], size[1]);

	}

}
