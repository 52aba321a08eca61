// Stand-in for the Baidu map SDK's Overlay: something drawn on the map, with its drawing order.
package com.baidu.mapapi.map;

public abstract class Overlay {
	private final int zIndex;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}
}
