/*
 * Drives the withdrawal screen through a fixed order of calls: loadWithdrawableInfo caches the
 * limits, validateAmount checks an amount against them and stores it, requestWithdrawal applies
 * with the stored amount, sendVerifyCode requests a code for the returned phone, and
 * submitWithdrawal sends the amount with that code. The amount, the cached limits and the
 * need-code flag are shared fields across these calls, so each step relies on the earlier one
 * having run. Every network call goes through subscribe and reports back to the view only in its
 * success callback.
 */
package com.hikvision.park.recharge.withdrawal;

import android.text.TextUtils;

import com.cloud.api.request.ApiRequests;
import com.hikvision.common.logging.PLog;
import com.hikvision.park.common.api.bean.WithdrawableInfo;
import com.hikvision.park.common.api.bean.param.AccountRequest;
import com.hikvision.park.common.api.bean.request.WithdrawRequest;
import com.hikvision.park.common.base.BasePresenter;

public class WithdrawalPresenter extends BasePresenter<WithdrawalContract.View> implements WithdrawalContract.Presenter {
    /**
     * Holds the last amount that passed validateAmount; it stays 0 until an amount passes, and a
     * rejected amount leaves the previous value in place.
     */
    private int amount;
    private WithdrawableInfo withdrawableInfo;
    private boolean needVerifyCode;
    @Override
    public void requestWithdrawal() {
        WithdrawRequest request = new WithdrawRequest();
        request.setAmount(amount);
        subscribe(ApiRequests.applyWithdrawal(request), response -> {
            // A non-empty phone in the apply response means a verify code is required;
            // submitWithdrawal passes this flag back to the view.
            needVerifyCode = !TextUtils.isEmpty(response.getPhone());
            getView().onWithdrawalApplied(response.getPhone());
        });
    }

    @Override
    public void sendVerifyCode(String phone) {
        AccountRequest request = new AccountRequest();
        request.setPhone(phone);
        subscribe(ApiRequests.sendVerifyCode(request), response -> {
            getView().onVerifyCodeSent();
            getView().startCountDown();
        });
    }

    @Override
    public void loadWithdrawableInfo() {
        subscribe(ApiRequests.getWithdrawableInfo(), info -> {
            this.withdrawableInfo = info;
            getView().showWithdrawableInfo(info);
        });
    }

    @Override
    public boolean validateAmount(Integer amount) {
        // The limits come only from loadWithdrawableInfo, so any amount is rejected until that
        // call has succeeded.
        if (withdrawableInfo == null) {
            PLog.i("Withdrawable amount info is null");
            return false;
        }
        if (amount == null) {
            PLog.i("Withdrawal amount is null");
            return false;
        }
        // The amount must fit both the balance and the per-request cap. Example: withdrawable 500,
        // max 300, min 10: 400 is rejected as exceeded, 5 as below minimum, and 200 passes.
        if (amount > withdrawableInfo.getWithdrawableAmount() || amount > withdrawableInfo.getMaxAmount()) {
            getView().showAmountExceeded();
            return false;
        }
        if (amount < withdrawableInfo.getMinAmount()) {
            getView().showAmountBelowMinimum();
            return false;
        }
        getView().onAmountValid();
        this.amount = amount;
        return true;
    }

    @Override
    public void submitWithdrawal(String verifyCode) {
        WithdrawRequest request = new WithdrawRequest();
        request.setAmount(amount);
        request.setVerifyCode(verifyCode);
        subscribe(ApiRequests.withdraw(request), response -> getView().onWithdrawalSubmitted(needVerifyCode));
    }
}
