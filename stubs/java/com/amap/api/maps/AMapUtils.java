package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/*
 * Stand-in for AMap's AMapUtils (part of the map SDK stand-in, see AMap).
 */
public class AMapUtils {

    private static final double EARTH_RADIUS_M = 6371000;

    /** The great-circle distance in metres (haversine). */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from.latitude))
                * Math.cos(Math.toRadians(to.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a)));
    }
}
