package com.amap.api.maps.model;

/*
 * Stand-in for AMap's CameraPosition (part of the map SDK stand-in, see AMap): the point at the
 * centre of the map view and the zoom level.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * Only target and zoom here; AMap's constructor also takes tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
