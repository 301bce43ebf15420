/*
 * Lists every file in the app-private "myhairMk" directory as a grid whose thumbnails are loaded
 * through an ImageFetcher backed by a "thumbs" cache. The activity's lifecycle turns the fetcher's
 * work on and off. Tapping a cell decodes that image scaled to the display, compresses it to JPEG
 * and broadcasts the bytes together with the file path. The activity stores itself in the static
 * MainAct.currentActivity from onCreate until onDestroy.
 */
package com.velratro;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velratro.adapter.ImagesAdapter;
import com.velratro.interfaces.OnClickItemImagesAdapterCallback;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.cache.ImageCache;
import com.velratro.libs.cache.ImageFetcher;
import com.velratro.objects.ImageInfo;
import com.velratro.util.ShowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Grid of the images kept in the app-private "myhairMk" directory. This screen never starts
 * activities itself: every move is a broadcast to action "com.velratro.MainAct", with a
 * "SCREEN" extra naming the target or a "BACK" extra.
 */
public class AlbumActivity extends Activity implements View.OnClickListener, OnClickItemImagesAdapterCallback {

    /**
     * Subdirectory name handed to ImageCacheParams, so thumbnails are cached apart from other
     * image data.
     */
    private static final String IMAGE_CACHE_DIR = "thumbs";

    private GridView mGridView;
    private Button mButton_top;
    private Button mButton_pickup;
    private Button mButton_import;
    private ImagesAdapter mAdapter;
    private ImageFetcher mImageFetcher;
    private LinearLayout loadingView;

    /**
     * Read once from R.dimen.image_thumbnail_size and passed to the ImageFetcher constructor,
     * which sets the size thumbnails are requested at.
     */
    private int mImageThumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // Shared static state that other screens can read; onDestroy sets it back to null.
        MainAct.currentActivity = AlbumActivity.this;

        initControls();
        initData();
    }

    private void initControls() {
        mButton_top = (Button) findViewById(R.id.button_top);
        mButton_pickup = (Button) findViewById(R.id.button_pickup);
        mButton_import = (Button) findViewById(R.id.button_import);
        mGridView = (GridView) findViewById(R.id.gridview_album);
        loadingView = (LinearLayout) findViewById(R.id.view_loading);

        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

        mButton_top.setOnClickListener(this);
        mButton_pickup.setOnClickListener(this);
        mButton_import.setOnClickListener(this);

        // The cache params are built and sized from ConfigLib.MEMORY_CACHE first, then attached to
        // the fetcher once its placeholder drawable is set.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(ConfigLib.MEMORY_CACHE);

        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(cacheParams);

        // The overlay starts hidden; only onClickItem makes it visible.
        loadingView.setVisibility(View.GONE);
        // Swallow touches while the loading overlay is shown
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch only while the overlay is visible, so grid
                // taps cannot start a second detail load underneath it.
                return loadingView.getVisibility() == View.VISIBLE;
            }
        });
    }

    private void initData() {
        mAdapter = new ImagesAdapter(this, mImageFetcher, this);
        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("myhairMk", Context.MODE_PRIVATE);
        File[] listFolderMK = directory.listFiles();

        // The pickup button appears only when the directory holds at least one file.
        if (listFolderMK.length > 0) {
            mButton_pickup.setVisibility(View.VISIBLE);
        } else {
            mButton_pickup.setVisibility(View.GONE);
        }

        ShowLog.showLogDebug("dev_a", "Total image : " + listFolderMK.length);

        // Each file's full path string is added in the order listFiles returns, and grid positions
        // follow that order.
        for (int i = 0; i < listFolderMK.length; i++) {
            mAdapter.add(listFolderMK[i].toString());
            ShowLog.showLogDebug("dev_a", "name file : " + listFolderMK[i].toString());
        }

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Fetch work is paused only during a fling; idle and touch-scroll states both
                // resume it.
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
        // Finally set the adapter
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mImageFetcher.setExitTasksEarly(false);
        // Redraws the grid on every return to the screen so cells are bound again after a pause.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause is cleared before tasks are told to exit early, so a fling that was
        // interrupted cannot leave the fetcher paused while the screen is away.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    public void onClick(View v) {
        if (v == mButton_top) {
            Intent intent = new Intent("com.velratro.MainAct");
            // The BACK extra carries an empty value here, while AlbumImageActivity sends
            // "HomeActivity".
            intent.putExtra("BACK", "");
            sendBroadcast(intent);
        } else if (v == mButton_pickup) {
            Intent intent = new Intent("com.velratro.MainAct");
            intent.putExtra("SCREEN", "PickupActivity");
            sendBroadcast(intent);
        } else if (v == mButton_import) {
            Intent intent = new Intent("com.velratro.MainAct");
            intent.putExtra("SCREEN", "ImportActivity");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fetcher cache and the adapter data are cleared before the shared activity reference
        // is released.
        mImageFetcher.clearCache();
        mAdapter.clearData();
        MainAct.currentActivity = null;
        System.gc();
    }

    @Override
    public void onClickItem(int position) {
        // Taps are ignored unless MainAct.mFlgEndProccess is true.
        if (MainAct.mFlgEndProccess) {
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // The display size bounds the decode: for a 1080x1920 screen, getBitmapFromPath
            // receives {1080, 1920}.
            int[] displaySize = {width, height};
            Bitmap bitmap = ImageInfo.getBitmapFromPath(mAdapter.getmImageList().get(position).getPath(), displaySize);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encoded as JPEG at quality 50, and the stream's bytes are placed in the
            // "extra_array_byte" extra next to the path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            // The overlay is shown before the broadcast so that touches are blocked while the
            // detail screen is requested.
            loadingView.setVisibility(View.VISIBLE);
            Intent intent = new Intent("com.velratro.MainAct");
            intent.putExtra("SCREEN", "ImageDetailActivity");
            intent.putExtra(ConfigLib.EXTRA_PATH_IMAGE_MAKEUP, mAdapter.getmImageList().get(position).getPath());
            intent.putExtra("extra_array_byte", stream.toByteArray());
            sendBroadcast(intent);
        }
    }
}
