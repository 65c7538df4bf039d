package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * Answer of invoice/v2/api/invoiceValidTime as ParkApi names it. No screen reads its fields.
 */
public class InvoiceValidTime extends BaseBean {
}
