/*
 * Hosts the account deletion flow by placing the check-list fragment in ui_container, where that
 * fragment may later swap in the check-result fragment. The data, listener and save-state
 * overrides add nothing beyond the base class.
 */
package com.hikvision.park.setting.logoff;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 注销账号入口界面
 */
public class AccountDeleteActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set first because ui_container, the fragment's target, is defined in
        // it.
        setContentView(R.layout.activity_common);
        ActivityUtils.addFragmentToActivity(this.getSupportFragmentManager(), new AccountDeleteCheckListFragment(), R.id.ui_container);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
