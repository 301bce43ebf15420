/*
 * Shows one folder's images as a thumbnail grid and copies the ones the user picks into internal
 * storage. The folder name and image paths arrive as intent extras. Thumbnails load through
 * ImageFetcher with a "thumbs" disk cache, paused during flings and flushed or closed with the
 * lifecycle. OK starts SaveImageTask, which checks free memory against the chosen files' total
 * size, then decodes and saves each image numbered from a "frame_count" counter in Prefs. Back and
 * onDestroy stop a running save through isStopSaving and saveImageTask, and the activity leaves by
 * broadcasting "BACK" to MainAct.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velratro.adapter.PickupAdapter;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.SaveBitmapInternalLib;
import com.velratro.libs.cache.ImageCache;
import com.velratro.libs.cache.ImageFetcher;
import com.velratro.objects.ImageInfo;
import com.velratro.util.Global;
import com.velratro.util.Prefs;
import com.velratro.util.ShowLog;

import java.io.File;
import java.util.ArrayList;

public class ImagesInFolderActivity extends Activity implements View.OnClickListener {
    private static final String IMAGE_CACHE_DIR = "thumbs";
    private GridView mGridView;
    private PickupAdapter mAdapter;
    private ImageFetcher mImageFetcher;
    private LinearLayout loadingView;
    private int mImageThumbSize;
    private Button mButton_ok;
    private String folderName;
    private ArrayList<String> imageList;
    /**
     * Non-null only while a save is running; onClick starts a task only when this is null, and
     * onPostExecute and onBackPressed reset it.
     */
    private SaveImageTask saveImageTask;
    /**
     * Checked by the save loop before each image; the loop does not check isCancelled, so this
     * flag is what ends it after the image in progress.
     */
    private boolean isStopSaving = false;

    private TextView folderText;
    private TextView titleText;

    /**
     * Result codes passed from doInBackground to onPostExecute; this RESULT_OK hides
     * Activity.RESULT_OK inside the class and has a different value.
     */
    private final int RESULT_OK = 0;
    private final int RESULT_FAILED_NO_ENOUGH_MEMORY = 1;
    private final int RESULT_FAILED_NO_SELECT_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_in_folder_layout);
        MainAct.currentActivity = this;
        initControls();
        initData();      
    }

    private void initControls() {
        mGridView = (GridView)findViewById(R.id.gridview_album_import);
        mButton_ok = (Button)findViewById(R.id.button_import_ok);
        folderText = (TextView) findViewById(R.id.folder);
        titleText = (TextView) findViewById(R.id.images);
        loadingView = (LinearLayout) findViewById(R.id.view_loading);

        mButton_ok.setOnClickListener(this);
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while the overlay is visible consumes the touch, so the grid and
                // buttons beneath can't be used during a save.
                return loadingView.getVisibility() == View.VISIBLE ;
            }
        });
        folderText.setOnClickListener(folderListener);
        // For image load on gridview
        mImageThumbSize = getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_size);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(ConfigLib.MEMORY_CACHE);
        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(cacheParams);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absLv, int scrollSt) {
                // Decoding pauses during a fling and resumes once scrolling is idle or follows the
                // finger.
                if (scrollSt == SCROLL_STATE_FLING) {
                    mImageFetcher.setPauseWork(true);
                } else {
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
        mAdapter = new PickupAdapter(this, -1, mImageFetcher);
        // Both extras must be present; a missing "image_list" gives null and size() throws. Each
        // path becomes one adapter entry in list order.
        folderName = getIntent().getExtras().getString("folder_name");
        imageList = getIntent().getExtras().getStringArrayList("image_list");

        titleText.setText("> " + folderName);
        for(int i=0;i<imageList.size();i++){
            mAdapter.add(imageList.get(i));
        }
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_import_ok:
                // OK is ignored while MainAct.mFlgEndProccess is false or a save is already
                // running; resetting isStopSaving lets a new save run after an earlier one was
                // stopped.
                if (MainAct.mFlgEndProccess) {
                    isStopSaving = false;
                    if (saveImageTask == null) {
                        saveImageTask = new SaveImageTask();
                        saveImageTask.execute();
                    }
                }
                break;
        }
    }

    private class SaveImageTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            ArrayList<ImageInfo> choseImageList = mAdapter.getChosenFromImageList();
            // Check memory
            long freeMemory = MainAct.getFreeMemory();
            // Sums the chosen files' sizes on disk; files of 2 MB and 3 MB need 5 MB free, and a
            // missing file counts as 0. An empty selection passes this check and ends below as
            // RESULT_FAILED_NO_SELECT_IMAGE.
            long filesLength = 0;
            for (int i = 0; i < choseImageList.size(); i++) {
                File file = new File(choseImageList.get(i).getPath());
                filesLength += file.length();
            }

            ShowLog.showLogDebug("dev_a", "files length : " + filesLength);
            if (freeMemory < filesLength)
                return RESULT_FAILED_NO_ENOUGH_MEMORY;
            ShowLog.showLogDebug("dev_a", "End check memory : ");
            // Neu con du bo nho -> tien hanh save anh
            SaveBitmapInternalLib saveLib = new SaveBitmapInternalLib(ImagesInFolderActivity.this);
            if (choseImageList != null && choseImageList.size() > 0) {
                Prefs refs = new Prefs(ImagesInFolderActivity.this, "SequenceMyHairMk");
                // The counter is read and written back for each image, so numbers carry on across
                // imports: with frame_count 7, three images are saved as 7, 8 and 9 and the
                // counter is left at 10.
                for (int i = 0; i < choseImageList.size() && !isStopSaving; i++) {
                    // Doc anh cho vao bitmap
                    Bitmap bitmap = decodeSampledBitmapFromUri(choseImageList.get(i).getPath(), 0, 0);
                    // A file that is gone or cannot be decoded is skipped and takes no number.
                    if (bitmap == null) {
                        continue;
                    }
                    ShowLog.showLogInfo("dev_b check Image Import", "bitmap w = " + bitmap.getWidth() + "  h = " + bitmap.getHeight());

                    int sequenceFileMakeUp = refs.getIntValue("frame_count", 0);

                    String path = saveLib.saveImageImport(bitmap, "myhairMk",
                            "img_", sequenceFileMakeUp);

                    ShowLog.showLogDebug("dev_a", "Saving image : " + i + " - " + path);

                    sequenceFileMakeUp++;
                    refs.putIntValue("frame_count", sequenceFileMakeUp);
                }
            } else {
                return RESULT_FAILED_NO_SELECT_IMAGE;
            }
            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // No selection is handled like success: both remove every "ImportActivity" entry from
            // MainAct.mHistoryView, walking backwards so a removal doesn't shift indexes still to
            // be visited, then broadcast BACK.
            switch (result) {
                case RESULT_OK:
                case RESULT_FAILED_NO_SELECT_IMAGE:
                    for (int i = MainAct.mHistoryView.size() - 1; i >= 0; i--) {
                        if (MainAct.mHistoryView.get(i).equals("ImportActivity")) {
                            MainAct.mHistoryView.remove(i);
                        }
                    }
                    Intent intent = new Intent("com.velratro.MainAct");
                    intent.putExtra("BACK", "");
                    sendBroadcast(intent);
                    break;

                // Only this branch hides the overlay; after success it stays up while MainAct
                // handles BACK.
                case RESULT_FAILED_NO_ENOUGH_MEMORY:
                    String message = getResources().getString(R.string.text_no_enough_free_memory);
                    Global.showInfoDialog(ImagesInFolderActivity.this,
                            getResources().getString(R.string.text_warning),
                            message, getResources().getDrawable(R.drawable.ic_launcher),
                            getResources().getString(R.string.text_ok), false, null);

                    loadingView.setVisibility(View.GONE);
                    break;
            }
            // Cleared so the next OK press can start another save.
            saveImageTask = null;

        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while MainAct.mFlgEndProccess is false. With a task present, it
        // cancels the save and hides the overlay. With no task, it asks MainAct to go back.
        if (MainAct.mFlgEndProccess) {
            if (saveImageTask != null) {
                // With a task set but the overlay already hidden, back does nothing.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    ShowLog.showLogDebug("dev_a", "task != null");
                    isStopSaving = true;
                    // A cancelled AsyncTask never reaches onPostExecute, so this branch hides the
                    // overlay and clears the task itself.
                    saveImageTask.cancel(true);
                    loadingView.setVisibility(View.GONE);                    
                    saveImageTask = null;
                }
            } else {
                ShowLog.showLogDebug("dev_a", "task == null");
                Intent intent = new Intent("com.velratro.MainAct");
                intent.putExtra("BACK", "");
                sendBroadcast(intent);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the early exit set in onPause and redraws the grid so its thumbnails load again.
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any fling pause, makes pending loads exit early and writes the cache out while
        // the activity is in the background.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running save the same way back does, then closes the cache and empties the
        // adapter.
        if (saveImageTask != null) {
            isStopSaving = true;
            saveImageTask.cancel(true);
        }
        mImageFetcher.closeCache();
        mAdapter.clearData();
        MainAct.currentActivity = null;
        System.gc();
    }

    /**
     * Reads only the bounds first, then decodes again with the sample size. A reqWidth of 0 leaves
     * inSampleSize at its default, so the image decodes full size; an unreadable file gives null.
     */
    private Bitmap decodeSampledBitmapFromUri(String pathName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Calculate inSampleSize
        if (reqWidth != 0) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        }
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap img = BitmapFactory.decodeFile(pathName, options);
        return img;
    }

    /**
     * Divides the shorter side by its matching request: 4000x3000 against 800x600 gives
     * round(3000/600) = 5. It stays 1 when the image fits both limits, and BitmapFactory treats a
     * rounded result below 1 as 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }

        return inSampleSize;
    }
        
    private View.OnClickListener folderListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Marks the folder label as clicked, then returns to MainAct through the same BACK
            // broadcast as the back key.
            folderText.setBackgroundColor(getResources().getColor(R.color.text_folder_clicked));
            Intent intent = new Intent("com.velratro.MainAct");
            intent.putExtra("BACK", "");
            sendBroadcast(intent);
        }
    };
}
