package com.hikvision.park.main.map;

/**
 * Constants used in map related view
 *
 */
public class MapConstants {
    // Modes used by filtering nearby parking
    static final int MODE_ALL    = 0;
    /**
     * These values are matched against the tags in MapPresenter.applyFilterTags. MODE_ALL is the
     * default sort mode.
     */
    static final int MODE_FREE   = 2;
    static final int MODE_CHARGE = 3;
}
