/*
 * Hosts ScanQRCodeFragment and keeps asking for the scanning permission while it is missing.
 * initData builds the fragment from the intent's "bundle" extra, initView then adds it to the
 * container, and every onResume rechecks the permission. Back and toolbar home both simply finish
 * the activity.
 */
package com.hikvision.park.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.hikvision.common.permission.OpenPermissionSettingHelper;
import com.hikvision.common.util.ActivityUtils;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.PermissionDeniedDialog;
import com.hikvision.park.common.util.PermissionDialogHelper;

public class ScanQRCodeActivity extends BaseActivity {

    private ScanQRCodeFragment fragment;

    private PermissionDeniedDialog permissionDeniedDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_qrcode);
        // Uses the fragment built in initData, so initData has to run before initView.
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        fragment = new ScanQRCodeFragment();
        fragment.setArguments(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the settings screen without granting shows
        // the dialog again.
        if (!PermissionUtils.checkSelfPermissionWrapper(this, PermissionUtils.REQUEST_PERMISSIONS[2])) {
            requestCameraPermission();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Returning false leaves all other menu items to the default handling.
        return false;
    }

    private void requestCameraPermission() {
        PermissionDialogHelper.showPermissionDeniedDialog(this,
                permissionDeniedDialog,
                getSupportFragmentManager(),
                2,
                allGranted -> {
                    // The settings screen opens only when the callback reports true; on false
                    // nothing happens here and the scanner stays open.
                    if (allGranted) {
                        new OpenPermissionSettingHelper().openPermissionSetting(this);
                    }
                });
    }
}
