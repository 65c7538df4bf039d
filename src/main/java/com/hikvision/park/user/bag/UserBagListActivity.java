/*
 * Hosts the bag list fragment in ui_container: it is added on a first launch and taken back from
 * the fragment manager after recreation. A new intent only flags the fragment to reload.
 */
package com.hikvision.park.user.bag;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 用户套餐列表界面
 */

public class UserBagListActivity extends BaseActivity {

    private UserBagListFragment fragment;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_bag_list);
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.ui_container);
        } else {
            // Recreated: the restored fragment is the one shown
            fragment = (UserBagListFragment) getSupportFragmentManager().findFragmentById(R.id.ui_container);
        }
    }

    @Override
    protected void initVariables() {
        // The fragment added in initView on a first launch is this instance, so this has to run
        // before initView or a null fragment is added.
        fragment = new UserBagListFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only sets a flag; the list is fetched again from page 1 on the fragment's next
        // onResume.
        fragment.requestRefresh();
    }

}
