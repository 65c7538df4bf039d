/*
 * Chainable body for the invoice calls; every setter returns this and writes one field.
 */
package com.hikvision.park.common.api.bean.request;

import java.util.List;

/**
 * Body of an invoice request (type, park and its orders) or of sending an invoice again (invoice
 * and e-mail address); the fields left null are not sent.
 */
public class InvoiceRequest extends BaseRequest {

    /**
     * 1 parking fee, 2 bag fee (AdminInvoiceActivity.InvoiceType).
     */
    private Integer invoiceType;
    /**
     * parkName and parkId describe the park whose orders are invoiced; here parkId is a String,
     * unlike the Long ids in the other requests.
     */
    private String parkName;
    private String parkId;
    /**
     * Order ids as strings, all from the park named above.
     */
    private List<String> orderIds;
    private String invoiceId;
    private String email;

    public InvoiceRequest setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
        return this;
    }

    public InvoiceRequest setParkName(String parkName) {
        this.parkName = parkName;
        return this;
    }

    public InvoiceRequest setParkId(String parkId) {
        this.parkId = parkId;
        return this;
    }

    public InvoiceRequest setOrderIds(List<String> orderIds) {
        this.orderIds = orderIds;
        return this;
    }

    /**
     * Each setter returns this, so a resend is built as new
     * InvoiceRequest().setInvoiceId(id).setEmail(mail).
     */
    public InvoiceRequest setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
        return this;
    }

    public InvoiceRequest setEmail(String email) {
        this.email = email;
        return this;
    }
}
