/*
 * Declares the two sides of the pay record screen: the view receives a list of payment records to
 * show, and the presenter action starts loading them.
 */
package com.hikvision.park.park.payrecord;

import com.hikvision.park.common.api.bean.PayRecord;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public interface PayRecordContract {

    interface PayRecordView extends BaseView {
        /**
         * 显示停车费支付记录
         *
         * @param recordList 停车费支付记录列表
         */
        void showPayRecords(List<PayRecord> recordList);
    }

    interface PayRecordActions {
        /**
         * 加载缴费记录
         */
        void loadRecords();
    }
}
