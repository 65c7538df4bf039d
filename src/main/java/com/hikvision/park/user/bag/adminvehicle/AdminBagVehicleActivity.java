/*
 * Hosts the bag vehicle management screen: readIntentExtras copies the bag id, bag type and park
 * id from the launching intent into a Bundle, and initContentView gives that Bundle to a new
 * AdminVehicleFragment placed in the common container. The two steps share the Bundle field, so
 * the values reach the fragment only if readIntentExtras runs first.
 */
package com.hikvision.park.user.bag.adminvehicle;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class AdminBagVehicleActivity extends BaseActivity {

    private Bundle fragmentArgs;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);

        AdminVehicleFragment fragment = new AdminVehicleFragment();
        fragment.setArguments(fragmentArgs);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                fragment, R.id.ui_container);
    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        // getStringExtra gives null when bag_id is absent, and the fragment then reads the id as
        // "0".
        String bagId = intent.getStringExtra("bag_id");
        int bagType = intent.getIntExtra("bag_type", 0);
        long parkId = intent.getLongExtra("park_id", 0L);

        fragmentArgs = new Bundle();
        fragmentArgs.putInt("bag_type", bagType);
        fragmentArgs.putString("bag_id", bagId);
        fragmentArgs.putLong("park_id", parkId);
    }

    @Override
    protected void afterInit() {
        // empty
    }
}
