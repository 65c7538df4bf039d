/*
 * The callbacks a LocationHelper sends: either a new point with its city, or a failure with a
 * readable reason.
 */
package com.hikvision.park.common.location.provider.api;

import com.hikvision.park.common.third.map.bean.CommonLatLng;
import com.hikvision.park.common.third.map.bean.MapLocation;

/**
 * What a LocationHelper tells its listeners; both on the main thread.
 */
public interface LocationListener {

    /**
     * In LocationService, mapLocation.city is left unset when no city was found.
     */
    void onLocationChanged(CommonLatLng latLng, MapLocation mapLocation);

    void onLocationFailed(String reason);
}
