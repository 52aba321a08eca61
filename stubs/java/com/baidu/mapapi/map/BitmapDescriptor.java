// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker, here the drawable resource it comes from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	/**
	 * Only the id is kept and no bitmap is decoded, whereas the SDK's descriptor holds the image.
	 */
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
