/*
 * Lays out a share row as a vertically centred horizontal line with 8dp padding all round, a 40dp
 * square icon, then an 18sp label set a further 16dp right of the icon. Every size goes through
 * dp, so the row keeps its proportions at any screen density.
 */
package com.velratro.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the share dialog: the service icon, then its name.
 */
public class ShareDialogItemView extends LinearLayout {

	public ImageView mImageView;
	public TextView mTextView;

	public ShareDialogItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(8);
		setPadding(pad, pad, pad, pad);

		int icon = dp(40);
		mImageView = new ImageView(context);
		addView(mImageView, new LayoutParams(icon, icon));

		mTextView = new TextView(context);
		mTextView.setTextSize(18);
		mTextView.setPadding(pad * 2, 0, 0, 0);
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Converts dp to pixels by the display density, rounded to the nearest pixel: 40dp at density
	 * 1.5 gives 60 pixels, and 8dp at 1.75 gives 14.
	 */
	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
