/*
 * Hosts the monthly-order status screen. It inflates the shared single-container layout and adds a
 * BagOrderCheckFragment, passing the launching intent's "bundle" extra as that fragment's
 * arguments, which supply the plate numbers, dates and order number.
 */
package com.hikvision.park.bag.checkorder;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 包月订单审核状态
 */
public class BagOrderCheckActivity extends BaseActivity{

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        BagOrderCheckFragment fragment = new BagOrderCheckFragment();
        fragment.setArguments(bundle);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
