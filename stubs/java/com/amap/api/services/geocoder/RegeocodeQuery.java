package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/*
 * Stand-in for AMap's RegeocodeQuery (search SDK stand-in, see GeocodeSearch): the point to find
 * the address of. The radius and coordinate type are AMap's web-service parameters and unused.
 */
public class RegeocodeQuery {

    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
