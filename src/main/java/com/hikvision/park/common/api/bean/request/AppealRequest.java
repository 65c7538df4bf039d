/*
 * Chainable body for the complaint call: each setter returns this, so a caller builds the body in
 * one expression before toRequestBody sends it.
 */
package com.hikvision.park.common.api.bean.request;

/**
 * Body of a complaint about a parking order.
 */
public class AppealRequest extends BaseRequest {

    /**
     * uniqueId names the parking order; together with parkId it identifies the bill the complaint
     * is about.
     */
    private String uniqueId;
    private Long parkId;
    /**
     * 1 park time wrong, 2 did not park, 3 still billing, 4 fee wrong, 5 paid twice, 99 other.
     */
    private Integer complainType;
    /**
     * Times the driver gives, "yyyyMMddHHmm"; null for types other than 1 and 3.
     */
    private String parkInTime;
    /**
     * Takes the same "yyyyMMddHHmm" form and null rule as parkInTime.
     */
    private String parkOutTime;
    /**
     * Free text written by the driver, for example the reason when complainType is 99.
     */
    private String content;

    public AppealRequest setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    public AppealRequest setParkId(Long parkId) {
        this.parkId = parkId;
        return this;
    }

    /**
     * The value is not checked against the listed types; an unknown number goes to the server as
     * it is.
     */
    public AppealRequest setComplainType(Integer complainType) {
        this.complainType = complainType;
        return this;
    }

    public AppealRequest setParkInTime(String parkInTime) {
        this.parkInTime = parkInTime;
        return this;
    }

    public AppealRequest setParkOutTime(String parkOutTime) {
        this.parkOutTime = parkOutTime;
        return this;
    }

    public AppealRequest setContent(String content) {
        this.content = content;
        return this;
    }
}
