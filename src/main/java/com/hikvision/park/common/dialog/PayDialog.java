/*
 * Built through its Builder, which writes the activity, bills, pay method and callback straight
 * into the dialog before it is shown. onCreateView shows the bills' total in yuan and the name of
 * the chosen method. The pay button dismisses and hands the bill numbers to a PaymentHandler,
 * whose success, error and cancel are each passed on to the PayCallback. The close button
 * dismisses and reports a cancel.
 */
package com.hikvision.park.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.pay.core.PaymentBatchInfo;
import com.hikvision.park.common.pay.entity.PayBillInfo;

/**
 * 确认支付对话框：显示账单合计和支付方式，确认后为这些账单下一个支付订单（PaymentHandler，PaymentBatchInfo），
 * 结果交给 PayCallback；关闭即取消。
 */
public class PayDialog extends BaseDialogFragment {

    /**
     * Taken from the Builder's context; it is used both to show the dialog and to start the
     * payment.
     */
    private FragmentActivity activity;
    private PayBillInfo billInfo;
    /**
     * One of ChoosePayMethodFragment's pay types; any value other than Alipay or WeChat is
     * labelled as balance pay.
     */
    private int payMethod;
    /**
     * Called without a null check on every outcome, so the Builder must set it before the dialog
     * is shown.
     */
    private PayCallback payCallback;

    public PayDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay, container, false);
        ((TextView) view.findViewById(R.id.amount_tv)).setText(getString(R.string.yuan,
                AmountUtils.fen2yuan(billInfo.amount)));
        ((TextView) view.findViewById(R.id.pay_method_tv)).setText(
                payMethod == ChoosePayMethodFragment.PAY_TYPE_ALIPAY ? R.string.alipay
                        : payMethod == ChoosePayMethodFragment.PAY_TYPE_WXPAY ? R.string.wxchat : R.string.balance_pay);
        view.findViewById(R.id.pay_btn).setOnClickListener(v -> {
            // Dismisses first and only then starts the payment.
            dismiss();
            pay();
        });
        view.findViewById(R.id.close_btn).setOnClickListener(v -> {
            dismiss();
            payCallback.onCancel();
        });
        return view;
    }

    private void pay() {
        PaymentBatchInfo batchInfo = new PaymentBatchInfo();
        // Only the bill numbers go into the batch; the amount shown above is not sent from here.
        batchInfo.recordIds = billInfo.billNos;
        // Each PaymentHandler outcome maps to one PayCallback method: success passes the order
        // number, error passes its code and message, and cancel passes straight through.
        new PaymentHandler.Builder(activity)
                .setPayParams(batchInfo)
                .setPayType(payMethod)
                .setCallback(new PaymentHandler.PaymentCallback() {
                    @Override
                    public void onSuccess(String orderNo) {
                        payCallback.onSuccess(orderNo);
                    }

                    @Override
                    public void onError(int resultCode, String errMsg) {
                        payCallback.onFailure(resultCode, errMsg);
                    }

                    @Override
                    public void onCancel() {
                        payCallback.onCancel();
                    }
                })
                .build().pay();
    }

    public void showDialog() {
        // Shown with a null tag through the fragment manager of the activity the Builder received.
        show(activity.getSupportFragmentManager(), null);
    }

    public static class Builder {
        /**
         * The Builder fills this single instance's fields directly, and build returns that same
         * object, so calling build twice yields one dialog.
         */
        private final PayDialog dialog = new PayDialog();

        public Builder(Context context) {
            // The cast throws ClassCastException if the context is not a FragmentActivity.
            dialog.activity = (FragmentActivity) context;
        }

        public Builder setBillInfo(PayBillInfo billInfo) {
            dialog.billInfo = billInfo;
            return this;
        }

        public Builder setPayMethod(int payMethod) {
            dialog.payMethod = payMethod;
            return this;
        }

        public Builder setPayCallback(PayCallback payCallback) {
            dialog.payCallback = payCallback;
            return this;
        }

        public PayDialog build() {
            return dialog;
        }
    }

    public interface PayCallback {
        void onSuccess(String orderNo);

        void onFailure(int code, String message);

        void onCancel();
    }
}
