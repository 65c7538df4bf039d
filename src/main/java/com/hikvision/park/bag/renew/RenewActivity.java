/*
 * Hosts the renewal screen. It inflates the shared single-container layout and adds a
 * RenewFragment, passing the launching intent's "bundle" extra as its arguments, from which the
 * fragment reads the "bag_order_info" BagInfo.
 */
package com.hikvision.park.bag.renew;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 续包月
 */
public class RenewActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        RenewFragment fragment = new RenewFragment();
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
