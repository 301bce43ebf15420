/*
 * Builds a pick-up grid cell as a frame holding a centre-cropped thumbnail and, added after it so
 * it draws on top, a mark pinned to the top right. Callers load the picture and show or hide the
 * mark through the two public fields.
 */
package com.velratro.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velratro.R;

/**
 * One cell of the pick-up grids: the thumbnail, with the chosen mark in its top right corner.
 */
public class PickupItemView extends FrameLayout {

	public RecyclingImageView mImageView;
	public ImageView mImageView_pickup;

	public PickupItemView(Context context) {
		super(context);

		mImageView = new RecyclingImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size)));

		mImageView_pickup = new ImageView(context);
		mImageView_pickup.setImageResource(R.drawable.img_pickup_mark);
		// Starts hidden, so a fresh or reused cell shows as chosen only once a caller makes the
		// mark visible again.
		mImageView_pickup.setVisibility(INVISIBLE);
		addView(mImageView_pickup, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}
}
