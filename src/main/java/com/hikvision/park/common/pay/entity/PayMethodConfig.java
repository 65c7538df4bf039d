/*
 * Reduces a server PayTypeInfo to three flags and a balance once, in the constructor, so later
 * reads never touch the nullable bean again.
 */
package com.hikvision.park.common.pay.entity;

import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.api.bean.PayTypeInfo;

import java.util.Arrays;

/**
 * The pay methods a park takes (PayTypeInfo: payTypes 2 Alipay, 3 WeChat; supportBalance 1) and the
 * driver's balance in fen.
 */
public class PayMethodConfig {

    private final boolean alipayEnabled;
    private final boolean wxpayEnabled;
    private final boolean balancePayEnabled;
    private final int balance;

    public PayMethodConfig(PayTypeInfo info) {
        // A null type list becomes empty, so both app flags read false.
        Integer[] payTypes = info.getPayTypes() == null ? new Integer[0] : info.getPayTypes();
        alipayEnabled = Arrays.asList(payTypes).contains(ChoosePayMethodFragment.PAY_TYPE_ALIPAY);
        wxpayEnabled = Arrays.asList(payTypes).contains(ChoosePayMethodFragment.PAY_TYPE_WXPAY);
        // Null or any value other than 1 disables balance pay; a null balance reads as 0.
        balancePayEnabled = info.getSupportBalance() != null && info.getSupportBalance() == 1;
        balance = info.getBalance() == null ? 0 : info.getBalance();
    }

    public boolean isAlipayEnabled() {
        return alipayEnabled;
    }

    public boolean isWxpayEnabled() {
        return wxpayEnabled;
    }

    public boolean isBalancePayEnabled() {
        return balancePayEnabled;
    }

    public int getBalance() {
        return balance;
    }
}
