/*
 * Stores the last known coordinates as text in shared preferences and reads them back, falling
 * back to fixed defaults before anything has been saved.
 */
package com.hikvision.park.common.map.core.util;

import android.content.Context;

import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.third.map.bean.CommonLatLng;

/**
 * The user's last location, kept between runs so a map can open where the user was.
 */
public class MapUtils {

    /** Before any fix the map opens on the default city, 兰州市 (its centre). */
    private static final String DEFAULT_LATITUDE = "36.061089";
    private static final String DEFAULT_LONGITUDE = "103.834303";

    public static CommonLatLng getLastLocation(Context context) {
        String latitude = (String) SPUtils.get(context, "LAST_LATITUDE", DEFAULT_LATITUDE);
        String longitude = (String) SPUtils.get(context, "LAST_LONGITUDE", DEFAULT_LONGITUDE);
        // The values are parsed as saveLastLocation wrote them with String.valueOf; a stored text
        // that is not a number makes parseDouble throw.
        return new CommonLatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    public static void saveLastLocation(Context context, double latitude, double longitude) {
        // The values are saved as strings, not doubles, because getLastLocation casts what it
        // reads to String.
        SPUtils.put(context, "LAST_LATITUDE", String.valueOf(latitude));
        SPUtils.put(context, "LAST_LONGITUDE", String.valueOf(longitude));
    }
}
