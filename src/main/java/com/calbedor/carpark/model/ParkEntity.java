/*
 * Describes one car park, with its id, name, seat counts, prices and distance, on top of what
 * MyLatLngEntity holds. It declares its own private lat_baidu and lng_baidu, which hide the
 * parent's protected fields of the same names. All four coordinate accessors are overridden to use
 * these copies, so the parent's fields stay at 0.0, while location is still stored in the parent.
 */
package com.calbedor.carpark.model;

import java.io.Serializable;

public class ParkEntity extends MyLatLngEntity implements Serializable {
    private int id;
    /**
     * Hides MyLatLngEntity.lat_baidu; both copies are serialized, and only this one is reached
     * through the accessors.
     */
    private double lat_baidu;
    private double lng_baidu;
    
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The override reads this class's field, not the inherited one.
	 */
	@Override
    public double getLat_baidu() {
		return lat_baidu;
	}

	@Override
	public void setLat_baidu(double lat_baidu) {
		this.lat_baidu = lat_baidu;
	}

	@Override
	public double getLng_baidu() {
		return lng_baidu;
	}

	@Override
	public void setLng_baidu(double lng_baidu) {
		this.lng_baidu = lng_baidu;
	}

	private String name; // 停车场名称
    /**
     * Seat counts are strings, so any arithmetic on them needs parsing first.
     */
    private String total_seat; // 总停车位
    private String empty_seat; // 剩余停车位
    /**
     * An int; no unit is fixed by this class.
     */
    private int park_distance; // 与用户的距离
    private String am_price;
    private String pm_price;
    /**
     * The fixed value lets serialized objects still load after changes to the class, as long as
     * the number is kept.
     */
    private static final long serialVersionUID = -6905793111213798321L;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal_seat() {
        return total_seat;
    }

    public void setTotal_seat(String total_seat) {
        this.total_seat = total_seat;
    }

    public String getEmpty_seat() {
        return empty_seat;
    }

    public void setEmpty_seat(String empty_seat) {
        this.empty_seat = empty_seat;
    }

    public int getPark_distance() {
        return park_distance;
    }

    public void setPark_distance(int park_distance) {
        this.park_distance = park_distance;
    }

    public String getAm_price() {
        return am_price;
    }

    public void setAm_price(String am_price) {
        this.am_price = am_price;
    }

    public String getPm_price() {
        return pm_price;
    }

    public void setPm_price(String pm_price) {
        this.pm_price = pm_price;
    }

}
