/*
 * Hosts InvoiceOrderChooseListFragment in the common container and forwards the launching intent's
 * nested bundle as the fragment's arguments.
 */
package com.hikvision.park.admininvoice.chooserecord;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class InvoiceOrderChooseListActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);

        // The bundle must carry "invoice_busi", which the fragment reads from its arguments in
        // onCreate, so the extra is required.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        Fragment fragment = new InvoiceOrderChooseListFragment();
        fragment.setArguments(bundle);

        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

}
