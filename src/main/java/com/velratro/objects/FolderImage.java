package com.velratro.objects;

import android.graphics.Bitmap;

import com.velratro.libs.ConfigLib;
import com.velratro.util.Util;

import java.util.ArrayList;

/**
 * Like FolderInfo, but the folder holds its own thumbnail: the first image, decoded on first use
 * at about one grid column of the screen width.
 */
public class FolderImage {

	private String name;
	private ArrayList<String> imageList;
	private int thumbSize;
	private Bitmap bitmap;

	public FolderImage(String _name, String _imagePath, int[] _screen) {

		name = _name;
		imageList = new ArrayList<String>();
		imageList.add(_imagePath);
		thumbSize = _screen[0] / ConfigLib.NUMBER_COLUMN;

	}

	public Bitmap getBitmap() {

		if (bitmap == null) {
			bitmap = Util.decodeSampledBitmapFromUri(imageList.get(0), thumbSize, thumbSize);
		}
		return bitmap;

	}

	public int getImageCount() {

		return imageList.size();

	}

	public String getName() {

		return name;

	}

	public ArrayList<String> getImageList() {

		return imageList;
	}

}
