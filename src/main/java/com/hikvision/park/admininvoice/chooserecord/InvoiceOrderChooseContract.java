/*
 * Declares how the record chooser's presenter and view talk. The presenter loads paged records,
 * toggles selections by position and submits them; the view shows records, totals, refusals and
 * the resulting invoice page.
 */
package com.hikvision.park.admininvoice.chooserecord;

import com.hikvision.park.common.api.bean.InvoiceRecord;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class InvoiceOrderChooseContract {

    interface ChooseView extends BaseView {

        void notifyDataChanged();

        void onLoadFinished();

        void openInvoiceWeb(String url);


        void showRecords(List<InvoiceRecord> recordList);

        /**
         * amount is in fen; the view formats it as yuan.
         */
        void updateTotal(int count, int amount);

        void showCannotChoose();
    }

    interface Presenter {

        void setInvoiceType(int invoiceType);

        void loadRecords(int page);

        void loadMore();

        void submitSelection();

        /**
         * 勾选/取消勾选记录
         *
         * @param position List数组的index，从0开始
         */
        void toggleRecord(int position);
    }

}
