/*
 * Pairs a screen with its logic: the screen calls the Presenter's methods, and the Presenter
 * answers through the View's callbacks instead of return values. The one exception is
 * validateAmount, which also returns its verdict. Each callback matches one step, from showing the
 * withdrawable info through to the final submission.
 */
package com.hikvision.park.recharge.withdrawal;

import com.hikvision.park.common.api.bean.WithdrawableInfo;
import com.hikvision.park.common.base.BaseView;

/**
 * A withdrawal: the amount is checked against the withdrawable info, applied for, confirmed with an
 * SMS code when the server names a phone, then submitted. Amounts are in fen.
 */
public interface WithdrawalContract {

    interface View extends BaseView {
        void showWithdrawableInfo(WithdrawableInfo info);

        void showAmountExceeded();

        void showAmountBelowMinimum();

        void onAmountValid();

        /**
         * @param phone where the verify code goes; empty when none is needed
         */
        void onWithdrawalApplied(String phone);

        void onVerifyCodeSent();

        void startCountDown();

        void onWithdrawalSubmitted(boolean verifiedBySms);
    }

    interface Presenter {
        void loadWithdrawableInfo();

        boolean validateAmount(Integer amount);

        void requestWithdrawal();

        void sendVerifyCode(String phone);

        void submitWithdrawal(String verifyCode);
    }
}
