/*
 * The location contract that LocationService implements. Callers init it, register listeners, and
 * then start or refresh it.
 */
package com.hikvision.park.common.location.provider.api;

import android.content.Context;

import com.hikvision.park.common.third.map.bean.CommonLatLng;
import com.hikvision.park.common.third.map.bean.MapLocation;

/**
 * The device's location. init first; start keeps locating until stop, refreshLocation asks for
 * one fix. Fixes and failures go to the listeners.
 */
public interface LocationHelper {

    void init(Context context);

    void start();

    void stop();

    void refreshLocation();

    /** Replaces every listener with this one. */
    void setLocationListener(LocationListener listener);

    /**
     * Adds to the existing listeners rather than replacing them.
     */
    void addLocationListener(LocationListener listener);

    /** The last fix's point; null before the first. */
    CommonLatLng getLastLatLng();

    /** The last fix's city; null before the first. */
    MapLocation getLastLocation();
}
