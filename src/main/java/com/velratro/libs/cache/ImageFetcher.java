package com.velratro.libs.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads thumbnails of local image files into ImageViews off the UI thread, sampled down to the
 * image size, through an ImageCache. Each view is tagged with the path of its latest request, so a
 * recycled grid view only ever shows its newest image.
 */
public class ImageFetcher {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageFetcher");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Object mPauseLock = new Object();
	private boolean mPauseWork = false;
	private volatile boolean mExitTasksEarly = false;
	private int mImageSize;
	private int mLoadingImageId;
	private ImageCache mImageCache;

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void setImageSize(int size) {
		mImageSize = size;
	}

	public void setLoadingImage(int resId) {
		mLoadingImageId = resId;
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void loadImage(Object data, final ImageView imageView) {
		final String path = String.valueOf(data);
		final int size = mImageSize;
		// The file's time is in the key, so a file written again is not shown from an old entry.
		final String key = Integer.toHexString(path.hashCode()) + "_" + new File(path).lastModified() + "_" + size;
		imageView.setTag(path);
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(mLoadingImageId);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseLock) {
					while (mPauseWork && !mExitTasksEarly) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// Dropped when leaving the screen or when the view was reused for another path.
				if (mExitTasksEarly || !path.equals(imageView.getTag())) {
					return;
				}
				ImageCache cache = mImageCache;
				Bitmap result = cache == null ? null : cache.getBitmapFromDiskCache(key);
				boolean onDisk = result != null;
				if (result == null) {
					result = decodeSampledBitmap(path, size);
				}
				if (result == null) {
					return;
				}
				if (cache != null) {
					cache.addBitmapToCache(key, result, onDisk);
				}
				final Bitmap bitmap = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mExitTasksEarly && path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Decodes with the largest power-of-two sample that keeps both sides at least size. */
	private static Bitmap decodeSampledBitmap(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** While paused, loads wait before decoding (e.g. while the grid flings). */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			mPauseLock.notifyAll();
		}
	}

	/** When set, loads not yet done are dropped. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		synchronized (mPauseLock) {
			mExitTasksEarly = exitTasksEarly;
			mPauseLock.notifyAll();
		}
	}

	public void flushCache() {
		runOnCache(0);
	}

	public void clearCache() {
		runOnCache(1);
	}

	public void closeCache() {
		runOnCache(2);
	}

	/** Runs on the loading threads: 0 flush, 1 clear, 2 close. */
	private void runOnCache(final int action) {
		final ImageCache cache = mImageCache;
		if (cache == null) {
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (action == 0) {
					cache.flush();
				} else if (action == 1) {
					cache.clearCache();
				} else {
					cache.close();
				}
			}
		});
	}
}
