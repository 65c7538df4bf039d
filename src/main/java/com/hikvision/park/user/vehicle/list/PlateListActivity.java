/*
 * Hosts a PlateListFragment and gives it the Bundle stored under the "bundle" intent extra as its
 * arguments. initViews attaches the fragment that initData created, so initData has to run first.
 */
package com.hikvision.park.user.vehicle.list;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class PlateListActivity extends BaseActivity {

    private PlateListFragment fragment;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plate_list);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        fragment = new PlateListFragment();
        fragment.setArguments(bundle);
    }
}
