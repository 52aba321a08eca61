// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes the status changes the screens ask for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom);
	}

	/**
	 * Centres the map on the middle of the bounds; the stand-in has no screen projection, so the
	 * zoom stays as it is.
	 */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return new MapStatusUpdate(bounds.getCenter(), Float.NaN);
	}
}
