/*
 * Hosts the list of parks that take bag orders. It inflates the container layout and adds a
 * BagableParkingListFragment into ui_container.
 */
package com.hikvision.park.bag;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class BagableParkingListActivity extends BaseActivity {
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bagable_parking_list);
		BagableParkingListFragment fragment = new BagableParkingListFragment();
		ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}
}
