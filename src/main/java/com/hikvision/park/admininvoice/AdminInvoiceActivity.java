/*
 * Entry screen for invoicing, with buttons for parking-fee invoices, monthly-package invoices, the
 * invoice record list and an explanation page. The two fee buttons log an analytics event and open
 * the order chooser with the invoice type. The package button is hidden when package invoices are
 * disabled.
 */
package com.hikvision.park.admininvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.park.R;
import com.hikvision.park.admininvoice.chooserecord.InvoiceOrderChooseListActivity;
import com.hikvision.park.admininvoice.invoicerecord.list.InvoiceRecordListActivity;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.config.CouponUtils;

/**
 * 开发票入口
 */
public class AdminInvoiceActivity extends BaseActivity{

    /**
     * ButterKnife binds these views from the layout set in initView, and the same binding attaches
     * the click handlers below.
     */
    @BindView(R.id.invoice_parking_fee_btn)
    Button mInvoiceParkingFeeBtn;
    @BindView(R.id.invoice_bag_fee_btn)
    Button mInvoiceBagFeeBtn;
    @BindView(R.id.invoice_record_btn)
    Button mInvoiceRecordBtn;
    @BindView(R.id.explain_invoice_btn)
    Button mExplainInvoiceBtn;

    /**
     * 开票类型。
     */
    public static class InvoiceType {
        /**
         * 停车缴费
         */
        public static final int PARKING = 1;

        /**
         * 包月缴费
         */
        public static final int BAG = 2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_admin_invoice);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.admin_invoice));
        // GONE also frees the button's space, so the remaining buttons close up.
        if (!CouponUtils.isBagInvoiceEnabled()) {
            mInvoiceBagFeeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * The type is wrapped in a nested bundle under the "bundle" extra;
     * InvoiceOrderChooseListActivity passes that bundle unchanged as its fragment's arguments.
     */
    private void openChooseList(int invoiceType) {
        Intent intent = new Intent(this, InvoiceOrderChooseListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("invoice_busi", invoiceType);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.invoice_parking_fee_btn)
    public void onInvoiceParkingFeeBtnClicked() {
        EventTracker.trackEventWithValue(this,"invoice_action_type","停车账单开票入口");
        openChooseList(InvoiceType.PARKING);
    }

    @OnClick(R.id.invoice_bag_fee_btn)
    public void onInvoiceBagFeeBtnClicked() {
        EventTracker.trackEventWithValue(this,"invoice_action_type","包月账单开票入口");
        openChooseList(InvoiceType.BAG);
    }

    @OnClick(R.id.invoice_record_btn)
    public void onInvoiceRecordBtnClicked() {
        EventTracker.trackEvent(this,"invoice_record_list");
        // Uses the same nested "bundle" extra convention as openChooseList.
        Intent intent = new Intent(this, InvoiceRecordListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("invoice_mode", 2);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.explain_invoice_btn)
    public void onExplainInvoiceBtnClicked() {
        Intent intent=new Intent(this, CommonWebViewActivity.class);
        // Only the type is set here, with no URL or title.
        intent.putExtra("web_info", new WebViewParams().setType(2));
        startActivity(intent);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
}
