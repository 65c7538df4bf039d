/*
 * Write-only body for the ad query: callers set each field and BaseRequest.toRequestBody writes
 * them as JSON. This class has no getters and does no checks.
 */
package com.hikvision.park.common.api.bean.request;

/**
 * Asks for the ads of one ad space, with the device facts the ad server wants.
 */
public class AdQueryRequest extends BaseRequest {

    /**
     * Size of the ad space in pixels.
     */
    private Integer width;
    /**
     * Together with width, gives the size of the ad space; both are boxed, so either may be left
     * null.
     */
    private Integer height;
    /**
     * Where the ad shows, e.g. 6 bill detail, 23 mine page.
     */
    private Integer eventType;
    /**
     * Ties the ad to a park; boxed, so a page without a park can leave it null.
     */
    private Long parkId;
    private String ip;
    /**
     * Sent below Android 10; from Android 10 on oaid is sent instead.
     */
    private String imei;
    /**
     * oaid and androidId identify the device when imei is not sent; either may be null if the
     * device gives none.
     */
    private String oaid;
    private String androidId;
    /**
     * Device brand and model strings for the ad server.
     */
    private String brand;
    private String model;
    /**
     * 1 for Android.
     */
    private Integer osType;
    private String osVersion;
    /**
     * networkType and operator describe the current connection; this class does not define which
     * numbers networkType uses.
     */
    private Integer networkType;
    private String operator;

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public void setParkId(Long parkId) {
        this.parkId = parkId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsType(Integer osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
