/*
 * Base holder for a latitude and longitude pair in the Baidu coordinate system and a location
 * description, serializable through Java serialization. The fields are protected so subclasses can
 * reach them.
 */
package com.calbedor.carpark.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's structure.
 */
public class MyLatLngEntity implements Serializable {
    protected double lat_baidu; // 百度坐标系
    protected double lng_baidu;
    protected String location; //位置描述

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLat_baidu() {
        return lat_baidu;
    }

    public void setLat_baidu(double lat_baidu) {
        this.lat_baidu = lat_baidu;
    }

    public double getLng_baidu() {
        return lng_baidu;
    }

    public void setLng_baidu(double lng_baidu) {
        this.lng_baidu = lng_baidu;
    }
}
