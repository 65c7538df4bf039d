/*
 * Serves as a bare container that places a new RechargeFragment in the ui_container view;
 * initListener and initData do nothing.
 */
package com.hikvision.park.recharge;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class RechargeActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        // A fresh fragment with no arguments is added on each initView call.
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new RechargeFragment(), R.id.ui_container);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

}
