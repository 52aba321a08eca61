/*
 * Holds one offence hot spot, extending MyLatLngEntity for its position. It is Serializable so it
 * can travel whole, for example in an Intent, together with its list of offence kinds.
 */
package com.calbedor.carpark.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hot spot of traffic offences: where it is (MyLatLngEntity), how many offences were recorded
 * there, their type, when, and what they were (contents).
 */
public class WzPointEntity extends MyLatLngEntity implements Serializable {
	private int id;
	private int wz_count;
	private int high;
	private int wz_type;
	private String time;
	/**
	 * Public and not copied: whoever holds the entity reads and fills the list directly; it is
	 * null until someone assigns it.
	 */
	public ArrayList<WzPointContentsEntity> contents;

	public void setId(int id) {
		this.id = id;
	}

	public int getWz_count() {
		return wz_count;
	}

	public void setWz_count(int wz_count) {
		this.wz_count = wz_count;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public int getWz_type() {
		return wz_type;
	}

	public void setWz_type(int wz_type) {
		this.wz_type = wz_type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
