package com.hikvision.park.park;

import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Park record contract.
 */
public class ParkRecordContract {

    /**
     * Implemented by ParkRecordDetailPresenter and driven by the detail fragment.
     */
    interface Presenter {

        /**
         * 刷新账单
         */
        void reloadBill(boolean isRefreshCoupon);

        /**
         * The fragment calls this only after a record has loaded.
         */
        void openBillComplain(String uniqueId, Long parkId);

        void loadBill(String uniqueId, Long parkId);

        void openCouponList();

        /**
         * Gets the codes returned by the coupon chooser; a cancelled chooser never calls it.
         */
        void applyCoupons(List<String> couponCodes);

        /**
         * Called on payment success, before the order check page opens.
         */
        void refreshBillAfterPay();

        void payOnline();

        /**
         * Called only after the user confirms the free-pay dialog.
         */
        void payFree(ParkRecordInfo parkRecordInfo);
    }

    interface View extends BaseView {

        /**
         * 显示费用及支付按钮
         *
         * @param isVisible true：显示；false：隐藏
         */
        void showFeeAndPayLayout(boolean isVisible, int unpaidAmount);

        /**
         * 显示选择支付方式
         *
         * @param isVisible 是否显示选择支付方式
         * @param unpaidAmount 应付金额（分）
         */
        void showChooseMethodLayout(boolean isVisible, int unpaidAmount);

        /**
         * 显示刷新账单操作页
         *
         * @param message 刷新失败时的提示文字信息
         */
        void showRefreshBillError(String message);

        /**
         * 隐藏刷新账单操作页
         */
        void hideRefreshBill();

        /**
         * 显示账单详情
         *
         * @param params 账单信息
         */
        void showRecordDetail(ParkRecordInfo params);

        /**
         * The fragment opens the chooser for result and sends its codes back through applyCoupons.
         */
        void showCouponChoose(String uniqueId, Long parkId, ArrayList<String> couponCodes,
                              Integer parkTime, int realPay);

        void openBillComplain(ComplainInfo complainInfo);

        void openFeedBackDetail(ComplainInfo complainInfo);

        /**
         * 打开核实订单页
         *
         * @param parkRecordInfo 账单信息
         * @param orderNo        订单号
         */
        void goBillOrderCheck(ParkRecordInfo parkRecordInfo, String orderNo);

        /**
         * 显示免费支付确认对话框
         *
         * @param parkRecordInfo 账单信息
         */
        void showFreePayDialog(ParkRecordInfo parkRecordInfo);

        /**
         * 显示账单变更弹窗通知
         *
         * @param parkRecordInfo 账单信息
         * @param actualPay      实付金额
         */
        void showBillChangePrompt(ParkRecordInfo parkRecordInfo, Integer actualPay);

        /**
         * 开始支付流程
         *
         * @param parkRecordInfo 准备支付的账单
         * @param actualPay      实付金额
         */
        void startPayment(ParkRecordInfo parkRecordInfo, Integer actualPay);
    }

}
