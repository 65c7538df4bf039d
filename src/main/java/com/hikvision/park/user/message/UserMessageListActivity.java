/*
 * Hosts a UserMessageListFragment in ui_container. When an existing instance receives a new
 * intent, it flags the fragment so the selected tab is reloaded on the fragment's next resume.
 */
package com.hikvision.park.user.message;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 消息列表展示页面
 */
public class UserMessageListActivity extends BaseActivity {

    private UserMessageListFragment listFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_message_list);
        // listFragment is created in initData, so that call must precede this one for a real
        // fragment to be added.
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), listFragment, R.id.ui_container);
    }

    @Override
    protected void initData() {
        listFragment = new UserMessageListFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android delivers onNewIntent before onResume, so the flag set here is seen by the
        // fragment's onResume that follows.
        listFragment.markRefreshOnResume();
    }

    @Override
    protected void setupListeners() {

    }
}
