/*
 * Holds one parking record together with its bill: where and when the car parked, the state of the
 * stay and of payment, the amounts, arrears, a banner text and the coupon applied. Every value is
 * stored and returned as the server sent it, and nothing is computed or checked, so the amounts
 * agree with each other only if the server keeps them consistent. Most numbers are boxed and read
 * null when absent, while batchPayable defaults to false. The applied coupon is a static nested
 * type, so it can be built and parsed on its own.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * A parking record and its bill. Amounts are in fen, times are display text.
 */
public class ParkRecordInfo extends BaseBean {

    /**
     * Identifies the record as text, unlike the numeric parkId.
     */
    private String uniqueId;
    /**
     * Boxed long; null when the server omits it.
     */
    private Long parkId;
    private String parkName;
    private String plateNo;
    private String berthNo;
    private String parkInTime;
    /**
     * Display text, not a timestamp, so do not parse it for arithmetic; parkMinutes carries the
     * length as a number.
     */
    private String parkOutTime;
    /**
     * Parking duration as display text.
     */
    private String parkDuration;
    /**
     * Parking duration in minutes (bill detail).
     */
    private Integer parkMinutes;
    /**
     * 1 entry record, 2 exit record.
     */
    private Integer recordType;
    /**
     * 1 still parked, 2 ended.
     */
    private Integer parkState;
    /**
     * 1 paid.
     */
    private Integer payState;
    /**
     * totalFee, paidAmount and unpaidAmount are separate fen values that this class never derives
     * from each other. For example, a 1200 total with 500 paid shows 700 unpaid only if the server
     * sends 700.
     */
    private Integer totalFee;
    private Integer paidAmount;
    private Integer unpaidAmount;
    /**
     * 1 when actualPaid is to be shown.
     */
    private Integer actualPaidFlag;
    /**
     * In fen; read it only when actualPaidFlag is 1, and expect null otherwise.
     */
    private Integer actualPaid;
    /**
     * In fen like the other amounts; boxed, so null when absent.
     */
    private Integer preCharge;
    /**
     * Arrears to settle; above 0 the detail screen links to the arrears list of arrearsPlateNo.
     */
    private Integer arrearsAmount;
    /**
     * Sent separately from plateNo; the arrears list is asked for by this plate.
     */
    private String arrearsPlateNo;
    /**
     * Banner shown on the detail screen; empty for none.
     */
    private String stateTitle;
    /**
     * Body text under stateTitle; stored as sent.
     */
    private String stateContent;
    /**
     * 1 when coupons may be used on this bill.
     */
    private Integer couponEnabled;
    /**
     * 1 a coupon can be chosen, 2 none used, 4 none usable.
     */
    private Integer couponStatus;
    /**
     * The coupon applied to the bill; null for none.
     */
    private CouponInfo couponInfo;
    /**
     * Pay types the park accepts; empty when none is configured.
     */
    private List<Integer> payCapacities;
    /**
     * Whether the bill can be paid together with others.
     */
    private boolean batchPayable;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Long getParkId() {
        return parkId;
    }

    public void setParkId(Long parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getBerthNo() {
        return berthNo;
    }

    public void setBerthNo(String berthNo) {
        this.berthNo = berthNo;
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

    public String getParkDuration() {
        return parkDuration;
    }

    public void setParkDuration(String parkDuration) {
        this.parkDuration = parkDuration;
    }

    /**
     * Getter only: parkMinutes has no setter, so it is filled solely by deserialization and stays
     * null in a record built in code.
     */
    public Integer getParkMinutes() {
        return parkMinutes;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public Integer getParkState() {
        return parkState;
    }

    public void setParkState(Integer parkState) {
        this.parkState = parkState;
    }

    /**
     * Boxed; null or any value other than 1 means not paid.
     */
    public Integer getPayState() {
        return payState;
    }

    public void setPayState(Integer payState) {
        this.payState = payState;
    }

    public Integer getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(Integer totalFee) {
        this.totalFee = totalFee;
    }

    public Integer getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Integer paidAmount) {
        this.paidAmount = paidAmount;
    }

    public Integer getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(Integer unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public Integer getActualPaidFlag() {
        return actualPaidFlag;
    }

    public void setActualPaidFlag(Integer actualPaidFlag) {
        this.actualPaidFlag = actualPaidFlag;
    }

    public Integer getActualPaid() {
        return actualPaid;
    }

    public void setActualPaid(Integer actualPaid) {
        this.actualPaid = actualPaid;
    }

    public Integer getPreCharge() {
        return preCharge;
    }

    public void setPreCharge(Integer preCharge) {
        this.preCharge = preCharge;
    }

    /**
     * Boxed: check for null before testing whether it is above 0; both 0 and null mean no arrears
     * link.
     */
    public Integer getArrearsAmount() {
        return arrearsAmount;
    }

    public void setArrearsAmount(Integer arrearsAmount) {
        this.arrearsAmount = arrearsAmount;
    }

    public String getArrearsPlateNo() {
        return arrearsPlateNo;
    }

    public void setArrearsPlateNo(String arrearsPlateNo) {
        this.arrearsPlateNo = arrearsPlateNo;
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

    public Integer getCouponEnabled() {
        return couponEnabled;
    }

    public void setCouponEnabled(Integer couponEnabled) {
        this.couponEnabled = couponEnabled;
    }

    /**
     * Boxed and null when absent; values not in the listed codes need a default case.
     */
    public Integer getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(Integer couponStatus) {
        this.couponStatus = couponStatus;
    }

    /**
     * Null when no coupon is applied, so check before reading its discount.
     */
    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    /**
     * The list is stored and returned without a copy, so changing the returned list changes this
     * record.
     */
    public List<Integer> getPayCapacities() {
        return payCapacities;
    }

    public void setPayCapacities(List<Integer> payCapacities) {
        this.payCapacities = payCapacities;
    }

    /**
     * False when the server omits it, so the bill is then treated as payable only on its own.
     */
    public boolean isBatchPayable() {
        return batchPayable;
    }

    public void setBatchPayable(boolean batchPayable) {
        this.batchPayable = batchPayable;
    }

    /**
     * The coupon applied to a bill. discount is in fen.
     */
    public static class CouponInfo implements Serializable {

        private String couponCode;
        private String couponName;
        /**
         * In fen: 300 takes 3.00 yuan off the bill; boxed, so null when absent.
         */
        private Integer discount;

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public Integer getDiscount() {
            return discount;
        }

        public void setDiscount(Integer discount) {
            this.discount = discount;
        }
    }
}
