package com.hikvision.park.main.map;

import java.io.Serializable;

/**
 * Data model for map marker relevant information
 *
 */
public class ParkMarkerData implements Serializable {
    /**
     * Serializable, so an instance can be put into an Intent or Bundle.
     */
    private Long    parkId;
    private boolean isShort;
    private boolean isOnline;
    private Integer leftSpaceNum;
}
