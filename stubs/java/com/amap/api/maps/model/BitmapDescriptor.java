package com.amap.api.maps.model;

/*
 * Stand-in for AMap's BitmapDescriptor (part of the map SDK stand-in, see AMap): a marker icon,
 * kept as the drawable resource it is made from (0: made from a view), since nothing is drawn.
 */
public class BitmapDescriptor {

    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** The drawable resource; 0 for an icon made from a view. */
    public int getResId() {
        return resId;
    }

    /** No bitmap is held, so there is nothing to free. */
    public void recycle() {
    }
}
