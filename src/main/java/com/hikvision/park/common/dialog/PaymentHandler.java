/*
 * Drives one payment. It sends the order request that matches the kind of pay parameters. It then
 * either hands the returned pay data to PaymentProcessor for Alipay or WeChat Pay, or reports
 * success at once for balance payment. Instances come only from Builder, which sets the params,
 * pay type and callback. pay() shows a cancelable loading dialog and replaces the request
 * container, and dismissing the dialog disposes pending requests. Server replies reach
 * ResultObserver, which records the order number. The external payment's outcome comes back
 * through onResult, which turns each result code into a callback.
 */
package com.hikvision.park.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.hikvision.common.logging.PLog;
import com.hikvision.park.R;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.api.bean.BagResponseBase;
import com.hikvision.park.common.api.bean.request.PrepayRequest;
import com.hikvision.park.common.api.bean.request.WithdrawRequest;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.pay.core.CouponPayParams;
import com.hikvision.park.common.pay.core.PayParams;
import com.hikvision.park.common.pay.core.BillPayParams;
import com.hikvision.park.common.pay.core.PayParamsBase;
import com.hikvision.park.common.pay.core.PaymentBatchInfo;
import com.hikvision.park.common.pay.core.PaymentProcessor;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 支付操作管理
 */
public class PaymentHandler implements PaymentProcessor.ResultListener {

    private final ParkApi api;
    private CompositeDisposable disposables;
    /**
     * Holds one of ChoosePayMethodFragment's PAY_TYPE constants. It is sent in every order request
     * and decides how ResultObserver continues after the reply.
     */
    private int payType;
    private Activity activity;
    /**
     * Set from the latest server reply. It is passed to onSuccess, both directly for balance
     * payment and later from onResult after an external payment.
     */
    private String orderNo;
    private PaymentProcessor payer;
    // 不同支付形式的支付参数（集合）
    private PayParamsBase payParams;
    private PaymentCallback callback;
    private LoadingDialog loadingDialog = null;

    /**
     * Private, so handlers are built only through Builder. The handler registers itself as the
     * processor's result listener, so onResult receives the outcomes of external payments.
     */
    private PaymentHandler(Activity activity) {
        this.activity = activity;
        api = ParkApi.getInstance(activity);
        resetDisposables();
        payer = new PaymentProcessor(activity);
        payer.setResultListener(this);
    }

    private void setPayParams(PayParamsBase payParams) {
        this.payParams = payParams;
    }

    private void setPayType(int payType) {
        this.payType = payType;
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    /**
     * Disposes order requests still in flight from an earlier pay() before starting a new
     * container.
     */
    private void resetDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();
    }

    /**
     * bagId 0 means a new bag, so the request carries the plate, start and amount. Otherwise the
     * bag is renewed and the bagId is sent.
     */
    private void submitPrepayOrder(PayParams payParams) {
        PrepayRequest req = new PrepayRequest();
        req.setParkId(payParams.parkId);
        req.setPackage(payParams.packageType, payParams.count);
        req.setPayType(payType);

        if (payParams.bagId == 0) {
            req.setStartTime(payParams.startTime);
            req.setPlateId(payParams.plateId);
            req.setAmount(payParams.amount);
            disposables.add(api.createBagPayOrder(req).subscribe(new ResultObserver()));
        } else {
            req.setBagId(payParams.bagId);
            disposables.add(api.createRenewBagPayOrder(req).subscribe(new ResultObserver()));
        }
    }

    private void submitRechargeOrder(CouponPayParams payParams) {
        WithdrawRequest req = new WithdrawRequest();
        req.setCouponId(payParams.couponId);
        req.setPayType(payType);

        disposables.add(api.submitRecharge(req).subscribe(new ResultObserver()));
    }

    private void submitBillOrder(BillPayParams payParams) {
        // The bill's coupon codes go as the order ids; none is sent as an empty list.
        disposables.add(api.createParkPayOrder(payParams.uniqueId, payParams.parkId, payType, payParams.couponCode == null ? new ArrayList<>() : Collections.singletonList(payParams.couponCode)).subscribe(new ResultObserver()));
    }

    private void submitArrearsOrder(PaymentBatchInfo payParams) {
        // All record ids are sent together in a single batch request.
        disposables.add(api.payChargesBatch(payParams.recordIds, payType).subscribe(new ResultObserver()));
    }

