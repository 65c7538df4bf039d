/*
 * Holds the coupon list and the selection rules behind the picker. loadCoupons fetches coupons,
 * puts a placeholder "no coupon" entry at index 0, checks the entries matching the given codes and
 * totals their amounts. onCouponClicked keeps one coupon checked unless both are stackable and of
 * the money type (1) or the time type (4). A type change goes through a confirm dialog that ends
 * in onCouponSelected. selectedType and selectedAmount carry the selection between calls.
 * setParkInfo should run before any click, or both overrun limits stay 0.
 */
package com.hikvision.park.park.choosecoupon;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 优惠券列表
 */
public class CouponChoosePresenter extends BasePresenter<CouponChooseContract.View> implements
        CouponChooseContract.Presenter {

    /**
     * A value of -1 means no type is chosen; types 1 and 4 are the only ones that can stack.
     */
    private int selectedType = -1;
    /**
     * Holds the sum of checked amounts, in the units compared with realPay for type 1 or parkTime
     * for type 4.
     */
    private Integer selectedAmount = 0;
    private int parkTime;
    private int realPay;
    private ArrayList<Coupon> couponList = new ArrayList<>();
    /**
     * Caps the number of checked coupons. A value of 1 makes every new pick replace the old one.
     */
    private int maxSelectable = Integer.MAX_VALUE;

    /**
     * Touches the row only when the flag really changes, so repeated calls trigger no refresh.
     */
    public void setCouponChecked(int position, boolean checked) {
        if (couponList.get(position).isChecked() != checked) {
            couponList.get(position).setChecked(checked);
            getView().notifyCouponChanged(position);
        }
    }

    @Override
    public void loadCoupons(String uniqueId, Long parkId, @NonNull List<String> couponCodes) {
        subscribe(ApiRequests.getCouponList(uniqueId, parkId),
                response -> {
                    couponList.clear();
                    // Adds a placeholder "no coupon" row with type 99 and amount 0, kept at index
                    // 0 so the fragment's first delegate draws it.
                    Coupon headCoupon = new Coupon();
                    headCoupon.setCouponType(99);
                    headCoupon.setCouponCode("");
                    headCoupon.setAmount(0);
                    headCoupon.setStackable(0);
                    couponList.add(0, headCoupon);
                    couponList.addAll(response.getList());
                    selectedAmount = 0;
                    boolean hasChosen = false;
                    Coupon chosen = headCoupon;

                    // Each code is matched against every row, so a code listed twice is checked
                    // once but its amount is added twice. selectedType keeps any earlier value and
                    // otherwise takes the first match's type; chosen ends up as the last match.
                    for (String couponCode : couponCodes) {
                        for (int j = 0; j < couponList.size(); j++) {
                            Coupon coupon = couponList.get(j);
                            if (TextUtils.equals(couponCode, coupon.getCouponCode())) {
                                coupon.setChecked(true);
                                selectedAmount += coupon.getAmount();
                                if (selectedType == -1) {
                                    selectedType = coupon.getCouponType();
                                }
                                hasChosen = true;
                                chosen = coupon;
                            }
                        }
                    }

                    // Checks the placeholder only when no code matched, so some row is always
                    // checked after a load.
                    couponList.get(0).setChecked(!hasChosen);
                    getView().showCoupons(couponList);
                    //只有一张优惠券时，根据选中那张的叠加标志决定是否显示优惠券统计文案
                    if (couponCodes.isEmpty() || (couponCodes.size() == 1
                            && chosen.getStackable() != 1)) {
                        getView().hideCouponSummary();
                    } else {
                        // The count comes from couponCodes.size(), not from the matches. For
                        // example, codes A and B with amounts 300 and 200 and type 1 give
                        // showCouponSummary(2, 500, 1).
                        getView().showCouponSummary(couponCodes.size(), selectedAmount, selectedType);
                    }
                });
    }

    @Override
    public void setParkInfo(int parkTime, int realPay) {
        this.parkTime = parkTime;
        this.realPay = realPay;
    }

    @Override
    public void onCouponSelected(int position, Coupon coupon) {
        // Runs after the change-type dialog: it checks only the chosen row, unchecks every other
        // row and restarts the totals from that coupon alone.
        for (int i = 0; i < couponList.size(); i++) {
            if (position == i) {
                setCouponChecked(position, true);
            } else if (couponList.get(i).isChecked()) {
                setCouponChecked(i, false);
            }
        }
        selectedType = coupon.getCouponType();
        selectedAmount = coupon.getAmount();
        getView().hideCouponSummary();
    }

    @Override
    public void onCouponClicked(int position) {
        // Ignores positions outside the list, for example a click that lands before the list has
        // loaded.
        if (position < 0 || position >= couponList.size()) {
            return;
        }

        Coupon coupon = couponList.get(position);

        Integer couponType = coupon.getCouponType();
        Coupon selectedCoupon = null;
        int selectedCouponPosition = 0;
        int selectedCouponCount = 0;

        //统计已选中的优惠券数量，并记录第一个选中的优惠券及其索引
        for (int i = 0; i < couponList.size(); i++) {
            if (couponList.get(i).isChecked()) {
                selectedCouponCount++;
                if (selectedCoupon == null) {
                    selectedCoupon = couponList.get(i);
                    selectedCouponPosition = i;
                }
            }
        }

        //已选同类优惠券的金额或时长已覆盖实付金额或停车时长时，弹出提示，并阻止继续选
        if (maxSelectable > 1
                && !coupon.isChecked() && coupon.getStackable() == 1
                && selectedCoupon != null && selectedCoupon.getStackable() == 1
                && ((couponType == 1 && selectedType == 1 && selectedAmount >= realPay)
                || (couponType == 4 && selectedType == 4 && selectedAmount >= parkTime))) {
            // Example: realPay is 500 and one stackable type 1 coupon of 500 is checked; clicking
            // another unchecked stackable type 1 coupon only shows the message and changes
            // nothing.
            getView().showParkFeeExceeded();
            return;
        }

        //如果有多张选中的优惠券，在一次点击的情况下可能因为类型不同而取消所有选中的，可能保留下一个选中的
        if (selectedCouponCount > 1) {

            //未选中的优惠券类型和已选的不同，或不可叠加时，弹窗确认是否切换
            if (!coupon.isChecked() && (selectedType != couponType || coupon.getStackable() != 1)) {
                getView().showChangeTypeDialog(position, coupon);
                return;
            } else {
                //取消选中
                if (coupon.isChecked()) {
                    setCouponChecked(position, false);
                } else {
                    //已选达到最大可选数，就给提示
                    if (selectedCouponCount >= maxSelectable && !coupon.isChecked()) {
                        getView().showSelectLimit(maxSelectable);
                        return;
                    }
                    setCouponChecked(position, true);
                }
            }

        } else if (selectedCouponCount == 1) {

            //当前已经有一张选中的了，可能是选中的“不用优惠券”
            if (coupon.isChecked()) {//取消选中，选了第一个“不用优惠券”之后无法取消
                if (position == 0) {
                    return;
                }
                setCouponChecked(position, false);
                // Unchecking the only checked coupon leaves nothing checked, so the next click
                // takes the zero-count branch.
                selectedType = -1;
            } else {
                //选中
                if (maxSelectable != 1) {
                    selectedType = couponType;
                } else {
                    selectedType = -1;
                }
                //同类（抵扣或减时）且两张都可叠加时保留已选的，并检查最大可选数
                if (selectedType == selectedCoupon.getCouponType()
                        && (selectedType == 1 || selectedType == 4)
                        && selectedCoupon.getStackable() == 1 && coupon.getStackable() == 1) {
                    if (selectedCouponCount >= maxSelectable) {
                        getView().showSelectLimit(maxSelectable);
                        return;
                    }
                } else {//否则取消已选的那张
                    setCouponChecked(selectedCouponPosition, false);
                }
                setCouponChecked(position, true);
            }

        } else if (selectedCouponCount == 0) {
            // Reached after the only coupon was unchecked; this click checks the row and takes its
            // type.
            setCouponChecked(position, true);
            selectedType = couponType;
        }

        // Recounts from the flags instead of adjusting the old total, so unchecks are covered too.
        // For example, two checked stackable type 1 coupons of 300 and 200 give
        // showCouponSummary(2, 500, 1).
        if ((selectedType == 1 || selectedType == 4)
                && coupon.getStackable() == 1 && maxSelectable > 1) {
            //统计一下当前选中的优惠券
            selectedAmount = 0;
            int selectedTotal = 0;
            for (int i = 0; i < couponList.size(); i++) {
                if (couponList.get(i).isChecked()) {
                    selectedTotal++;
                    selectedAmount += couponList.get(i).getAmount();
                }
            }
            getView().showCouponSummary(selectedTotal, selectedAmount, selectedType);
        } else {
            getView().hideCouponSummary();
        }
    }

    @Override
    public ArrayList<String> getSelectedCouponCodes() {
        ArrayList<String> selectedCouponCodes = new ArrayList<>();
        // A checked placeholder means "no coupon", so the result is empty even if other flags are
        // set; otherwise the codes follow list order.
        if (couponList.isEmpty() || couponList.get(0).isChecked()) {
            return new ArrayList<>();
        }
        for (Coupon coupon : couponList) {
            if (coupon.isChecked()) {
                selectedCouponCodes.add(coupon.getCouponCode());
            }
        }
        return selectedCouponCodes;
    }
}
