/*
 * Builds an album grid cell by inflating the album item layout into this RelativeLayout and
 * exposing its image view publicly so callers can set the picture.
 */
package com.velratro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velratro.R;

public class AlbumItemView extends RelativeLayout {

	public ImageView mImageView;

	public AlbumItemView(Context context, int width) {

		super(context);

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.album_item_layout, this, true);

		mImageView = (ImageView) findViewById(R.id.imageView_album_item);
	}
}
