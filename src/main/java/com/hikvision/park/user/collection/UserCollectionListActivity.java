/*
 * Hosts the collected-parking list. setupLayout sets the container layout and places a new
 * UserCollectionListFragment in ui_container, and the other two hooks stay empty.
 */
package com.hikvision.park.user.collection;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class UserCollectionListActivity extends BaseActivity {

    @Override
    protected void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_collection_list);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                new UserCollectionListFragment(), R.id.ui_container);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
