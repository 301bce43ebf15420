/*
 * Shows the files in the app's private "myhairMk" directory as a grid of thumbnails so the user
 * can pick some, then reports the pick or a cancel to MainAct by a broadcast limited to this
 * package. onCreate builds the views and the thumbnail ImageFetcher before initData creates the
 * adapter, which needs that fetcher. The lifecycle methods drive the fetcher: resume turns loading
 * back on, pause stops it and flushes its cache, and destroy closes it. MainAct.currentActivity
 * points at this screen while it exists.
 */
package com.velratro;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;

import com.velratro.adapter.PickupAdapter;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.cache.ImageCache;
import com.velratro.libs.cache.ImageFetcher;

import java.io.File;
import java.util.ArrayList;

public class PickupActivity extends Activity implements View.OnClickListener {

	private static final String IMAGE_CACHE_DIR = "thumbs";

	private PickupAdapter mAdapter;
	private ImageFetcher mImageFetcher;

	private Button mButton_cancel;
	private Button mButton_ok;
	private GridView mGridView;

	private int mImageThumbSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickup_layout);

		// Shared static reference to the live screen; onDestroy sets it back to null.
		MainAct.currentActivity = this;
		// Order matters: initData hands mImageFetcher to the adapter, so initControls must create
		// it first.
		initControls();
		initData();

	}

	@Override
	public void onClick(View v) {
		// Both buttons do nothing while MainAct.mFlgEndProccess is false.
		if (MainAct.mFlgEndProccess) {
			if (v == mButton_cancel) {
				if (MainAct.mFlgEndProccess) {
					// Both buttons send the same action, and setPackage keeps it inside this app;
					// the extras tell MainAct the outcome, here "BACK" for cancel.
					Intent intent = new Intent("com.velratro.MainAct");
					intent.setPackage(getPackageName());
					intent.putExtra("BACK", "");
					sendBroadcast(intent);
				}
			} else if (v == mButton_ok) {
				// The adapter's chosen paths go out under "pickup", with SCREEN naming the next
				// screen; the empty bundle adds no extras.
				ArrayList<String> pathSelectedList = mAdapter
						.getChosenPathFromImageList();
				Bundle bundle = new Bundle();

				Intent intent = new Intent("com.velratro.MainAct");
				intent.setPackage(getPackageName());
				intent.putExtra("SCREEN", "DisplayPickupActivity");
				intent.putStringArrayListExtra("pickup", pathSelectedList);
				intent.putExtras(bundle);
				sendBroadcast(intent);
			}

		}

	}

	private void initControls() {
		mButton_cancel = (Button) findViewById(R.id.button_pickup_cancel);
		mButton_ok = (Button) findViewById(R.id.button_pickup_ok);

		mGridView = (GridView) findViewById(R.id.gridview_pickup);

		mButton_cancel.setOnClickListener(this);
		mButton_ok.setOnClickListener(this);

		// Pixel size read from the dimension resource and given to the fetcher as its thumbnail
		// size.
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);

		// Cache parameters under the "thumbs" name, with the memory share taken from
		// ConfigLib.MEMORY_CACHE.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(ConfigLib.MEMORY_CACHE);

		mImageFetcher = new ImageFetcher(this, mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(cacheParams);

		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Pause fetcher to ensure smoother scrolling when flinging
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					// Any state other than a fling, whether idle or touch scrolling, lets loading
					// run again.
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	private void initData() {
		// The path strings of the directory entries are added one by one below.
		mAdapter = new PickupAdapter(this, 4,
				mImageFetcher);
		mGridView.setAdapter(mAdapter);

		// getDir creates the private directory when it is missing, so a first run lists an empty
		// directory.
		File directory = new ContextWrapper(this).getDir("myhairMk", MODE_PRIVATE);

		File[] listFolderMK = directory.listFiles();
		for (int i = 0; i < listFolderMK.length; i++) {
			mAdapter.add(listFolderMK[i].toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the early exit set in onPause so loads can run, then redraws the grid.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears any pause left over from a fling, then asks pending loads to stop early and
		// writes the cache out.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cache, clears the adapter and drops the static screen reference before
		// requesting a garbage collection.
		mImageFetcher.closeCache();

		mAdapter.clearData();
		MainAct.currentActivity = null;
		System.gc();

	}

}
