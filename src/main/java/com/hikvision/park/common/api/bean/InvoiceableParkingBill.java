package com.hikvision.park.common.api.bean;

/**
 * An invoiceable parking bill (invoice/v2/api/invoiceableParkingBills); same fields as
 * InvoiceRecord.
 */
public class InvoiceableParkingBill extends InvoiceRecord {
}
