package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/*
 * Stand-in for AMap's CameraUpdateFactory (part of the map SDK stand-in, see AMap).
 */
public class CameraUpdateFactory {

    /**
     * Only these two factories exist in this stub. The SDK's CameraUpdateFactory also has zoomIn,
     * zoomOut, zoomTo and newLatLngBounds.
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
