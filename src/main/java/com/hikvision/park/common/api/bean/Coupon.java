/*
 * Holds one driver coupon as the server describes it, plus one flag that the chooser toggles while
 * the driver picks. amount is the raw value, whose unit depends on couponType, while couponValue
 * is ready-made text. The other fields limit where, until when and for which plate the coupon
 * applies.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * A coupon of the driver. checked is screen state of the coupon chooser and is not sent by the
 * server.
 */
public class Coupon extends BaseBean {

    /**
     * Identifies the coupon. ParkRecordInfo.CouponInfo has a field of the same name for the coupon
     * applied to a bill.
     */
    private String couponCode;
    private String couponName;
    /**
     * 1 deducts an amount, 4 deducts parking time; the chooser's "no coupon" row uses 99.
     */
    private Integer couponType;
    /**
     * What the coupon deducts: fen for type 1, parking time for type 4.
     */
    private Integer amount;
    /**
     * The value as display text.
     */
    private String couponValue;
    /**
     * Expiry as display text; comingDue, not this string, tells whether expiry is near.
     */
    private String dueDate;
    /**
     * Extra display text, shown as given.
     */
    private String remark;
    /**
     * The only plate the coupon is valid for; empty for any plate.
     */
    private String specifiedPlate;
    /**
     * Parks the coupon is valid in, as display text.
     */
    private String parkingScope;
    /**
     * 1 when the coupon expires soon.
     */
    private Integer comingDue;
    /**
     * 1 when it can be combined with other coupons of its type.
     */
    private Integer stackable;
    private boolean checked;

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

    /**
     * Check the type before reading amount: 500 means 5.00 yuan off for type 1, but a quantity of
     * parking time for type 4. The 99 row is the chooser's own entry, not a server coupon.
     */
    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    /**
     * Boxed; null when the server omits it.
     */
    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSpecifiedPlate() {
        return specifiedPlate;
    }

    public void setSpecifiedPlate(String specifiedPlate) {
        this.specifiedPlate = specifiedPlate;
    }

    public String getParkingScope() {
        return parkingScope;
    }

    public void setParkingScope(String parkingScope) {
        this.parkingScope = parkingScope;
    }

    public Integer getComingDue() {
        return comingDue;
    }

    public void setComingDue(Integer comingDue) {
        this.comingDue = comingDue;
    }

    /**
     * Null or any value other than 1 means the coupon cannot be combined; 1 lets several coupons
     * of the same type be checked together.
     */
    public Integer getStackable() {
        return stackable;
    }

    public void setStackable(Integer stackable) {
        this.stackable = stackable;
    }

    /**
     * False by default, so a freshly parsed list starts with nothing chosen until the chooser sets
     * the flag.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
