/*
 * Fills a LinearLayout with one HorizonScrollViewHair per drawable id in mData and keeps those
 * items in hairStyleList. Each item reports its selection back to this adapter. The adapter then
 * clears the chosen state of every item and forwards the position to the outer callback. setmData
 * has to run before any add method, since those methods iterate mData.
 */
package com.velratro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velratro.MainAct;
import com.velratro.interfaces.ISetImageCallback;
import com.velratro.view.HorizonScrollViewHair;

import java.util.ArrayList;

public class GalleryHairAdapter implements ISetImageCallback {
	private Context mContext;
	private ISetImageCallback mCallback;
	/**
	 * Drawable resource ids, one per item; an item's index into this array is its position.
	 */
	private Integer[] mData;
	public ArrayList<HorizonScrollViewHair> hairStyleList = null;

	public GalleryHairAdapter(Context c, ISetImageCallback callback) {
		mContext = c;
		mCallback = callback;
		hairStyleList = new ArrayList<HorizonScrollViewHair>();
	}

	public void addItemScrollViewPhoto(final HorizontalScrollView s, LinearLayout mScroll) {
		addItemFrameLayoutPhoto(mScroll);
		// Posted with a 100 ms delay instead of run at once, so the scroll happens after this call
		// returns and the children have been added.
		s.postDelayed(new Runnable() {
			@Override
			public void run() {
				s.fullScroll(View.FOCUS_LEFT);
			}
		}, 100L);
	}

	public void addItemScrollViewPhoto(final ScrollView s, LinearLayout mScroll) {
		addItemFrameLayoutPhoto(mScroll);
		s.postDelayed(new Runnable() {
			@Override
			public void run() {
				s.fullScroll(View.FOCUS_LEFT);
			}
		}, 100L);

	}

	public void addItemFrameLayoutPhoto(LinearLayout mScroll) {
		int size = mData.length;
		for (int i = 0; i < size; i++) {
			HorizonScrollViewHair scrollViewItem = new HorizonScrollViewHair(mContext, i, this);
			scrollViewItem.getmImageView_item().setImageResource(mData[i]);
			// Inserting at index 0 puts each new item before the earlier ones, so the layout shows
			// mData in reverse order while hairStyleList keeps it in forward order.
			mScroll.addView(scrollViewItem, 0);
			hairStyleList.add(scrollViewItem);
		}
	}

	public void setmData(Integer[] data) {
		this.mData = data;
	}

	public Integer[] getmData() {
		return mData;
	}

	public void clear() {
		for (int i = 0; i < hairStyleList.size(); i++) {
			// Releases each item's image view through MainAct.recycle; the list itself is kept.
			MainAct.recycle(hairStyleList.get(i).getmImageView_item());
		}
	}

	@Override
	public void onSetImageCallback(int position) {
		// Resets every item to unchosen before passing the position on.
		for (int i = 0; i < mData.length; i++) {
			hairStyleList.get(i).isChosen(false);
		}
		mCallback.onSetImageCallback(position);
	}
}
