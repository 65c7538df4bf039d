/*
 * Hosts the coupon-picking fragment and passes the caller's "bundle" extra to it unchanged as its
 * arguments. parseIntentArguments builds the fragment and initView adds it to the container.
 */
package com.hikvision.park.park.choosecoupon;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class CouponChooseListActivity extends BaseActivity {

    CouponChooseListFragment couponListFragment;

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon_choose_list);
        // Relies on parseIntentArguments having already created couponListFragment. A recreated
        // activity keeps the restored fragment instead.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), couponListFragment, R.id.ui_container);
        }
    }

    @Override
    protected void parseIntentArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            // The fragment reads everything it needs from these arguments, so a missing bundle
            // stops the screen before any view is built.
            throw new RuntimeException("Bundle is empty");
        }
        // A new fragment is built even on recreation, but initView only adds it when there is no
        // saved state.
        couponListFragment = new CouponChooseListFragment();
        couponListFragment.setArguments(bundle);
    }

}
