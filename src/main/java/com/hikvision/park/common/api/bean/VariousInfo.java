/*
 * Account summary holding counts of coupons, parking bills, vehicles and collections, plus a
 * balance and an arrears-only flag. The counts are stored as Integer, but three getters return int
 * and all four count setters take int. toString lists the counts and the balance.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

public class VariousInfo extends BaseBean {

    public static final int NONE = -1;

    /**
     * 优惠券数量
     */
    private Integer couponNum;
    /**
     * 停车账单数量
     */
    private Integer parkingBillNum;
    /**
     * 车辆数量
     */
    private Integer vehicleNum;
    /**
     * 收藏数量
     */
    private Integer collectionNum;
    /**
     * 当前余额
     */
    private Integer balance;
    private Integer arrearsOnly;

    public Integer getArrearsOnly() {
        return this.arrearsOnly;
    }

    public Integer getBalance() {
        return this.balance;
    }

    /**
     * Auto-unboxing the stored Integer throws NullPointerException if the count was never set;
     * getCouponNum and getVehicleNum behave the same way.
     */
    public int getCollectionNum() {
        return this.collectionNum;
    }

    public int getCouponNum() {
        return this.couponNum;
    }

    /**
     * Returns Integer, so unlike the other counts a missing value comes back as null instead of
     * throwing.
     */
    public Integer getParkingBillNum() {
        return this.parkingBillNum;
    }

    public int getVehicleNum() {
        return this.vehicleNum;
    }

    public void setArrearsOnly(Integer arrearsOnly) {
        this.arrearsOnly = arrearsOnly;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    /**
     * The int argument is boxed on assignment, so after this call the field is never null; the
     * other count setters work the same way.
     */
    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public void setParkingBillNum(int parkingBillNum) {
        this.parkingBillNum = parkingBillNum;
    }

    public void setVehicleNum(int vehicleNum) {
        this.vehicleNum = vehicleNum;
    }

    @Override
    public String toString() {
        // Leaves out arrearsOnly.
        return "VariousInfo{" +
                "vehicleNum=" + vehicleNum +
                ", collectionNum=" + collectionNum +
                ", couponNum=" + couponNum +
                ", parkingBillNum=" + parkingBillNum +
                ", balance=" + balance +
                '}';
    }
}
