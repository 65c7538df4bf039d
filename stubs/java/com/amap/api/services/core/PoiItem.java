package com.amap.api.services.core;

/*
 * Stand-in for AMap's PoiItem (search SDK stand-in, see poisearch.PoiSearch): one place, its name
 * (title), its address within the city (snippet), its city and its point.
 */
public class PoiItem {

    private String title;
    private String snippet;
    private String cityName;
    private LatLonPoint latLonPoint;

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
