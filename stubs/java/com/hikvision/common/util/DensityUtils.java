package com.hikvision.common.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** Pixels for the given dp at the screen density, rounded to the nearest pixel. */
    public static int dp2px(Resources resources, float dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
