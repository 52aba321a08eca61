/*
 * A bitmap cache keyed by image URL. Keys are held weakly by the WeakHashMap, and values are
 * wrapped in SoftReference, so the GC can drop bitmaps under memory pressure.
 */
package com.calbedor.carpark.utlity;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

public class ImageCache extends WeakHashMap<String, SoftReference<Bitmap>> {
	private static final long serialVersionUID = 1L;
	public int tag = 0;

	public boolean isCached(String imageUrl) {
		// this.get calls the overridden get below, so a key whose bitmap has been cleared counts
		// as not cached.
		return this.containsKey(imageUrl) && this.get(imageUrl) != null;
	}

	public SoftReference<Bitmap> put(String imageUrl, Bitmap bitmap) {
		SoftReference<Bitmap> ret = null;
		try {
			ret = super.put(imageUrl, new SoftReference<Bitmap>(bitmap));
		} catch (Exception e) {
			;
		}
		return ret;
	}

	public Bitmap get(String imageUrl) {
		Bitmap bitmap = null;
		try {
			// A missing key makes super.get return null. The resulting NullPointerException is
			// caught, and null is returned.
			bitmap = super.get(imageUrl).get();
		} catch (Exception e) {
			;
		}
		return bitmap;
	}

	public void removeOld(String imageUrl) {
		super.remove(imageUrl);
	}
}
