/*
 * Backs a multi-select image grid. Each ImageInfo carries a chosen flag, shown as a pickup mark
 * over its thumbnail, and chosenCount tracks how many are set. A tap toggles the flag unless
 * maxSelected is already reached, and a new choice plays a shake animation. The getChosen methods
 * collect chosen items by scanning the list, and setImageList and clearData set the count to match
 * the list they leave behind.
 */
package com.velratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velratro.R;
import com.velratro.libs.cache.ImageFetcher;
import com.velratro.objects.ImageInfo;
import com.velratro.view.PickupItemView;
import com.velratro.view.RecyclingImageView;

import java.util.ArrayList;

public class PickupAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageInfo> mImageList;

	/**
	 * Kept equal to the number of chosen items: clicks change it step by step, and setImageList
	 * recounts it from the new list.
	 */
	private int chosenCount = 0;
	private int maxSelected = -1; // -1 : no limit
	/**
	 * Loaded once and shared by every thumbnail.
	 */
	private Animation shake;
	private int mItemHeight = 0;

	private ImageFetcher mImageFetcher;

	public PickupAdapter(Context c, int max, ImageFetcher imageFetcher) {
		mContext = c;
		mImageList = new ArrayList<ImageInfo>();
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		maxSelected = max;
		mImageFetcher = imageFetcher;
	}

	public void add(String path) {
		ImageInfo imageInfo=new ImageInfo(path);
		mImageList.add(imageInfo);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View datarow = convertView;
		if (datarow == null) {
			datarow = new PickupItemView(mContext);
		}
		RecyclingImageView mThumbnail = ((PickupItemView) datarow).mImageView;
		ImageView mImageView_pickup = ((PickupItemView) datarow).mImageView_pickup;

		// Binds the mark and image only for positions inside the list.
		if (position < mImageList.size()) {
			// Show the pickup mark only for chosen images
			if (mImageList.get(position).isChosen()) {

				mImageView_pickup.setVisibility(View.VISIBLE);

			} else {

				mImageView_pickup.setVisibility(View.INVISIBLE);

			}

			mImageFetcher.loadImage(mImageList.get(position).getPath(), mThumbnail);
		}
		// The listener holds this row's thumbnail and mark and is replaced on each bind, so a
		// recycled row acts on its current position.
		datarow.setOnClickListener(new MyOnClickListenerClass(position, mThumbnail, mImageView_pickup));

		return datarow;
	}

	private class MyOnClickListenerClass implements View.OnClickListener {
		private int position;
		private ImageView mImageView;
		private RecyclingImageView img;

		public MyOnClickListenerClass(int pos, RecyclingImageView imageView, ImageView mImageView) {
			position = pos;
			this.mImageView = mImageView;
			img = imageView;
		}

		@Override
		public void onClick(View v) {
			// The mark's visibility on screen decides the toggle, not the ImageInfo flag; the two
			// agree because getView and this handler set them together. isShown also requires the
			// view's ancestors to be visible.
			if (mImageView.isShown()) {
				chosenCount--;
				mImageList.get(position).setChosen(false);
				mImageView.setVisibility(View.INVISIBLE);

			} else {

				chosenCount++;

				// For example, with maxSelected 3 and three items chosen, a fourth tap raises the
				// count to 4, which exceeds 3, so it drops back to 3 and nothing is marked.
				if (maxSelected != -1 && chosenCount > maxSelected) {

					// Selection limit reached, undo the increment
					chosenCount--;

				} else {

					mImageList.get(position).setChosen(true);
					mImageView.setVisibility(View.VISIBLE);
					// The shake plays only on a new choice, not on unchoosing or on a refused tap.
					img.startAnimation(shake);

				}
			}
		}
	}

	/**
	 * Clicks change this count; setImageList and clearData set it to what the new list holds.
	 */
	public int getChosenCount() {
		return this.chosenCount;
	}

	/**
	 * Collects paths in list order, reading each item's flag rather than relying on the count.
	 */
	public ArrayList<String> getChosenPathFromImageList() {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < mImageList.size(); i++) {
			if (mImageList.get(i).isChosen()) {
				result.add(mImageList.get(i).getPath());
			}
		}
		return result;
	}

	public ArrayList<ImageInfo> getChosenFromImageList() {
		ArrayList<ImageInfo> result = new ArrayList<ImageInfo>();
		for (int i = 0; i < mImageList.size(); i++) {
			if (mImageList.get(i).isChosen()) {
				result.add(mImageList.get(i));
			}
		}
		return result;
	}

	public ArrayList<ImageInfo> getImageList() {
		return mImageList;
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes to it affect this adapter; flags
	 * already set in it are counted.
	 */
	public void setImageList(ArrayList<ImageInfo> ImageInfoList) {
		this.mImageList=ImageInfoList;
		chosenCount = getChosenFromImageList().size();
	}
	/**
	 * Sets the item height. Useful for when we know the column width so the
	 * height can be set to match.
	 */
	public void setItemHeight(int height) {
		// An unchanged height returns early and skips resizing.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		// Only the fetcher's image size changes; the row views keep their own size.
		mImageFetcher.setImageSize(height);
		notifyDataSetChanged();
	}

	public void clearData() {
		mImageList.clear();
		chosenCount = 0;
	}

}
