/*
 * Adds the bag bill the question concerns to the shared feedback state, as a nested object read
 * from the same JSON answer.
 */
package com.hikvision.park.common.api.bean.feedback;

import java.io.Serializable;

/**
 * Handling state of a question about a bag bill.
 */
public class QuestionFeedbackInfo extends FeedbackStateInfo {

    /**
     * The bag bill the question is about.
     */
    private BagBillInfo bagBill;

    /**
     * Null when the answer carries no bagBill.
     */
    public BagBillInfo getBagBill() {
        return bagBill;
    }

    public void setBagBill(BagBillInfo bagBill) {
        this.bagBill = bagBill;
    }

    /**
     * The bag bill a question refers to.
     */
    public static class BagBillInfo implements Serializable {

        /**
         * Plain strings as the server sends them; parkTime is not parsed here. The nested class
         * implements Serializable directly rather than extending BaseBean like the outer types.
         */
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
