/*
 * Backs an image grid. Callers add file paths, and getView binds each one into a reused
 * RecyclingImageView that the shared ImageFetcher fills, center-cropped at a fixed cell height.
 * The cell height starts as a share of the screen width. setItemHeight can replace it, and that
 * call also resizes the fetcher's images and redraws the grid. Taps report the cell's position to
 * the callback.
 */
package com.velratro.adapter;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velratro.MainAct;
import com.velratro.interfaces.OnClickItemImagesAdapterCallback;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.cache.ImageFetcher;
import com.velratro.objects.ImageInfo;
import com.velratro.util.ShowLog;
import com.velratro.view.RecyclingImageView;

import java.util.ArrayList;

/**
 * The adapter that backs the image GridView.
 */
public class ImagesAdapter extends BaseAdapter {
	private final Context mContext;
	private OnClickItemImagesAdapterCallback mCallback;
	private ArrayList<ImageInfo> mImageList;
	/**
	 * One params object is shared by every cell; setItemHeight replaces it with a new object
	 * instead of changing this one in place.
	 */
	private AbsListView.LayoutParams mImageViewLayoutParams;

	private ImageFetcher mImageFetcher;

	/**
	 * Stays 0 until setItemHeight runs, so until then getView compares each cell's height against
	 * 0.
	 */
	private int mItemHeight = 0;

	public ImagesAdapter(Context context, ImageFetcher imageFetcher, OnClickItemImagesAdapterCallback callBack) {
		mContext = context;
		mImageFetcher = imageFetcher;
		mCallback = callBack;
		mImageList = new ArrayList<ImageInfo>();

		// Reads the display through the static MainAct.currentActivity, so an activity must be
		// current when this adapter is built.
		Display display = MainAct.currentActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth() / ConfigLib.NUMBER_COLUMN;
		// Each cell is 10/9 of its width tall. For example, a 1080-pixel screen with 3 columns
		// gives a width of 360 and a height of 400, and integer division rounds both down.
		int height = width*10 / 9;
		mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		
	}
	
	public void add(String path) {
		ImageInfo imageInfo=new ImageInfo(path);
		mImageList.add(imageInfo);
	}

	/**
	 * Sets the item height. Useful for when we know the column width so the
	 * height can be set to match.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		// A new params object carries the new height to cells, which getView then compares against
		// mItemHeight.
		mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
		mImageFetcher.setImageSize(height);
		notifyDataSetChanged();
	}

	public void clearData() {
		mImageList.clear();
	}

	public ArrayList<ImageInfo> getmImageList() {
		return mImageList;
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		return mImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// Now handle the main ImageView thumbnails
		ImageView imageView;
		if (convertView == null) { // if it's not recycled, instantiate and
			// initialize
			imageView = new RecyclingImageView(mContext);
			// Center-crop fills the cell and trims whatever overflows it.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(mImageViewLayoutParams);
		} else { // Otherwise re-use the converted view
			imageView = (ImageView) convertView;
		}

		// Check the height matches our calculated column width

		if (imageView.getLayoutParams().height != mItemHeight) {
			// While mItemHeight is still 0, this resets every cell to the initial params; after
			// setItemHeight, only cells with a different height are changed.
			imageView.setLayoutParams(mImageViewLayoutParams);
		}

		// Load the image into the ImageView
		if (position < mImageList.size()) {
			
			// Only positions inside the list are loaded; for a position at or past the size, the
			// view keeps whatever image it already holds.
			mImageFetcher.loadImage(mImageList.get(position).getPath(), imageView);
			ShowLog.showLogInfo("ImagesDebug", mImageList==null?"null ah!":"not null nhe!");
			ShowLog.showLogInfo("ImagesDebug", "position"+String.valueOf(position)+" size :"+String.valueOf(mImageList.size()));
		}

		// A new listener on every bind means a recycled cell reports its current position.
		imageView.setOnClickListener(new MyOnClickListenerClass(position));
		return imageView;
	}

	private class MyOnClickListenerClass implements View.OnClickListener {
		private int position;

		public MyOnClickListenerClass(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			mCallback.onClickItem(position);
		}
	}
}
