// Stand-in for the Baidu map SDK's MapPoi: a labelled place of the base map, passed to OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

public class MapPoi {
	// The stand-in draws no base map, so it has no such places and never makes one.
	private MapPoi() {
	}
}
