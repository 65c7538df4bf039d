package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/*
 * Stand-in for AMap's CameraUpdate (part of the map SDK stand-in, see AMap): a new centre and/or
 * zoom level for the camera.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update; the zoom is kept within the map's levels. */
    CameraPosition apply(CameraPosition camera, float minZoom, float maxZoom) {
        float newZoom = zoom == null ? camera.zoom : Math.max(minZoom, Math.min(maxZoom, zoom));
        return new CameraPosition(target == null ? camera.target : target, newZoom);
    }
}
