/*
 * Hosts the coupon list fragment and has it reload after a new intent. initData creates the
 * fragment, setupLayout adds it or finds the restored one, and onNewIntent flags it for the next
 * onResume.
 */
package com.hikvision.park.user.coupon;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class UserCouponListActivity extends BaseActivity {

    private UserCouponListFragment fragment;

    @Override
    protected void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_coupon_list);
        // On recreation the fragment manager restores the earlier fragment itself, so adding
        // another would put two fragments in the container.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.ui_container);
        } else {
            // Recreated: the restored fragment is the one shown
            fragment = (UserCouponListFragment) getSupportFragmentManager().findFragmentById(R.id.ui_container);
        }
    }

    @Override
    protected void initData() {
        fragment = new UserCouponListFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fragment.markNeedRefresh();
    }

    @Override
    protected void initListeners() {

    }
}
