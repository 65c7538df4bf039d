/*
 * Maps a plate colour code to a background drawable and a text colour, and inserts the separator
 * into a plate number through a format string resource. Both colour methods treat null as 0, which
 * falls to the blue default.
 */
package com.hikvision.park.common.util;

import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.hikvision.park.R;

/**
 * Plate-number display helpers: the "甘A·12345" form and the plate's colours.
 * Plate colour codes (PlateInfo.plateColor): 1 blue, 2 yellow, 3 black, 4 white, 5 green (new
 * energy); null or any other code shows as blue.
 */
public class PlateNumUtils {

    private static final int COLOR_YELLOW = 2;
    private static final int COLOR_BLACK = 3;
    private static final int COLOR_WHITE = 4;
    private static final int COLOR_GREEN = 5;

    private PlateNumUtils() {
    }

    /**
     * Puts the separator "·" after the province and issuing-office letter: "甘A12345" gives
     * "甘A·12345". Null, text of two characters or fewer, and text that already has the separator
     * come back unchanged.
     */
    public static String formatPlateNo(Resources res, String plateNo) {
        if (plateNo == null || plateNo.length() <= 2 || plateNo.contains("·")) {
            return plateNo;
        }
        // The length check above guarantees that substring(2) is non-empty, so the format always
        // gets a serial part.
        return res.getString(R.string.plate_num_format, plateNo.substring(0, 2), plateNo.substring(2));
    }

    @DrawableRes
    public static int getPlateBackground(Integer plateColor) {
        // Unboxing a null would throw, so null maps to 0 first, and no case matches 0.
        int color = plateColor == null ? 0 : plateColor;
        switch (color) {
            case COLOR_YELLOW:
                return R.drawable.bg_plate_yellow;
            case COLOR_BLACK:
                return R.drawable.bg_plate_black;
            case COLOR_WHITE:
                return R.drawable.bg_plate_white;
            case COLOR_GREEN:
                return R.drawable.bg_plate_green;
            default:
                return R.drawable.bg_plate_blue;
        }
    }

    /** Dark text on the light plates (yellow, white, green), white text on blue and black. */
    @ColorInt
    public static int getPlateTextColor(Resources res, Integer plateColor) {
        int color = plateColor == null ? 0 : plateColor;
        // Colour 1 and unknown codes fall in the dark-plate group with blue, so they get light
        // text.
        boolean lightPlate = color == COLOR_YELLOW || color == COLOR_WHITE || color == COLOR_GREEN;
        return res.getColor(lightPlate ? R.color.plate_text_dark : R.color.plate_text_light);
    }
}
