package com.hikvision.park.park;

/**
 * 打开账单订单核实页
 */
class ParkRecordDetailFragment$PaymentCallback$PaymentSuccessRunnable implements Runnable {

    final String orderNo;
    final ParkRecordDetailFragment$PaymentCallback paymentCallback;

    ParkRecordDetailFragment$PaymentCallback$PaymentSuccessRunnable(ParkRecordDetailFragment$PaymentCallback paymentCallback, String orderNo) {
        this.paymentCallback = paymentCallback;
        this.orderNo = orderNo;
    }

    @Override
    public void run() {
        // Opens the order check for the record this callback was built with, using the returned
        // order number.
        paymentCallback.fragment.startBillOrderCheck(paymentCallback.info, orderNo);
    }
}
