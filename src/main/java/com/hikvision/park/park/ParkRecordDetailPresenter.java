/*
 * Drives the parking bill detail screen: loadBill stores the bill keys, and every later request
 * reuses them together with the current coupon choice. Each fetched bill goes through showBill,
 * which records it as the last shown bill and switches the pay layouts on or off. The coupon-list
 * and pay actions read that stored bill, so they may run only after a first load has succeeded.
 * Paying fetches the bill again and compares it with the shown amount before anything is charged.
 * Complaints check the complaint state before choosing which screen to open.
 */
package com.hikvision.park.park;

import com.cloud.api.exception.ApiException;
import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BasePresenter;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情：账单连同选定的优惠券一起向服务端取（应付金额由服务端算），支付前再取一次核对金额，
 * 免费账单直接结清，投诉前先查是否已投诉。
 */
public class ParkRecordDetailPresenter extends BasePresenter<ParkRecordContract.View>
        implements ParkRecordContract.Presenter {

    /** 免费账单用余额方式结清 0 元 */
    private static final int PAY_TYPE_BALANCE = 6;

    /**
     * Set only by loadBill; the coupon, pay and free-pay requests all reuse these two keys.
     */
    private String uniqueId;
    private Long parkId;
    /** 选定的优惠券，空表示不用券；null 表示还没选过 */
    private ArrayList<String> couponCodes;
    /**
     * The last bill passed to showBill; it stays null until the first fetch succeeds.
     */
    private ParkRecordInfo record;

    @Override
    public void loadBill(String uniqueId, Long parkId) {
        this.uniqueId = uniqueId;
        this.parkId = parkId;
        reloadBill(true);
    }

    @Override
    public void reloadBill(boolean isRefreshCoupon) {
        if (isRefreshCoupon) {
            // Dropping the choice makes the next fetch send flag 0 with an empty list;
            // refreshBillAfterPay passes false so a chosen coupon set survives a reload.
            couponCodes = null;
        }
        subscribeWithError(fetchBill(), this::showBill, e -> getView().showRefreshBillError(
                e instanceof ApiException ? ((ApiException) e).getErrorMessage() : null));
    }

    /** payFlag 1：按 couponCodes 用券 */
    private Single<ParkRecordInfo> fetchBill() {
        // Null gives flag 0 and an empty list; a chosen empty list gives flag 1 and an empty list,
        // i.e. explicitly no coupon; ["A"] gives flag 1 with ["A"].
        return dataManager.fetchParkOrderDetail(uniqueId, parkId, couponCodes == null ? 0 : 1, selectedCodes());
    }

    private List<String> selectedCodes() {
        // Returns the field itself, not a copy, so callers that hand it out must copy it.
        return couponCodes == null ? new ArrayList<>() : couponCodes;
    }

    private void showBill(ParkRecordInfo info) {
        record = info;
        getView().hideRefreshBill();
        getView().showRecordDetail(info);
        // Any pay state other than 1 counts as unpaid and shows the fee and pay-method layouts.
        boolean unpaid = info.getPayState() != 1;
        getView().showFeeAndPayLayout(unpaid, info.getUnpaidAmount());
        getView().showChooseMethodLayout(unpaid, info.getUnpaidAmount());
    }

    @Override
    public void openBillComplain(String uniqueId, Long parkId) {
        // Uses the keys passed in, not the stored fields, so it works before loadBill.
        subscribe(ApiRequests.getComplainInfo(uniqueId, parkId), info -> {
            if (info.getState() == null) {
                getView().openBillComplain(info);
            } else {
                getView().openFeedBackDetail(info);
            }
        });
    }

    /** 选券页按用券前的应付金额和停车分钟数限制叠加 */
    @Override
    public void openCouponList() {
        int discount = record.getCouponInfo() == null ? 0 : record.getCouponInfo().getDiscount();
        // Adds the coupon discount back to get the pre-coupon amount, e.g. unpaid 300 with
        // discount 200 gives 500; the list is copied so the chooser cannot change the stored
        // selection.
        getView().showCouponChoose(uniqueId, parkId, new ArrayList<>(selectedCodes()), record.getParkMinutes(),
                record.getUnpaidAmount() + discount);
    }

    /** 服务端拒绝所选的券时提示原因，保留原来的选择 */
    @Override
    public void applyCoupons(List<String> codes) {
        ArrayList<String> previous = couponCodes;
        // The new set is stored before fetching because fetchBill reads the field.
        couponCodes = new ArrayList<>(codes);
        subscribeWithError(fetchBill(), this::showBill, e -> {
            // showBill is not called on failure, so the screen still shows the bill for the
            // restored set.
            couponCodes = previous;
            handleError(e);
        });
    }

    @Override
    public void refreshBillAfterPay() {
        reloadBill(false);
    }

    /** 金额与界面显示的不同时先提示变动，0 元走免费确认，否则开始支付 */
    @Override
    public void payOnline() {
        // Captured before the request so a server-side change, e.g. shown 500 but now 600, is
        // detected and nothing is paid.
        int shownAmount = record.getUnpaidAmount();
        subscribe(fetchBill(), info -> {
            int actualPay = info.getUnpaidAmount();
            if (actualPay != shownAmount) {
                showBill(info);
                getView().showBillChangePrompt(info, actualPay);
            } else if (actualPay == 0) {
                // Only reached when the fresh amount equals the shown one and is 0.
                getView().showFreePayDialog(info);
            } else {
                getView().startPayment(info, actualPay);
            }
        });
    }

    @Override
    public void payFree(ParkRecordInfo parkRecordInfo) {
        // Sends the same coupon set that produced the 0 amount, then hands the new order number to
        // the check screen.
        subscribe(dataManager.createParkPayOrder(uniqueId, parkId, PAY_TYPE_BALANCE, selectedCodes()),
                order -> getView().goBillOrderCheck(parkRecordInfo, order.getOrderNo()));
    }
}
