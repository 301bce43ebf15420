package com.velratro.view;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Constant of this app
 * */
public class ConsApp {
	/** Screen's width */
	public static int screenWidth = 0;

	/** Screen's height */
	public static int screenHeight = 0;

	/** Twice the screen's width */
	public static int scaleDoubleWidth = 0;

	/** Constant of grid layout number of items */
	public static final int GRID_NUMBER_ITEMS = 2;

	/** Constant of getting grid layout item width */
	public static int gridItemWidth = 0;

	public static int imgGridItemWidth = 0;
	public static int imgGridItemHeight = 0;

	/**
	 * Build this once with an activity before the static sizes are read; until then they are 0.
	 */
	public ConsApp(Activity activity) {
		WindowManager mWinMgr = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		ConsApp.screenWidth = mWinMgr.getDefaultDisplay().getWidth();
		ConsApp.screenHeight = mWinMgr.getDefaultDisplay().getHeight();

		ConsApp.scaleDoubleWidth = ConsApp.screenWidth * 2;

		System.out.println("====== " + ConsApp.screenWidth + " = "+ ConsApp.screenHeight + " = "+ConsApp.scaleDoubleWidth);

		// get grid's item and item image's sizes
		getGridWidth();
	}

	private void getGridWidth() {
		// Integer division already floors. For example, a 1080x1920 screen gives 540 per item, a
		// 520 image width and 1920/3-10 = 630 image height.
		ConsApp.gridItemWidth = (int) Math.floor((ConsApp.screenWidth / ConsApp.GRID_NUMBER_ITEMS));
		ConsApp.imgGridItemWidth = ConsApp.gridItemWidth - 20;
		ConsApp.imgGridItemHeight = ConsApp.screenHeight / 3 - 10;
	}
}
