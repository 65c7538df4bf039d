/*
 * Hosts BagOrderCreateFragment in ui_container and hands the launching intent's extras to it as
 * arguments.
 */
package com.hikvision.park.bag;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 办理包月
 *
 */
public class BagOrderCreateActivity extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bag_order_create);
        Bundle bagCreateBundle = getIntent().getExtras();
        Fragment fragment = new BagOrderCreateFragment();
        // Without extras the fragment gets no arguments and keeps its defaults, such as park id 0
        // and plate colour -1.
        if (bagCreateBundle != null) {
            fragment.setArguments(bagCreateBundle);
        }
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
