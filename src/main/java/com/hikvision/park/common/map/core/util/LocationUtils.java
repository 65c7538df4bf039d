/*
 * Decides whether two coordinates name the same place, within a fixed per-axis tolerance.
 */
package com.hikvision.park.common.map.core.util;

/**
 * Comparing points.
 */
public class LocationUtils {

    /** Degrees within which two points count as one (about 0.1 m). */
    private static final double SAME_LOCATION_DEGREES = 1e-6;

    public static boolean isSameLocation(double lat1, double lng1, double lat2, double lng2) {
        // The comparison is strict, so a difference of exactly 1e-6 counts as different.
        return Math.abs(lat1 - lat2) < SAME_LOCATION_DEGREES && Math.abs(lng1 - lng2) < SAME_LOCATION_DEGREES;
    }
}
