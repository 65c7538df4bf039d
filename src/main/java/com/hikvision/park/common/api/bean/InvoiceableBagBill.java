package com.hikvision.park.common.api.bean;

/**
 * An invoiceable bag bill (invoice/v2/api/invoiceableBagBills) as DriverApi names it; it is an
 * InvoiceableBill, so it serves where ParkApi's type is expected.
 */
public class InvoiceableBagBill extends InvoiceableBill {
}
