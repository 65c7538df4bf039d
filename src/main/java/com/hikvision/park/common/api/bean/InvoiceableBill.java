package com.hikvision.park.common.api.bean;

/**
 * An invoiceable bag bill under the name ParkApi.fetchInvoiceableBagBills uses; same fields as
 * InvoiceRecord.
 */
public class InvoiceableBill extends InvoiceRecord {
}
