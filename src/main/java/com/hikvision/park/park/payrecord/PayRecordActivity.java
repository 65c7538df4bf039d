/*
 * Hosts the payment record list. initData creates the fragment and passes on the intent's "bundle"
 * extra, and initView adds that fragment to the container, so initView relies on initData having
 * already run.
 */
package com.hikvision.park.park.payrecord;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 本次停车已支付记录列表页面
 */
public class PayRecordActivity extends BaseActivity {

    private PayRecordFragment payRecordFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // After recreation the fragment manager restores the earlier fragment, and adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    payRecordFragment, R.id.ui_container);
        }
    }

    @Override
    protected void initData() {
        payRecordFragment = new PayRecordFragment();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        payRecordFragment.setArguments(bundle);
    }

    @Override
    protected void initOther() {

    }
}
