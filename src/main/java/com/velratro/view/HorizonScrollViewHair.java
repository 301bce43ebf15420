package com.velratro.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velratro.interfaces.ISetImageCallback;

/**
 * One hair style of a horizontal style strip. A tap reports its position to the callback, which
 * clears the other items' marks, and then marks this one as chosen.
 */
public class HorizonScrollViewHair extends LinearLayout {

	private ImageView mImageView_item;

	public HorizonScrollViewHair(Context context, final int position, final ISetImageCallback callback) {
		super(context);
		int pad = Math.round(4 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		mImageView_item = new ImageView(context);
		mImageView_item.setAdjustViewBounds(true);
		addView(mImageView_item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSetImageCallback(position);
				isChosen(true);
			}
		});
	}

	public ImageView getmImageView_item() {
		return mImageView_item;
	}

	/** A chosen item is framed by a coloured border. */
	public void isChosen(boolean chosen) {
		setBackgroundColor(chosen ? Color.rgb(0x2E, 0x9B, 0xDA) : Color.TRANSPARENT);
	}
}
