package com.amap.api.maps.model;

import android.view.View;

/*
 * Stand-in for AMap's BitmapDescriptorFactory (part of the map SDK stand-in, see AMap).
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }

    public static BitmapDescriptor fromView(View view) {
        // The view is ignored here; AMap draws the view into the icon's bitmap.
        return new BitmapDescriptor(0);
    }
}
