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
	 * LruCache counts entries by default, so this caps the number of bitmaps, not their memory. A
	 * 256 MB heap gives 262144 / 8 = 32768 entries.
	 */
	private final int cacheSize = maxKb / 8;
	private LruCache<String, Bitmap> cache;

	private BitmapCache() {
		cache = new LruCache<>(cacheSize);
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
