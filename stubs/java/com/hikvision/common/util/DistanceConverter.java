package com.hikvision.common.util;

import android.content.res.Resources;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Distances for display.
 */
public class DistanceConverter {

    private DistanceConverter() {
    }

    /**
     * Metres as text: under 1000 in metres ("850m"), from 1000 in kilometres with one decimal,
     * rounded half up ("1.0km", "1.3km" for 1250). A null distance gives "". The units are fixed
     * text, so res is not read.
     */
    public static String m2km(Resources res, Integer metres) {
        if (metres == null) {
            return "";
        }
        if (metres < 1000) {
            return metres + "m";
        }
        return BigDecimal.valueOf(metres, 3).setScale(1, RoundingMode.HALF_UP).toPlainString() + "km";
    }
}
