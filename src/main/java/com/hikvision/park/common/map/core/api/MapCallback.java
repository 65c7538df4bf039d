/*
 * The events a map view reports to its screen: loading, camera movement and rest, taps on the map
 * and on markers, the user's own location, resolved addresses and the bottom panel's height.
 */
package com.hikvision.park.common.map.core.api;

import android.os.Bundle;

/**
 * What a screen hears from its MapView.
 */
public interface MapCallback {

    void onMapLoaded();

    /** The user started moving the map. */
    void onMapMoveStart();

    /** The camera came to rest at a new centre. */
    void onMapCenterChanged(double latitude, double longitude);

    void onMapClick(double latitude, double longitude);

    /** data: the extra the marker was added with. */
    void onMarkerClick(Bundle data);

    void onMyLocationChanged(double latitude, double longitude);

    void onAddressResolved(String city, String addressDesc);

    /** The height the screen's bottom panel covers the map with changed. */
    void onBottomHeightChanged(int bottomHeight);
}
