/*
 * Checks the email address and only when it passes asks dataManager to resend the invoice, then
 * tells the view about success.
 */
package com.hikvision.park.admininvoice.invoicerecord.sendinvoiceagain;

import android.text.TextUtils;
import android.util.Patterns;

import com.hikvision.park.common.base.BasePresenter;

public class SendInvoiceAgainPresenterImpl extends BasePresenter<SendInvoiceAgainContract.SendInvoiceAgainView>
        implements SendInvoiceAgainContract.SendInvoiceAgainPresenter {

    @Override
    protected void detachView() {
        super.detachView();
    }

    @Override
    protected void attachView(SendInvoiceAgainContract.SendInvoiceAgainView view) {
        super.attachView(view);
    }

    @Override
    public void sendInvoiceAgain(String email, String invoiceId) {
        // An empty or malformed address is refused here, without a request.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            getView().showEmailIllegal();
            return;
        }
        // resendInvoice takes the invoice id before the email, the reverse of this method's order;
        // only the success result is handed to the view here.
        subscribe(dataManager.resendInvoice(invoiceId, email), result -> getView().onSendSuccess());
    }
}
