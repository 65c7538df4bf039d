/*
 * Pairs the view and presenter sides of resending an invoice email: the presenter gets an address
 * and invoice id, and the view hears back either that the address is illegal or that the send
 * succeeded.
 */
package com.hikvision.park.admininvoice.invoicerecord.sendinvoiceagain;

import com.hikvision.park.common.base.BaseView;

public class SendInvoiceAgainContract {

    interface SendInvoiceAgainView extends BaseView {

        /**
         * 显示邮箱地址不合法
         */
        void showEmailIllegal();

        /**
         * 发送成功
         */
        void onSendSuccess();
    }

    interface SendInvoiceAgainPresenter {

        /**
         * 再次发送发票邮件
         *
         * @param email     接收发票的邮箱地址
         * @param invoiceId 发票id
         */
        void sendInvoiceAgain(String email, String invoiceId);
    }

}
