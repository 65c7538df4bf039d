/*
 * Extends the feedback state type with the complaint's type and reason and two pairs of times:
 * those of the record being complained about, and those the driver gives. Values are stored as
 * sent. The times are text, so comparing them needs parsing in the noted format.
 */
package com.hikvision.park.common.api.bean;

import com.hikvision.park.common.api.bean.feedback.FeedbackStateInfo;

/**
 * A complaint about a parking bill and its handling state (state 4: handled by the platform).
 */
public class ComplainInfo extends FeedbackStateInfo {

    /**
     * 1 park time wrong, 2 did not park, 3 still billing, 4 fee wrong, 5 paid twice, 99 other.
     */
    private Integer complainType;
    /**
     * Free text from the driver, kept as given.
     */
    private String complainReason;
    /**
     * Times of the complained record, "yyyy/MM/dd HH:mm".
     */
    private String parkInTime;
    /**
     * Same format as parkInTime; as a String it may be null when the server sends none.
     */
    private String parkOutTime;
    /**
     * Times the driver gave in the complaint.
     */
    private String parkingStartTime;
    /**
     * Pairs with parkingStartTime. Set it beside parkInTime and parkOutTime to show what the
     * driver disputes.
     */
    private String parkingLeaveTime;

    /**
     * Boxed and may be null; any value outside the listed codes needs a fallback label.
     */
    public Integer getComplainType() {
        return complainType;
    }

    public void setComplainType(Integer complainType) {
        this.complainType = complainType;
    }

    public String getComplainReason() {
        return complainReason;
    }

    public void setComplainReason(String complainReason) {
        this.complainReason = complainReason;
    }

    public String getParkInTime() {
        return parkInTime;
    }

    public void setParkInTime(String parkInTime) {
        this.parkInTime = parkInTime;
    }

    public String getParkOutTime() {
        return parkOutTime;
    }

    public void setParkOutTime(String parkOutTime) {
        this.parkOutTime = parkOutTime;
    }

    public String getParkingStartTime() {
        return parkingStartTime;
    }

    public void setParkingStartTime(String parkingStartTime) {
        this.parkingStartTime = parkingStartTime;
    }

    public String getParkingLeaveTime() {
        return parkingLeaveTime;
    }

    public void setParkingLeaveTime(String parkingLeaveTime) {
        this.parkingLeaveTime = parkingLeaveTime;
    }
}
