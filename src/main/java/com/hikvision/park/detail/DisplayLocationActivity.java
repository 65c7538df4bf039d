/*
 * Shows one park on a map. initData copies latitude, longitude and park name from the launching
 * Intent into arguments for a new DisplayLocationFragment, and initView adds that fragment to
 * ui_container only on first creation.
 */
package com.hikvision.park.detail;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 停车场的位置展示界面
 */
public class DisplayLocationActivity extends BaseActivity {

    private DisplayLocationFragment fragment;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing coordinates default to 0.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);
        String parkName = intent.getStringExtra("park_name");

        fragment = new DisplayLocationFragment();
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        args.putString("park_name", parkName);
        fragment.setArguments(args);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_display_location);
        // On recreation the fragment manager restores the earlier fragment, so adding this new one
        // would place a second copy in the container.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void onViewsReady() {
    }
}
