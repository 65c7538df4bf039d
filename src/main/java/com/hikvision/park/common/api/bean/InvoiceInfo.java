package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * An issued invoice.
 */
public class InvoiceInfo extends BaseBean {

    private String invoiceId;
    /**
     * Address the invoice was sent to.
     */
    private String email;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
