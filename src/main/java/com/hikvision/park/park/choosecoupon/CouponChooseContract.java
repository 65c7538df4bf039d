/*
 * Defines the two sides of the coupon-picking screen. The presenter takes the park time and
 * payable amount, loads coupons against previously chosen codes, reacts to row clicks and dialog
 * confirmations, and hands back the chosen codes. The view draws the list, refreshes one row or
 * all of them, shows or hides the total line, and shows the limit and overrun messages.
 */
package com.hikvision.park.park.choosecoupon;

import androidx.annotation.NonNull;

import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 优惠券选择列表
 */

public interface CouponChooseContract {
    interface Presenter {

        void loadCoupons(String uniqueId, Long parkId, @NonNull List<String> couponCodes);

        void setParkInfo(int parkTime, int realPay);

        void onCouponSelected(int position, Coupon coupon);

        void onCouponClicked(int position);

        ArrayList<String> getSelectedCouponCodes();
    }

    interface View extends BaseView {

        void showChangeTypeDialog(int position, Coupon coupon);

        /**
         * type picks the format: the fragment treats a type 1 amount as fen and a type 4 amount as
         * minutes, and hides the line for any other type.
         */
        void showCouponSummary(int total, Integer amount, int type);

        void notifyCouponsChanged();

        void hideCouponSummary();

        void showParkFeeExceeded();

        void showCoupons(List<Coupon> couponList);

        void showSelectLimit(int maxSelectable);

        void notifyCouponChanged(int selectedPosition);
    }
}
