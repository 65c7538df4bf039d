/*
 * Mutable pair of public degree fields with no range checks, passed between the map layer and its
 * callers.
 */
package com.hikvision.park.common.third.map.bean;

/**
 * A point in degrees, whichever map SDK gave it.
 */
public class CommonLatLng {

    public double latitude;
    public double longitude;

    public CommonLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
