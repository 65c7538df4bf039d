package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * A complaint about a parking bill and its handling state.
 */
public class ComplainInfo extends BaseBean {

    /**
     * 1 waiting for handling, 4 handled by the platform; other values are handled states.
     */
    private Integer state;
    private String stateTitle;
    private String stateContent;
    /**
     * 1 park time wrong, 2 did not park, 3 still billing, 4 fee wrong, 5 paid twice, 99 other.
     */
    private Integer complainType;
    private String complainReason;
    /**
     * Times of the complained record, "yyyy/MM/dd HH:mm".
     */
    private String parkInTime;
    private String parkOutTime;
    /**
     * Times the driver gave in the complaint.
     */
    private String parkingStartTime;
    private String parkingLeaveTime;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public void setStateTitle(String stateTitle) {
        this.stateTitle = stateTitle;
    }

    public String getStateContent() {
        return stateContent;
    }

    public void setStateContent(String stateContent) {
        this.stateContent = stateContent;
    }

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
