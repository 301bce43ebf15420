/*
 * Builds the cell in code as a vertical layout: a thumbnail of fixed height on top, and the folder
 * title centred under it. Both children are public, so the adapter sets the image and text
 * directly.
 */
package com.velratro.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velratro.R;

/**
 * One folder of the import grid: a thumbnail with the folder's title under it.
 */
public class FolderImageView extends LinearLayout {

	public ImageView imageView;
	public TextView titleView;

	public FolderImageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Width follows the cell and height comes from image_thumbnail_size, so CENTER_CROP fills
		// that box and crops the overflow.
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size)));

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		// One line keeps every cell the same height, even when a folder name is long.
		titleView.setSingleLine(true);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
