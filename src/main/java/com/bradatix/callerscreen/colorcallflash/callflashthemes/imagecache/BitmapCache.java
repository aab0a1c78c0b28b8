package com.bradatix.callerscreen.colorcallflash.callflashthemes.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide bitmap cache keyed by string. The singleton is created lazily without
 * synchronization.
 */
public class BitmapCache {

	private static BitmapCache instance;
	private final int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * Each bitmap counts its size in kilobytes, so the cache holds at most an eighth of the heap:
	 * 32768 KB of a 256 MB heap.
	 */
	private final int cacheSize = maxKb / 8;
	private LruCache<String, Bitmap> cache;

	private BitmapCache() {
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap value) {
		cache.put(key, value);
	}
}
