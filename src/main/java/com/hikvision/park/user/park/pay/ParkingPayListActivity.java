/*
 * Hosts the parking pay list fragment and passes it its arguments. The fragment is created in
 * initFragmentArgs, so that step must run before setUpContentView adds it to the container.
 */
package com.hikvision.park.user.park.pay;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class ParkingPayListActivity extends BaseActivity {

    ParkingPayListFragment fragment;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_pay);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
    }

    @Override
    protected void initFragmentArgs() {
        fragment = new ParkingPayListFragment();

        // A caller-supplied "bundle" extra is passed to the fragment whole. Otherwise only
        // "initial_type" is forwarded, defaulting to 1, the fragment's parking tab type.
        if (getIntent().getBundleExtra("bundle") != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            fragment.setArguments(bundle);
        } else {
            int type = getIntent().getIntExtra("initial_type", 1);
            Bundle args = new Bundle();
            args.putInt("initial_type", type);
            fragment.setArguments(args);
        }
    }

    @Override
    protected void setListeners() {
    }
}
