/*
 * Links the scan view and a presenter that redeems a scanned coupon code and reports the outcome.
 */
package com.hikvision.park.qrcode;

import com.hikvision.park.common.base.BaseView;

public interface ScanQRCodeContract {

    interface View extends BaseView {
        void showQRCodeTypeError();

        void showCouponSuccess();

        void showQRCodeError();
    }

    interface Presenter {
        void extractCouponQRCode(String qrCode);
    }

}
