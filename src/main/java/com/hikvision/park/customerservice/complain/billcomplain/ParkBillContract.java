/*
 * Pairs the bill complaint screen with its presenter: two requests from the view, each answered by
 * one view callback.
 */
package com.hikvision.park.customerservice.complain.billcomplain;

import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.base.BaseView;

/**
 * ParkBill Complain contract.
 *
 */
public class ParkBillContract {

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface View extends BaseView {

        void onSubmitSuccess();

        void showComplainInfo(ComplainInfo complainInfo);
    }

    interface Presenter {

        void submitComplain(String uniqueId, long parkId, int complainType, String parkInTime, String parkOutTime, String content);

        void fetchComplainInfo(String uniqueId, long parkId);
    }
}
