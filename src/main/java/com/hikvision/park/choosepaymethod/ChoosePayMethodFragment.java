/*
 * Keeps the park id from refreshPayMethods and loads that park's pay types when the view exists;
 * before that, it waits for onCreateView to load them. Each load disposes the previous request, so
 * only the newest answer fills the radio group. The static showPayMethods and checkedPayType work
 * on any view that holds the same radio group ids, so other screens can reuse them.
 */
package com.hikvision.park.choosepaymethod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseFragment;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.pay.entity.PayMethodConfig;

import io.reactivex.disposables.Disposable;

/**
 * 选择支付方式：列出车场可用的支付方式（微信、支付宝、余额），默认选中第一项。
 * 选中项的支付类型 3 微信、2 支付宝、6 余额；支付方式未加载时为 -1。
 */
public class ChoosePayMethodFragment extends BaseFragment {

    public static final int PAY_TYPE_ALIPAY = 2;
    public static final int PAY_TYPE_WXPAY = 3;
    public static final int PAY_TYPE_BALANCE = 6;

    private View rootView;
    /**
     * This is boxed so that null means no park has been given yet; onCreateView then loads
     * nothing.
     */
    private Long parkId;
    /**
     * Holds the running pay-type request, which is disposed when a new load starts or the view is
     * destroyed.
     */
    private Disposable request;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_choose_pay_method, container, false);
        if (parkId != null) {
            loadPayMethods();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (request != null) {
            request.dispose();
        }
        // Clearing the view makes getPayType return -1, and refreshPayMethods then only stores the
        // id until a new view is created.
        rootView = null;
    }

    /** 订单金额或车场变化时重新加载车场的支付方式；界面未建好时等建好再加载 */
    public void refreshPayMethods(Integer amount, Long parkId) {
        this.parkId = parkId;
        if (rootView != null) {
            loadPayMethods();
        }
    }

    public int getPayType() {
        return rootView == null ? -1 : checkedPayType(rootView);
    }

    private void loadPayMethods() {
        if (request != null) {
            request.dispose();
        }
        // A failure is only logged, and the group keeps whatever it showed before.
        request = ParkApi.getInstance(requireContext()).fetchPayTypes(parkId).subscribe(info -> {
            PayMethodConfig config = new PayMethodConfig(info);
            showPayMethods(rootView, config.isWxpayEnabled(), config.isAlipayEnabled(),
                    config.isBalancePayEnabled(), config.getBalance());
        }, PLog::e);
    }

    /** 只显示可用的支付方式并选中第一项；root 含 pay_method_choose_layout */
    public static void showPayMethods(View root, boolean wxpay, boolean alipay, boolean balancePay, int balance) {
        RadioButton balanceRb = root.findViewById(R.id.balance_rb);
        balanceRb.setText(root.getContext().getString(R.string.balance_pay_format, AmountUtils.fen2yuan(balance)));
        // These are parallel arrays in display order: WeChat Pay, Alipay, balance.
        boolean[] shown = {wxpay, alipay, balancePay};
        RadioButton[] buttons = {root.findViewById(R.id.wxpay_rb), root.findViewById(R.id.alipay_rb), balanceRb};
        RadioGroup group = root.findViewById(R.id.pay_method_rg);
        // Clearing first stops a method that is no longer offered from staying checked.
        group.clearCheck();
        // The loop walks backwards and checks every shown button, so the last check lands on the
        // first shown one. For example, with WeChat Pay hidden, balance is checked and then
        // Alipay, leaving Alipay checked. With none shown, nothing stays checked.
        for (int i = buttons.length - 1; i >= 0; i--) {
            buttons[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            if (shown[i]) {
                group.check(buttons[i].getId());
            }
        }
    }

    public static int checkedPayType(View root) {
        int checkedId = ((RadioGroup) root.findViewById(R.id.pay_method_rg)).getCheckedRadioButtonId();
        if (checkedId == R.id.wxpay_rb) {
            return PAY_TYPE_WXPAY;
        } else if (checkedId == R.id.alipay_rb) {
            return PAY_TYPE_ALIPAY;
        } else if (checkedId == R.id.balance_rb) {
            return PAY_TYPE_BALANCE;
        }
        // Returns -1 when nothing is checked or an unknown button is.
        return -1;
    }
}
