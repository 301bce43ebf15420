package com.velratro.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Thumbnail view of the image grids; grid views reuse it for other images as they scroll.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}
}
