package com.velratro.libs.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.velratro.util.ShowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnails kept in memory (an LruCache sized as a share of the heap) and as JPEG files under
 * the cache directory. New entries wait in memory until flush() writes them to disk.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private final LruCache<String, Bitmap> mMemoryCache;
	private final Map<String, Bitmap> mPendingDisk = new HashMap<String, Bitmap>();
	/** Null once closed. */
	private File mDiskCacheDir;

	public ImageCache(ImageCacheParams params) {
		int kb = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(kb, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(bitmap.getByteCount() / 1024, 1);
			}
		};
		mDiskCacheDir = params.diskCacheDir;
		mDiskCacheDir.mkdirs();
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public synchronized Bitmap getBitmapFromDiskCache(String key) {
		Bitmap pending = mPendingDisk.get(key);
		if (pending != null || mDiskCacheDir == null) {
			return pending;
		}
		File file = new File(mDiskCacheDir, key);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public synchronized void addBitmapToCache(String key, Bitmap bitmap, boolean onDisk) {
		mMemoryCache.put(key, bitmap);
		if (!onDisk && mDiskCacheDir != null) {
			mPendingDisk.put(key, bitmap);
		}
	}

	/** Writes the entries not yet on disk. */
	public synchronized void flush() {
		if (mDiskCacheDir != null) {
			for (Map.Entry<String, Bitmap> entry : mPendingDisk.entrySet()) {
				try {
					FileOutputStream out = new FileOutputStream(new File(mDiskCacheDir, entry.getKey()));
					entry.getValue().compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (IOException e) {
					ShowLog.showLogError(TAG, "flush - " + e);
				}
			}
		}
		mPendingDisk.clear();
	}

	/** Empties memory and disk. */
	public synchronized void clearCache() {
		mMemoryCache.evictAll();
		mPendingDisk.clear();
		if (mDiskCacheDir != null) {
			File[] files = mDiskCacheDir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	/** Writes what is pending, then stops using the disk. */
	public synchronized void close() {
		flush();
		mDiskCacheDir = null;
	}

	public static class ImageCacheParams {
		public File diskCacheDir;
		public float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/** Share of the max heap given to the memory cache, e.g. 0.25f for a quarter. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSizePercent = percent;
		}
	}
}