    /**
     * PaymentProcessor calls this after an external payment. Loading is closed first. Success
     * reports the orderNo from the earlier server reply, and each other known code becomes an
     * onError call with a localized message. Codes outside these four are ignored.
     */
    @Override
    public void onResult(int resultCode, Object data) {
        dismissLoading();
        if (resultCode == PaymentProcessor.RESULT_SUCCESS) { // 支付成功
            if (callback != null) {
                callback.onSuccess(orderNo);
            }
        } else if (resultCode == PaymentProcessor.RESULT_FAIL) { // 支付失败
            if (callback != null) {
                String errMsg = activity.getString(R.string.unknown_error);
                // Non-empty text from the processor replaces the unknown-error string inside the
                // payment failure format.
                if (data instanceof CharSequence && !TextUtils.isEmpty((CharSequence) data)) {
                    errMsg = (String) data;
                }
                callback.onError(resultCode, activity.getString(
                        R.string.payment_fail_format, errMsg));
            }
        } else if (resultCode == PaymentProcessor.RESULT_CANCEL) { // 支付取消
            if (callback != null) {
                callback.onError(resultCode, activity.getString(R.string.payment_cancel));
            }
        } else if (resultCode == PaymentProcessor.RESULT_APP_NOT_INSTALLED) { // 未安装支付应用
            // For this code, data carries the pay type as an Integer. A type other than Alipay or
            // WeChat leaves the channel name empty in the formatted message.
            int payType = (int) data;
            String payChannName = "";
            if (callback != null) {
                if (payType == ChoosePayMethodFragment.PAY_TYPE_ALIPAY) {
                    payChannName = activity.getString(R.string.alipay);
                } else if (payType == ChoosePayMethodFragment.PAY_TYPE_WXPAY) {
                    payChannName = activity.getString(R.string.wxchat);
                }
                callback.onError(resultCode, String.format(
                        activity.getString(R.string.app_not_installed_format), payChannName));
            }
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Loading is shown before resetDisposables, so the old dialog's dismiss listener disposes the
     * previous container. A new container then takes this request. Params of none of the four
     * kinds send no request.
     */
    public void pay() {
        showLoading("", true);
        resetDisposables();
        if (payParams instanceof PayParams) {
            submitPrepayOrder((PayParams) payParams);
        } else if (payParams instanceof CouponPayParams) {
            submitRechargeOrder((CouponPayParams) payParams);
        } else if (payParams instanceof BillPayParams) {
            submitBillOrder((BillPayParams) payParams);
        } else if (payParams instanceof PaymentBatchInfo) {
            submitArrearsOrder((PaymentBatchInfo) payParams);
        }
    }

    /**
     * The old dialog keeps its dismiss listener, so closing it here disposes the current
     * container.
     */
    protected void showLoading(String message, boolean canCancel) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.showLoadingWithRule(activity, message, canCancel, RelativeLayout.CENTER_IN_PARENT);
        loadingDialog.setOnDismissListener(new
                                                   DialogInterface.OnDismissListener() {
                                                       @Override
                                                       public void onDismiss(DialogInterface dialog) {
                                                           if (disposables != null) {
                                                               disposables.dispose();
                                                           }
                                                       }
                                                   });
    }

    /**
     * Collects settings and copies them into a new handler on build(). Each build() makes a
     * separate handler with its own processor and request container. An unset payType stays 0.
     */
    public static class Builder {
        private Activity activity;
        private int payType;
        private PayParamsBase payParams;
        private PaymentCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPayParams(PayParamsBase payParams) {
            this.payParams = payParams;
            return this;
        }

        public Builder setPayType(int payType) {
            this.payType = payType;
            return this;
        }

        public Builder setCallback(PaymentCallback callback) {
            this.callback = callback;
            return this;
        }

        public PaymentHandler build() {
            PaymentHandler handler = new PaymentHandler(activity);
            handler.setPayParams(payParams);
            handler.setPayType(payType);
            handler.setCallback(callback);
            return handler;
        }

    }

    /**
     * Receives either the order reply or an error for every request type. On success the order
     * number is stored. Alipay and WeChat then continue to the external app through the processor,
     * balance payments report success immediately, and other pay types do nothing more. Loading is
     * dismissed in every case, which also disposes the request container.
     */
    public class ResultObserver implements io.reactivex.functions.BiConsumer<BagResponseBase, Throwable> {

        @Override
        public void accept(BagResponseBase tradeResponse, Throwable throwable) {
            if (throwable != null) {
                handleError(throwable);
            } else {
                orderNo = tradeResponse.getOrderNo();
                if (payType == ChoosePayMethodFragment.PAY_TYPE_ALIPAY || payType == ChoosePayMethodFragment.PAY_TYPE_WXPAY) {
                    payer.startPayment(payType, tradeResponse.getPayData());
                } else if (payType == ChoosePayMethodFragment.PAY_TYPE_BALANCE) {
                    if (callback != null) {
                        callback.onSuccess(orderNo);
                    }
                }
            }
            dismissLoading();
        }
    }

    /**
     * Turns a failed request into a message: the server's text for ApiException, the no-network
     * string for NetworkException, or a generic string otherwise. The callback always gets
     * RESULT_FAIL as the code, whatever the cause.
     */
    private void handleError(Throwable throwable) {
        String errMsg = "";
        if (throwable instanceof ApiException) {
            errMsg = ((ApiException) throwable).getErrorMsg();
        } else if (throwable instanceof NetworkException) {
            errMsg = activity.getString(R.string.network_not_connected);
        } else {
            errMsg = activity.getString(R.string.server_or_network_error);
        }
        PLog.e(throwable);
        if (callback != null) {
            callback.onError(PaymentProcessor.RESULT_FAIL, errMsg);
        }
    }

    /**
     * onSuccess gets the order number from the last reply. onError gets a PaymentProcessor result
     * code and a ready-to-show message. A cancelled external payment arrives through onError with
     * RESULT_CANCEL.
     */
    public interface PaymentCallback {
        void onSuccess(String tradeNo);

        void onError(int resultCode, String errMsg);

        void onCancel();
    }
}
