/*
 * Describes one parking lot as Gson reads it from a server response: name, address, coordinates
 * kept as strings, space counts, revenue figures, pictures, monitoring devices and many integer
 * flags. Three JSON keys differ from the field names and are mapped by annotations. Most accessors
 * return fields unchanged, while supportsBag, isDeleted and isVisible reduce state to booleans.
 * setIsDelete and setPicUrls return the instance so they can be chained.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParkInfo extends BaseBean {

    /**
     * The response key is "businessHours"; with no alternate given, Gson fills this field from
     * that key only, and a "businessTime" key is not read.
     */
    @SerializedName(value = "businessHours")
    private String businessTime;

    private String chargingRule;
    private Integer dayRevenue;
    private Integer distance;
    private String invoiceExplain;
    private Integer isCollected;

    /**
     * Primitive int, so when the field is absent it stays 0 and isDeleted returns false.
     */
    private int isDelete;

    /**
     * Filled from the "isMostNearest" key.
     */
    @SerializedName(value = "isMostNearest")
    private Integer isNearest;

    private Integer isOnline;
    private boolean isOperating;
    private Integer isRoadSide;
    private Integer isShort;
    private String latitude;
    private Integer leftParkSpaceNum;
    private String longitude;

    /**
     * Filled from the "deviceList" key; unlike the list getters in the bag beans, getMonitors
     * returns null when nothing was set.
     */
    @SerializedName(value = "deviceList")
    private List<MonitorInfo> monitors;

    private Integer monthRevenue;
    private String parkAddr;
    private Long parkId;
    private String parkName;
    private List<String> picUrls;
    private String shareUrl;
    private Integer sourceType;
    /**
     * Kept as the raw code; getSupportBag returns it unchanged, while supportsBag interprets it.
     */
    private Integer supportBag;
    private Integer supportCharge;
    private Integer totalChargeSpaceNum;
    private Integer totalParkSpaceNum;
    /**
     * Starts true for every instance built through the constructor and changes only through
     * setIsVisible.
     */
    private boolean isVisible = true;

    public Integer getTotalChargeSpaceNum() {
        return this.totalChargeSpaceNum;
    }

    public Integer getTotalParkSpaceNum() {
        return this.totalParkSpaceNum;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public void setChargingRule(String chargingRule) {
        this.chargingRule = chargingRule;
    }

    public void setDayRevenue(Integer dayRevenue) {
        this.dayRevenue = dayRevenue;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setInvoiceExplain(String invoiceExplain) {
        this.invoiceExplain = invoiceExplain;
    }

    public void setIsCollected(Integer isCollected) {
        this.isCollected = isCollected;
    }

    /**
     * Returns this so calls can be chained, for example park.setIsDelete(1).setPicUrls(urls).
     */
    public ParkInfo setIsDelete(int isDelete) {
        this.isDelete = isDelete;
        return this;
    }

    public void setIsNearest(Integer isNearest) {
        this.isNearest = isNearest;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsRoadSide(Integer isRoadSide) {
        this.isRoadSide = isRoadSide;
    }

    public void setIsShort(Integer isShort) {
        this.isShort = isShort;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLeftParkSpaceNum(Integer leftParkSpaceNum) {
        this.leftParkSpaceNum = leftParkSpaceNum;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMonitors(List<MonitorInfo> monitors) {
        this.monitors = monitors;
    }

    public void setMonthRevenue(Integer monthRevenue) {
        this.monthRevenue = monthRevenue;
    }

    public void setParkAddr(String parkAddr) {
        this.parkAddr = parkAddr;
    }

    public void setParkId(Long parkId) {
        this.parkId = parkId;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    //是否支持打包
    public boolean supportsBag() {
        // Both 1 and 2 mean bag support, and any other value, or none, gives false.
        return supportBag != null && (supportBag == 1 || supportBag == 2);
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getPicUrls;
     * returns this for chaining.
     */
    public ParkInfo setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
        return this;
    }

    public String getBusinessTime() {
        return this.businessTime;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getChargingRule() {
        return this.chargingRule;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSupportBag(Integer supportBag) {
        this.supportBag = supportBag;
    }

    public Integer getDayRevenue() {
        return this.dayRevenue;
    }

    public void setSupportCharge(Integer supportCharge) {
        this.supportCharge = supportCharge;
    }

    public Integer getDistance() {
        return this.distance;
    }

    public void setTotalChargeSpaceNum(Integer totalChargeSpaceNum) {
        this.totalChargeSpaceNum = totalChargeSpaceNum;
    }

    public String getInvoiceExplain() {
        return this.invoiceExplain;
    }

    public void setTotalParkSpaceNum(Integer totalParkSpaceNum) {
        this.totalParkSpaceNum = totalParkSpaceNum;
    }

    public Integer getIsCollected() {
        return this.isCollected;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Only exactly 1 counts as deleted; the default 0 or any other value gives false.
     */
    public boolean isDeleted() {
        return isDelete == 1;
    }

    public Integer getIsNearest() {
        return this.isNearest;
    }

    public Integer getIsOnline() {
        return this.isOnline;
    }

    public Integer getIsRoadSide() {
        return this.isRoadSide;
    }

    public Integer getIsShort() {
        return this.isShort;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public Integer getLeftParkSpaceNum() {
        return this.leftParkSpaceNum;
    }

    public String getLongitude() {
        return this.longitude;
    }

    /**
     * Returns the stored list as is, which may be null, with no empty-list fallback.
     */
    public List<MonitorInfo> getMonitors() {
        return this.monitors;
    }

    public Integer getMonthRevenue() {
        return this.monthRevenue;
    }

    public String getParkAddr() {
        return this.parkAddr;
    }

    public Long getParkId() {
        return this.parkId;
    }

    public String getParkName() {
        return this.parkName;
    }

    /**
     * Also returns null when no picture list was set.
     */
    public List<String> getPicUrls() {
        return this.picUrls;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public Integer getSourceType() {
        return this.sourceType;
    }

    public Integer getSupportBag() {
        return this.supportBag;
    }

    public Integer getSupportCharge() {
        return this.supportCharge;
    }
}
