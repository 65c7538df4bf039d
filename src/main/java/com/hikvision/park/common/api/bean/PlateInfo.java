/*
 * A vehicle plate: plate number and colour code with colour name, server id, default marker,
 * balance-deduction support and state, plus an isCheck selection flag. Subclasses add bag, switch
 * and other fields on top of these. Accessors store and return values as given, and toString shows
 * only the plate id.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * 车牌号信息类
 */
public class PlateInfo extends BaseBean {
    /** The saved AppSession holds the user's plate; stored sessions read back only while this stays. */
    private static final long serialVersionUID = 3708533262125315964L;
    private Integer balanceDeductionState;
    private String colorName;
    private Integer isDefault;
    private Long plateId;
    private String plateNo;
    private Integer plateColor;
    private Integer supportBalanceDeduction;
    /**
     * Starts false and changes only through setIsCheck; no server field sets it here.
     */
    private boolean isCheck = false;

    /**
     * Leaves every field null and isCheck false; subclasses with implicit constructors call this
     * one, so removing it would break them.
     */
    public PlateInfo() {
    }

    public Integer getBalanceDeductionState() {
        return this.balanceDeductionState;
    }

    public String getColorName() {
        return this.colorName;
    }

    public Integer getIsDefault() {
        return this.isDefault;
    }

    public Integer getPlateColor() {
        return this.plateColor;
    }

    public Long getPlateId() {
        return this.plateId;
    }

    public String getPlateNo() {
        return this.plateNo;
    }

    public Integer getSupportBalanceDeduction() {
        return this.supportBalanceDeduction;
    }

    public boolean isCheck() {
        return this.isCheck;
    }

    public void setBalanceDeductionState(Integer balanceDeductionState) {
        this.balanceDeductionState = balanceDeductionState;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public void setPlateColor(Integer plateColor) {
        this.plateColor = plateColor;
    }

    public void setPlateId(Long plateId) {
        this.plateId = plateId;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setSupportBalanceDeduction(Integer supportBalanceDeduction) {
        this.supportBalanceDeduction = supportBalanceDeduction;
    }

    @Override
    public String toString() {
        // Prints only plateId, so plates without ids all print as "PlateInfo{plateId=null}".
        return "PlateInfo{" +
                "plateId=" + plateId +
                '}';
    }

    /**
     * Sets only number and colour; id, default flag and deduction fields stay null and isCheck
     * stays false.
     */
    public PlateInfo(String plateNo, Integer plateColor) {
        this.plateNo = plateNo;
        this.plateColor = plateColor;
    }
}
