/*
 * Backs a list or grid of image folders. Callers add FolderInfo entries and append image paths to
 * them. getView binds each entry into a reused FolderImageView, showing the name and image count
 * and loading the folder's path through the shared ImageFetcher. A tap on a thumbnail is reported
 * back by position through the callback.
 */
package com.velratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velratro.interfaces.OnClickItemImagesAdapterCallback;
import com.velratro.libs.cache.ImageFetcher;
import com.velratro.objects.FolderInfo;
import com.velratro.view.FolderImageView;

import java.util.ArrayList;

public  class FolderAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Receives the position of a tapped thumbnail; it is called from the click listener that
	 * getView attaches.
	 */
	private OnClickItemImagesAdapterCallback mCallback;
	private ArrayList<FolderInfo> mFolderList;

	/**
	 * Shared loader: setItemHeight changes its target image size, and getView asks it to load each
	 * folder's image into the row.
	 */
	private ImageFetcher mImageFetcher;
	private int mItemHeight = 0;

	public FolderAdapter(Context context, ImageFetcher imageFetcher, OnClickItemImagesAdapterCallback callBack) {
		mContext = context;
		mImageFetcher = imageFetcher;
		mCallback = callBack;
		mFolderList = new ArrayList<FolderInfo>();
	}

	public void add(String name, String imagePath) {
		FolderInfo folder = new FolderInfo(name,imagePath);
		mFolderList.add(folder);
	}
	
	/**
	 * The position indexes the list built by add, so it follows the order of those calls; an
	 * out-of-range position throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public void setImagePathToFolderInList(int position,String path) {	
			mFolderList.get(position).getImageList().add(path);	
	}

	/**
	 * Sets the item height. Useful for when we know the column width so the
	 * height can be set to match.
	 */
	public void setItemHeight(int height) {
		// An unchanged height returns early, so the fetcher is not resized and the rows are not
		// redrawn again.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		// Only the fetcher's image size changes here; this adapter does not resize the row views.
		mImageFetcher.setImageSize(height);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, not a copy, so edits by the caller change what the adapter
	 * shows.
	 */
	public ArrayList<FolderInfo> getFolderList() {
		return mFolderList;
	}

	/**
	 * Only empties the list; the caller has to call notifyDataSetChanged for the view to update.
	 */
	public void clearData() {
		mFolderList.clear();
	}

	@Override
	public int getCount() {
		return mFolderList.size();
	}

	@Override
	public FolderInfo getItem(int position) {
		return mFolderList.get(position);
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
		View datarow = convertView;
		// A recycled row keeps its old title and image until they are overwritten below, so every
		// field is set on each bind.
		if (datarow == null) {
			datarow = new FolderImageView(mContext);
		}

		ImageView mImageView = ((FolderImageView) datarow).imageView;
		TextView mTextView = ((FolderImageView) datarow).titleView;
		// For example, a folder "Camera" holding 12 images shows "Camera  (12)".
		mTextView.setText(mFolderList.get(position).getName() + "  (" + mFolderList.get(position).getImageCount() + ")");

		mImageFetcher.loadImage(mFolderList.get(position).getPath(),mImageView);
		
		((FolderImageView) datarow).imageView.setOnClickListener(new MyOnClickListenerClass(position));

		return datarow;
	}

	/**
	 * Captures the position at bind time and forwards it unchanged.
	 */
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
