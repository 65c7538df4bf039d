/*
 * Holds a pending order-check step for a batch payment and, when run, has the paying fragment open
 * the bill order check screen.
 */
package com.hikvision.park.user.park.pay;

class DelayedBillCheck implements Runnable {
    final PayResultCallback callback;
    final String orderNo;
    DelayedBillCheck(PayResultCallback callback, String orderNo) {
        this.callback = callback;
        this.orderNo = orderNo;
    }

    @Override
    public void run() {
        callback.fragment.startBillOrderCheck(orderNo, callback.amount, callback.parkId);
    }
}
