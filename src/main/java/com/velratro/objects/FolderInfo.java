/*
 * Groups image paths under one folder name; the constructor seeds the list with a first path, and
 * getImageList hands out the live list for callers to extend.
 */
package com.velratro.objects;

import java.util.ArrayList;

public class FolderInfo {

	private String name;
	private ArrayList<String> imageList;

	public FolderInfo(String _name, String _imagePath) {

		name = _name;
		imageList = new ArrayList<String>();
		imageList.add(_imagePath);

	}

	public int getImageCount() {

		return imageList.size();

	}

	/**
	 * Returns the first path added, normally the constructor's, so it needs a non-empty list.
	 */
	public String getPath() {

		return imageList.get(0);

	}

	public String getName() {

		return name;

	}

	public ArrayList<String> getImageList() {

		return imageList;
	}

}
