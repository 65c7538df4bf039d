package com.hikvision.park.user.vehicle.detail;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * Shows a single vehicle's detail screen by hosting VehicleDetailFragment in ui_container.
 */
public class VehicleDetailActivity extends BaseActivity {

    private VehicleDetailFragment fragment;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_detail);
        // Relies on initData having already created fragment; this method only attaches it, unless
        // the activity is recreated and its fragment restored.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        fragment = new VehicleDetailFragment();
        // All intent extras, including plate_id, become the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
    }
}
