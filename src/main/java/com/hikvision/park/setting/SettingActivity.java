package com.hikvision.park.setting;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        // The settings fragment is added on a fresh start only (a recreated activity gets its
        // fragments back); AboutFragment later replaces it in the same ui_container.
        if (savedInstanceState == null) {
            SettingFragment fragment = new SettingFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
}
