/*
 * Two strings returned when an order is created: the order number and the payload handed to a
 * payment app.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * Answer of every order-creating call (parking payment, bag, renewal, recharge): the order number
 * and, for third-party payment, the data handed to the payment app. Not abstract, because those
 * calls parse their answer into this class itself.
 */
public class BagResponseBase extends BaseBean {

    private String orderNo;
    /**
     * Passed on as is; this class neither parses nor checks it.
     */
    private String payData;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayData() {
        return payData;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }
}
