/*
 * Explains why permissions are needed and, when the user continues, runs a staged permission check
 * through PermissionUtils. Each stage passes a code. The listener's state and the permission
 * request's result code are mapped the same way: 3 leads to the check with 0, 0 leads to the check
 * with 4, and 4 closes the page. Each next step is posted on the handler with a short delay. Back
 * does nothing, and pausing the page saves the first-open flag as false.
 */
package com.hikvision.park.permissiondesc;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hikvision.common.util.PermissionUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

/**
 * 权限授权说明页面
 */
public class PermissionDescriptionActivity extends BaseActivity {

    private Handler handler = new Handler();

    // 根据当前检查阶段进入下一步
    private PermissionUtils.OnPermissionStateListener permissionListener = (state, extra) ->
            handler.postDelayed(() -> {
                // Any state other than 0, 3 or 4 is ignored, leaving the chain at its current
                // stage.
                switch (state) {
                    case 0:
                        checkPermissionFinal();
                        break;
                    case 3:
                        checkPermissionAgain();
                        break;
                    case 4:
                        exitOnPermissionDenied();
                        break;
                }
            }, 50);

    /**
     * 检查权限
     */
    private void startPermissionCheck() {
        // Entry stage of the chain, using code 3.
        PermissionUtils.checkPermissionStatus(PermissionDescriptionActivity.this,
                3, permissionListener);
    }

    /**
     * 再次检查权限
     */
    private void checkPermissionAgain() {
        PermissionUtils.checkPermissionStatus(PermissionDescriptionActivity.this,
                0, permissionListener);
    }

    /**
     * 最后一次检查权限
     */
    private void checkPermissionFinal() {
        PermissionUtils.checkPermissionStatus(PermissionDescriptionActivity.this,
                4, permissionListener);
    }

    /**
     * 结束当前页面
     */
    private void exitOnPermissionDenied() {
        finish();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_perimission_description);
        TextView permissionDescTv = findViewById(R.id.permission_desc_tv);
        permissionDescTv.setText(getString(R.string.permission_desc,
                getString(R.string.app_name)));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initOther() {

    }

    /**
     * Starts the permission chain at code 3.
     */
    public void continues(View view) {
        startPermissionCheck();
    }

    /**
     * Closes the page without running any permission check.
     */
    public void leapfrog(View view) {
        finish();
    }

    /**
     * Left empty so the back key does nothing. The page closes through leapfrog or when the chain
     * reaches code 4.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so the flag is saved as false as soon as the page leaves the
        // foreground, whether or not permissions were granted.
        SPUtils.put(getApplicationContext(), "IS_FIRST_OPEN_APP", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes follow the same transitions as the listener states, and any other code is
        // ignored.
        handler.postDelayed(() -> {
            switch (requestCode) {
                case 3:
                    checkPermissionAgain();
                    break;
                case 0:
                    checkPermissionFinal();
                    break;
                case 4:
                    exitOnPermissionDenied();
                    break;
            }
        }, 100);
    }

}
