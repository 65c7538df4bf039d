package com.hikvision.park.common.api.bean.feedback;

import com.cloud.api.bean.BaseBean;

import java.io.Serializable;

/**
 * Handling state of a question about a bag bill.
 */
public class QuestionFeedbackInfo extends BaseBean {

    /**
     * The bag bill the question is about.
     */
    private BagBillInfo bagBill;
    /**
     * 1 waiting for handling; other values are handled states.
     */
    private Integer state;
    private String stateTitle;
    private String stateContent;
    private String questionDesc;

    public BagBillInfo getBagBill() {
        return bagBill;
    }

    public void setBagBill(BagBillInfo bagBill) {
        this.bagBill = bagBill;
    }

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

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    /**
     * The bag bill a question refers to.
     */
    public static class BagBillInfo implements Serializable {

        private String plateNo;
        private String parkTime;
        private String parkName;

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getParkTime() {
            return parkTime;
        }

        public void setParkTime(String parkTime) {
            this.parkTime = parkTime;
        }

        public String getParkName() {
            return parkName;
        }

        public void setParkName(String parkName) {
            this.parkName = parkName;
        }
    }
}
