/*
 * Backs a list of image folders whose thumbnails are bitmaps held by each FolderImage. Each
 * FolderImage is built with the screen dimensions passed in. Rows are FolderImageView instances
 * reused across positions. Each bind sets the bitmap directly and the label "name  (count)", and a
 * tap anywhere on the row reports its position to the chooser callback.
 */
package com.velratro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velratro.interfaces.ChoseFolderImageCalback;
import com.velratro.objects.FolderImage;
import com.velratro.view.FolderImageView;

import java.util.ArrayList;

public class FolderImageAdapter extends BaseAdapter {
	private Context mContext;

	private ChoseFolderImageCalback choseFolderCallBack;
	/**
	 * Handed to every FolderImage that add creates.
	 */
	private int[] mDimensionScreen;

	/**
	 * Public and mutable, so callers can edit the list directly; notifying the view is left to
	 * them.
	 */
	public ArrayList<FolderImage> mFolderImageList;

	public FolderImageAdapter(Context c, LruCache<String, Bitmap> cache, int[] dimensionScreen,
			ChoseFolderImageCalback callBack) {
		mContext = c;
		mDimensionScreen = dimensionScreen;
		mFolderImageList = new ArrayList<FolderImage>();
		choseFolderCallBack = callBack;
	}

	public void add(String name, String imagePath) {
		FolderImage folder = new FolderImage(name, imagePath, mDimensionScreen);
		mFolderImageList.add(folder);
	}
	
	/**
	 * Appends to the folder at that index; the index comes from the order in which add was called.
	 */
	public void setImagePathToFolderInList(int position,String path) {	
			mFolderImageList.get(position).getImageList().add(path);	
	}

	@Override
	public int getCount() {
		return mFolderImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFolderImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View datarowView, ViewGroup parent) {

		View datarow = datarowView;
		if (datarow == null) {
			datarow = new FolderImageView(mContext);
		}
		ImageView mImageView = ((FolderImageView) datarow).imageView;
		TextView mTextView = ((FolderImageView) datarow).titleView;

		// Set the Bitmap data for the ImageView
		mImageView.setImageBitmap(mFolderImageList.get(position).getBitmap());

		// Uses the same label format as the folder list: name, two spaces, then the count in
		// parentheses.
		mTextView.setText(mFolderImageList.get(position).getName() + "  ("
				+ mFolderImageList.get(position).getImageCount() + ")");

		// The listener goes on the whole row and is replaced on every bind, so a recycled row
		// reports its new position.
		datarow.setOnClickListener(new MyOnClickListenerClass(position));
		return datarow;
	}

	private class MyOnClickListenerClass implements View.OnClickListener {
		private int position;

		public MyOnClickListenerClass(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			choseFolderCallBack.afterChoseImage(position);
		}
	}

	/**
	 * Empties the list without notifying the view.
	 */
	public void clear() {
		mFolderImageList.clear();
	}
}
