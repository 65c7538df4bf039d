/*
 * Hosts the nearby-parking list. It creates the list fragment, passes the launching intent's
 * extras to it as arguments, and attaches it to the root layout unless a fragment is already
 * there.
 */
package com.hikvision.park.main.nearby;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class NearbyParkingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_nearby);
    }

    @Override
    protected void initViews(Bundle state) {
    }

    @Override
    protected void initFragment() {
        Fragment fragment = new NearbyParkingFragment();
        // The extras carry the list the fragment shows. Without them a toast is shown and finish()
        // is requested.
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        } else {
            ToastUtils.showShortToast(this, R.string.no_parking_found_nearby, false);
            finish();
        }
        // A recreated activity keeps the restored fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.root_layout) == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.root_layout);
        }
    }

    @Override
    protected void initListeners() {
    }
}
