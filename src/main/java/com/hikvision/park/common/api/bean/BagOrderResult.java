/*
 * Wraps the one value a caller polls to learn whether a paid order has settled.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * State of a paid order (bag, recharge or parking payment) while the server settles it.
 */
public class BagOrderResult extends BaseBean {

    /**
     * 1 succeeded, 2 still processing (ask again later), 3 failed.
     */
    private Integer orderState;

    /**
     * Boxed and null when absent; only 1 and 3 end the wait.
     */
    public Integer getOrderState() {
        return orderState;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }
}
