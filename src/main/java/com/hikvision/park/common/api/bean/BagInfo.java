/*
 * Holds one bag's id, state, berth count, valid time, extra text, linked parks and plates, plus
 * integer flags for coming due, cancelling, rebagging and renewing. The boolean helpers turn those
 * flags into tests where only the value 1 means yes. The berth count getter turns null into 0 and
 * the two list getters turn null into a fresh empty list, so callers can read them without null
 * checks; the remaining getters return fields as stored.
 */
package com.hikvision.park.common.api.bean;

import java.util.ArrayList;
import java.util.List;

public class BagInfo extends BagResponseBase {

    private Long bagId;
    private Integer bagState;
    private Integer berthCount;
    private Integer cancelable;
    private String extraInfo;
    private Integer isComingDue;
    private List<ParkInfo> parkInfos;
    private List<PlateInfo> plateInfos;
    private Integer rebagable;
    private Integer renewable;
    private String validTime;

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsComingDue(Integer isComingDue) {
        this.isComingDue = isComingDue;
    }

    public void setParkInfos(List<ParkInfo> parkInfos) {
        this.parkInfos = parkInfos;
    }

    public void setPlateInfos(List<PlateInfo> plateInfos) {
        this.plateInfos = plateInfos;
    }

    public void setRebagable(Integer rebagable) {
        this.rebagable = rebagable;
    }

    public void setRenewable(Integer renewable) {
        this.renewable = renewable;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public Long getBagId() {
        return this.bagId;
    }

    public Integer getBagState() {
        return this.bagState;
    }

    public Integer getBerthCount() {
        // A missing count reads as 0, so a response without the field behaves like one with zero
        // berths.
        return this.berthCount == null ? 0 : this.berthCount;
    }

    public Integer getCancelable() {
        return this.cancelable;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public Integer getIsComingDue() {
        return this.isComingDue;
    }

    public List<ParkInfo> getParkInfos() {
        // The empty fallback is created on each call and never stored, so changes to it are lost;
        // attach a list through setParkInfos.
        return this.parkInfos == null ? new ArrayList<ParkInfo>() : this.parkInfos;
    }

    public List<PlateInfo> getPlateInfos() {
        return this.plateInfos == null ? new ArrayList<PlateInfo>() : this.plateInfos;
    }

    public Integer getRebagable() {
        return this.rebagable;
    }

    public Integer getRenewable() {
        return this.renewable;
    }

    public String getValidTime() {
        return this.validTime;
    }

    public boolean isCancelable() {
        // Null, 0 or any value other than 1 all give false; for example, cancelable 2 is reported
        // as not cancelable.
        return this.cancelable != null && this.cancelable == 1;
    }

    public boolean isNotSupported() {
        // Constant false: no field of this bean affects the answer.
        return false;
    }

    public boolean isRebagable() {
        // Same rule as isCancelable: only exactly 1 counts as true, and null gives false.
        return this.rebagable != null && this.rebagable == 1;
    }

    public boolean isRenewable() {
        return this.renewable != null && this.renewable == 1;
    }

    public void setBagId(Long bagId) {
        this.bagId = bagId;
    }

    public void setBagState(Integer bagState) {
        this.bagState = bagState;
    }

    public void setBerthCount(Integer berthCount) {
        this.berthCount = berthCount;
    }

    public void setCancelable(Integer cancelable) {
        this.cancelable = cancelable;
    }
}
