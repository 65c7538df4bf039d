package com.hikvision.park.common.api.bean;

/**
 * A park of the user's collection. The server sends the same park fields as ParkInfo; the
 * collection list reads some of them under the names below.
 */
public class CollectedParking extends ParkInfo {

    public String getParkingName() {
        return getParkName();
    }

    public String getParkingAddr() {
        return getParkAddr();
    }

    /**
     * 1 is online.
     */
    public Integer getOnlineState() {
        return getIsOnline();
    }

    public Integer getLeftParkingSpaceNum() {
        return getLeftParkSpaceNum();
    }

    /**
     * 1 means the park has charging spaces.
     */
    public Integer getRechargeable() {
        return getSupportCharge();
    }

    public boolean isBagable() {
        return supportsBag();
    }
}
