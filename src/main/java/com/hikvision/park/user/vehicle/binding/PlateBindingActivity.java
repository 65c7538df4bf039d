/*
 * Adds PlateBindingFragment only when savedInstanceState is null, because after recreation the
 * fragment manager restores the existing fragment and adding again would stack a second copy.
 * Without the extra, the arguments are null and the fragment treats the visit as not a first
 * login.
 */
package com.hikvision.park.user.vehicle.binding;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * Hosts PlateBindingFragment in ui_container. Registration and a first login pass
 * is_first_login in the nested "bundle" extra; it becomes the fragment's arguments.
 */
public class PlateBindingActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        if (savedInstanceState == null) {
            PlateBindingFragment fragment = new PlateBindingFragment();
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }
}
