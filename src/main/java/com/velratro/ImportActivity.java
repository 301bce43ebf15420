/*
 * Groups every image on external storage by its parent folder and shows one grid cell per folder.
 * onCreate binds the views, then initControls builds the thumbnail fetcher and its cache, and
 * initData queries MediaStore, fills the adapter with folders and attaches it to the grid.
 * Lifecycle callbacks pause, flush and close the fetcher's cache. Tapping a folder broadcasts its
 * name and image paths to MainAct, and MainAct.currentActivity points at this instance from
 * onCreate until onDestroy.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velratro.adapter.FolderAdapter;
import com.velratro.interfaces.OnClickItemImagesAdapterCallback;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.cache.ImageCache;
import com.velratro.libs.cache.ImageFetcher;

import java.util.ArrayList;

public class ImportActivity extends Activity implements OnClickItemImagesAdapterCallback {
	private GridView mGridView;
	private FolderAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private int mImageThumbSize;
	private int count;
	private String[] arrPath;
	private ArrayList<String> albumPath;
	private LinearLayout loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_layout);
		MainAct.currentActivity = this;
		
		mGridView = (GridView) findViewById(R.id.gridview_album_import);
		loadingView = (LinearLayout) findViewById(R.id.view_loading);
			
		// initControls must run first because initData builds the adapter with mImageFetcher.
		initControls();
		initData();
	}
	
	/**
	 * Init Controls
	 */
	private void initControls(){
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(ConfigLib.MEMORY_CACHE);

		// Creat an imagefetcher that handles loading and processing images
		mImageFetcher = new ImageFetcher(this, mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(cacheParams);
		
		// Pause the image fetcher while the grid is flinging
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Loading pauses only during a fling; idle and touch-scroll states both resume it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 

			}
		});
		
		// Swallow touches while the loading view is shown
		loadingView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the grid underneath cannot be tapped while
				// the loading overlay is visible; when it is hidden, touches pass through.
				if(loadingView.getVisibility() == View.VISIBLE){
					return true;
				}
				return false;
			}
		});
	}
	
	private void initData(){
		mAdapter = new FolderAdapter(this, mImageFetcher, this);

		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
		// Rows are sorted by _ID, so folders enter the adapter in the order of each folder's
		// lowest-ID image.
		Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media._ID);
		count = imagecursor.getCount();
		arrPath = new String[count];
		albumPath = new ArrayList<String>();
		// Index j in albumPath matches folder j in the adapter, because each new folder is added
		// to both together; setImagePathToFolderInList depends on that.
		for (int i = 0; i < count; i++) {
			imagecursor.moveToPosition(i);
			int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
			arrPath[i] = imagecursor.getString(dataColumnIndex);
			// Splits on "/" to get the parent folder; e.g. "/sdcard/DCIM/Camera/a.jpg" gives folderPath
			// "/sdcard/DCIM/Camera" and folder name "Camera" from pathParts[pathParts.length - 2].
			String[] pathParts = arrPath[i].split("/");
			String folderPath = "";
			// Starting at 1 skips the empty part before the leading slash, and stopping before the
			// last part drops the file name.
			for(int index = 1; index < pathParts.length - 1; index++){
				folderPath += "/" + pathParts[index];
			}
			// An empty list takes the same action as the not-found branch below.
			if(albumPath.size() == 0){
				albumPath.add(folderPath);
				mAdapter.add(pathParts[pathParts.length - 2], arrPath[i]);
			}else{
				boolean isExist = false;
				// The scan does not break on a match, but a folder is only added when absent, so
				// at most one j matches.
				for(int j = 0; j < albumPath.size(); j++){
					if(albumPath.get(j).equals(folderPath)){
						isExist = true;
						mAdapter.setImagePathToFolderInList(j, arrPath[i]);
					}
				}
				if(!isExist){
					albumPath.add(folderPath);
					mAdapter.add(pathParts[pathParts.length - 2], arrPath[i]);
				}
			}
		}
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets fetch tasks run again after onPause told them to exit early.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears any pause left by a fling before telling tasks to exit early and flushing the
		// cache.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
		mAdapter.clearData();
		MainAct.currentActivity = null;
		System.gc();
	}

	@Override
	public void onClickItem(int position) {
		if (MainAct.mFlgEndProccess) {
			// Nothing in this class hides the overlay again, so further taps stay blocked by the
			// touch listener.
			loadingView.setVisibility(View.VISIBLE);
			
			Intent intent = new Intent("com.velratro.MainAct");
			intent.putExtra("SCREEN", "ImagesInFolderActivity");
			// position indexes getFolderList, which follows the same folder order built in
			// initData.
			ArrayList<String> imageList = mAdapter.getFolderList().get(position).getImageList();
			intent.putExtra("folder_name", mAdapter.getFolderList().get(position).getName());
			intent.putStringArrayListExtra("image_list", imageList);
			sendBroadcast(intent);
		}
	}
}
