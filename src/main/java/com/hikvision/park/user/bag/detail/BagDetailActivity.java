/*
 * Shows a bag's details by passing the launching intent's "bundle" extra as the arguments of a new
 * BagDetailFragment placed in the common container.
 */
package com.hikvision.park.user.bag.detail;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class BagDetailActivity extends BaseActivity {

    private BagDetailFragment fragment;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                fragment, R.id.ui_container);
    }

    @Override
    protected void readIntentExtras() {
        // The fragment exists only once this step has run, so it must come before initContentView
        // adds it.
        fragment = new BagDetailFragment();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        fragment.setArguments(bundle);
    }

    @Override
    protected void afterInit() {
        // empty
    }
}
