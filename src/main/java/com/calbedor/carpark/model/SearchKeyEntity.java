/*
 * Holds one row of the place search: its name, description, city and, when known, its position,
 * plus a flag that marks rows taken from the search history.
 */
package com.calbedor.carpark.model;

import com.baidu.mapapi.model.LatLng;

/**
 * A row of the place search: a place from the history or a suggestion, with its description
 * and city, and its position when known.
 */
public class SearchKeyEntity {
	private String name;
	private String desc;
	private String city;
	private LatLng latLng;
	/**
	 * False unless setHistory is called; both constructors leave it unset.
	 */
	private boolean history;

	public SearchKeyEntity(String name, String desc, double lat, double lng, String city) {
		this(name, desc, city);
		// The position is built only by this constructor, so only entries made with coordinates
		// have one.
		this.latLng = new LatLng(lat, lng);
	}

	/**
	 * Without a position: getLatLng gives null.
	 */
	public SearchKeyEntity(String name, String desc, String city) {
		this.name = name;
		this.desc = desc;
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getCity() {
		return city;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}
}
