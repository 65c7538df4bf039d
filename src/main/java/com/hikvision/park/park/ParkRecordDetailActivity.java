/*
 * Hosts the park record detail screen by placing one detail fragment in its container, handing it
 * the Bundle that the launching Intent carried under "bundle"; this activity sets up no listeners
 * or data of its own.
 */
package com.hikvision.park.park;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class ParkRecordDetailActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_park_record_detail);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ParkRecordDetailFragment fragment = new ParkRecordDetailFragment();
        fragment.setArguments(bundle);
        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores the earlier one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {
        // Do nothing
    }

    @Override
    protected void initData() {
        // Do nothing
    }
}
