/*
 * Shows a single message by copying the serialized "message" extra from the launching intent into
 * a new MessageDetailFragment's arguments under the same key, then placing that fragment in
 * ui_container.
 */
package com.hikvision.park.user.message;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.base.BaseActivity;

public class MessageDetailActivity extends BaseActivity {

    private MessageDetailFragment detailFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_message_detail);
        // detailFragment is only assigned in initData, so initData must already have run or a null
        // fragment is passed here.
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), detailFragment, R.id.ui_container);
    }

    @Override
    protected void initData() {
        MessageBean message = (MessageBean) getIntent().getSerializableExtra("message");
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        detailFragment = new MessageDetailFragment();
        detailFragment.setArguments(bundle);
    }

    @Override
    protected void setupListeners() {

    }
}
