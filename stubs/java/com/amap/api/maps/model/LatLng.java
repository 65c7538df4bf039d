package com.amap.api.maps.model;

/*
 * Stand-in for AMap's LatLng (part of the map SDK stand-in, see AMap): a point in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given here; AMap's LatLng clamps latitude to ±90 and wraps longitude into −180
        // to 180.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
