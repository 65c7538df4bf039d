package com.amap.api.maps.model;

/*
 * Stand-in for AMap's MyLocationStyle (part of the map SDK stand-in, see AMap). Nothing is drawn,
 * so only the update interval is used: the device location is asked for that often.
 */
public class MyLocationStyle {

    private long interval = 2000;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
