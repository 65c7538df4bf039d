package com.hikvision.park.park;

import android.os.Handler;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.dialog.PaymentHandler;

/**
 * 支付结果回调
 */
class ParkRecordDetailFragment$PaymentCallback implements PaymentHandler.PaymentCallback {
    // 交费信息
    final ParkRecordInfo info;
    // 支付金额
    final Integer fee;
    final ParkRecordDetailFragment fragment;

    ParkRecordDetailFragment$PaymentCallback(ParkRecordDetailFragment fragment, ParkRecordInfo info, Integer fee) {
        this.fragment = fragment;
        this.info = info;
        this.fee = fee;
    }

    /**
     * Logs the outcome with the pay type picked at this moment and the amount paid; cancels are
     * not logged.
     */
    private void recordPayResult(boolean isSuccess) {
        EventTracker.onPurchaseEvent(fragment.getActivity(), "purchase_bill", "\u8d26\u5355\u7f34\u8d39", "\u8d26\u5355\u7f34\u8d39",
                fragment.payMethodFragment.getPayType(), fee, null, isSuccess);
    }

    @Override
    public void onCancel() {
        ToastUtils.showShortToast(fragment.mActivity, R.string.payment_cancel, false);
    }

    @Override
    public void onError(int errCode, String msg) {
        recordPayResult(false);
        ToastUtils.showShortToast(fragment.mActivity, msg, false);
    }

    @Override
    public void onSuccess(String orderNo) {
        recordPayResult(true);
        // 刷新账单结果
        fragment.mPresenter.refreshBillAfterPay();
        // 打开支付核实
        new Handler().postDelayed(new ParkRecordDetailFragment$PaymentCallback$PaymentSuccessRunnable(this, orderNo), 200);
    }
}
