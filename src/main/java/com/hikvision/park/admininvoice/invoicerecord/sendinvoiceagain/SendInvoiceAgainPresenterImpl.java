package com.hikvision.park.admininvoice.invoicerecord.sendinvoiceagain;

import com.hikvision.park.common.base.BasePresenter;

/**
 * Presenter for the resend-invoice screen. The attach and detach overrides only delegate to the
 * base presenter.
 */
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

    }
}
