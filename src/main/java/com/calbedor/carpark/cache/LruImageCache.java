/*
 * Memory cache that Volley's ImageLoader asks before it loads an image and fills after it loads
 * one. One shared instance keeps bitmaps by URL in an LruCache whose size is counted in bytes.
 */
package com.calbedor.carpark.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * The one memory cache of the image loader: bitmaps by URL, least recently used dropped first,
 * holding at most an eighth of the heap.
 */
public class LruImageCache implements ImageCache {
	private static LruImageCache lruImageCache;
	private LruCache<String, Bitmap> mMemoryCache;

	private LruImageCache() {
		// Math.min keeps the value within int, because the maximum heap may exceed the int range.
		// For example, a 256 MB heap gives a cap of 32 MB.
		int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counting each entry by its byte count makes maxSize a limit in bytes rather than
				// a count of images.
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * Synchronized, so callers on different threads never build two caches.
	 */
	public static synchronized LruImageCache instance() {
		if (lruImageCache == null) {
			lruImageCache = new LruImageCache();
		}
		return lruImageCache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}
}
