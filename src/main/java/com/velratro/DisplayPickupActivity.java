/*
 * Fills four image views with the files named in the "pickup" extra, each decoded at half of each
 * device dimension, so four fit the screen as a two-by-two grid. Navigation back is a "BACK"
 * broadcast to MainAct, and onDestroy recycles every view's image.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velratro.util.Util;

import java.util.ArrayList;

/**
 * Shows together, two by two, the up to four saved images whose paths PickupActivity sends as
 * "pickup". Back returns to PickupActivity.
 */
public class DisplayPickupActivity extends Activity {

	private ImageView[] mImageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_pickup_layout);
		MainAct.currentActivity = this;

		mImageViews = new ImageView[] { (ImageView) findViewById(R.id.imageView_pickup_1),
				(ImageView) findViewById(R.id.imageView_pickup_2),
				(ImageView) findViewById(R.id.imageView_pickup_3),
				(ImageView) findViewById(R.id.imageView_pickup_4) };
		((Button) findViewById(R.id.button_display_pickup_back)).setOnClickListener(backClick);

		// Null when the extra is absent; then all four views stay empty.
		ArrayList<String> paths = getIntent().getStringArrayListExtra("pickup");
		if (paths != null) {
			// Each image is requested at half of each of the two returned values, e.g. 1080 and
			// 1920 give 540 by 960.
			int[] size = Util.getDimensionDevice(this);
			// Paths past the fourth are ignored; with fewer than four, the remaining views stay
			// empty.
			for (int i = 0; i < paths.size() && i < mImageViews.length; i++) {
				mImageViews[i].setImageBitmap(Util.decodeSampledBitmapFromUri(paths.get(i),
						size[0] / 2, size[1] / 2));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainAct.currentActivity = null;
		// Runs for all four views, including those that never got an image.
		for (ImageView iv : mImageViews) {
			MainAct.recycle(iv);
		}
		System.gc();
	}

	private View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent("com.velratro.MainAct");
			intent.setPackage(getPackageName());
			intent.putExtra("BACK", "");
			sendBroadcast(intent);
		}
	};

}
