/*
 * Hosts the paid parking record list. It sets its layout and places one list fragment into it, and
 * that fragment does all loading and display. The resume and post-create hooks do nothing.
 */
package com.hikvision.park.user.park.record;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class ParkingPayRecordListActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_pay_record_list);
        // 初始化Fragment；重建时已恢复，不再添加.
        if (savedInstanceState == null) {
            ParkingPayRecordListFragment parkingPayRecordListFragment = new ParkingPayRecordListFragment();
            // The fragment is attached to ui_container, so activity_parking_pay_record_list must
            // contain a view with that id.
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), parkingPayRecordListFragment, R.id.ui_container);
        }
    }

    @Override
    protected void onResumeHook() {
    }

    @Override
    protected void onPostCreate() {
    }

}
