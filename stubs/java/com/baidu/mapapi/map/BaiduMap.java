// Stand-in for the Baidu map SDK's BaiduMap: the map of a MapView, with its overlays, listeners, status and own location.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** The map opens on the centre of Beijing, as the SDK's does. */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/**
	 * Removes every overlay and the info window.
	 */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	/**
	 * Shows the window's view over the map (in place of the previous window), raised by its
	 * offset; a window without a view is kept but shows nothing.
	 */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.view != null) {
			if (window.view.getParent() != null) {
				((ViewGroup) window.view.getParent()).removeView(window.view);
			}
			window.view.setTranslationY(window.yOffset);
			// The view is always centred on the map, and the window's position is never read; the
			// SDK anchors the window at that point.
			mapView.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.view != null && infoWindow.view.getParent() == mapView) {
			mapView.removeView(infoWindow.view);
		}
		infoWindow = null;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/**
	 * Applies the change and reports it to the status listener; null changes nothing.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		MapStatus next = update.apply(status);
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
		}
		status = next;
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/**
	 * The stand-in does not animate: this is setMapStatus.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/**
	 * A tap on the map surface. The stand-in has no screen projection, so the tap is reported at
	 * the map's centre.
	 */
	void tapSurface() {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(status.target);
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/**
	 * Test hook of the stand-in (not in the SDK): the overlays on the map, in the order added.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Test hook of the stand-in (not in the SDK): plays a tap on the marker, as the SDK does when
	 * the user taps it, by calling the marker click listener. Returns what the listener returns,
	 * false when none is set.
	 */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
