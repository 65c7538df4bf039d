/*
 * Lets a tester point the app at another server, change the dealer id and city, view fixed build
 * identifiers and leave debug mode. initData loads the stored dealer id and city, with defaults,
 * before initView fills the form from them and from the current base URL. Tapping a preset server
 * row copies its URL from the view tag into the edit box. The save menu item validates the form
 * and writes the values to shared preferences. Closing debug mode resets those preferences and
 * clears the cache.
 */
package com.hikvision.park.setting.debug;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloud.api.url.ApiBaseUrl;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.util.CacheCleaner;

/**
 * 调试设置页面。
 */
public class DebugSettingActivity extends BaseActivity {

    /**
     * Preset server URLs; bindMspOption offers each one as a tappable row.
     */
    private static final String SYS_TEST_MSP_URL = "http://203.0.113.1:30003/";
    private static final String INTEGRATION_TEST_MSP_URL = "http://203.0.113.2:30003/";
    private static final String DEV_TEST_MSP_URL = "http://203.0.113.3:8814/api/";

    @BindView(R.id.msp_url_et) EditText mMspUrlEdit;
    @BindView(R.id.sys_test_msp_tv) TextView mSysTestMspTv;
    @BindView(R.id.integration_test_msp_tv) TextView mIntegrationTestMspTv;
    @BindView(R.id.dev_test_msp_tv) TextView mDevTestMspTv;
    @BindView(R.id.jiguang_key_tv) TextView mUmKeyTv;
    @BindView(R.id.wx_appid_tv) TextView mWxAppidTv;
    @BindView(R.id.package_name_tv) TextView mPackageNameTv;
    @BindView(R.id.dealer_id_et) EditText mDealerIdEt;
    @BindView(R.id.city_name_et) EditText mCityNameEt;

    /**
     * Filled by initData and used only to prefill the form; saving parses the edit box instead.
     */
    private long dealerId;
    private String cityName;

    @Override
    protected void initListener() {

    }

    @SuppressLint("SetTextI18n")
    private void bindMspOption(TextView mspTv, String mspUrl, String mspName) {
        // An empty preset URL hides its row. Otherwise the URL goes into the tag, where
        // onMspUrlClicked reads it back, and the row shows the name followed by the URL.
        if (TextUtils.isEmpty(mspUrl)) {
            mspTv.setVisibility(View.GONE);
        } else {
            mspTv.setVisibility(View.VISIBLE);
            mspTv.setTag(mspUrl);
            mspTv.setText(mspName + "：" + mspUrl);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_debug_setting);
        ButterKnife.bind(this);
        // The edit box starts with the base URL currently in use, not with a preset.
        String baseUrl = ApiBaseUrl.getBaseUrl(this);
        mMspUrlEdit.setText(baseUrl);
        // Relies on initData having run first; otherwise the form would show 0 and a null city.
        mDealerIdEt.setText(String.valueOf(dealerId));
        mCityNameEt.setText(cityName);
        bindMspOption(mSysTestMspTv, SYS_TEST_MSP_URL, "系统测试");
        bindMspOption(mIntegrationTestMspTv, INTEGRATION_TEST_MSP_URL, "集成测试");
        bindMspOption(mDevTestMspTv, DEV_TEST_MSP_URL, "开发联调");
        mPackageNameTv.setText("应用包名：com.hikvision.park.yuzhong");
        mUmKeyTv.setText("友盟APPKEY：YOUR_UMENG_APPKEY");
        mWxAppidTv.setText("微信APPID：YOUR_WX_APP_ID");
    }

    @Override
    protected void initData() {
        // With no saved value the dealer id defaults to 104, which is the same value restored when
        // debug mode is closed.
        dealerId = (long) SPUtils.get(this, "driverDealerId", 104L);
        cityName = (String) SPUtils.get(this, "DEBUG_CITY", "");
        // An empty or missing stored city is shown as 兰州市.
        if (TextUtils.isEmpty(cityName)) {
            cityName = "兰州市";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    public void configUI(View view) {
        startActivity(new Intent(this, UIConfigActivity.class));
    }

    @OnClick(R.id.close_debug_mode_btn)
    public void onDebugModeCloseBtnClicked() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setButtonText(getString(R.string.cancel),
                getString(R.string.confirm));
        confirmDialog.setMessage(getString(R.string.confirm_close_debug_mode));
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean select) {
                if (select) {
                    // Resets every override that this screen or the UI config screen writes. The
                    // mode flag goes to 0 and the dealer id back to 104. The city, server URL and
                    // UI config type are removed, and the cached data is cleared before the screen
                    // closes.
                    SPUtils.put(DebugSettingActivity.this, "DEBUG_MODE", 0);
                    SPUtils.put(DebugSettingActivity.this, "driverDealerId", 104L);
                    SPUtils.remove(DebugSettingActivity.this, "DEBUG_CITY");
                    SPUtils.remove(DebugSettingActivity.this, "DEBUG_MSP_URL");
                    SPUtils.remove(DebugSettingActivity.this, "UI_CONFIG_TYPE");
                    CacheCleaner.getInstance(DebugSettingActivity.this).clear(
                            DebugSettingActivity.this);
                    ToastUtils.showShortToast(DebugSettingActivity.this,
                            R.string.tip_after_close_debug_mode, true);
                    finish();
                }
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    @OnClick({ R.id.sys_test_msp_tv, R.id.integration_test_msp_tv, R.id.dev_test_msp_tv })
    public void onMspUrlClicked(View view) {
        // The tag holds the preset URL set by bindMspOption; a hidden row cannot be tapped.
        mMspUrlEdit.setText((String) view.getTag());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent's result is ignored, and this method reports every menu item as handled.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.save) {
            String url = mMspUrlEdit.getText().toString();
            // An empty URL cancels the save silently, with no toast.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            // A trailing slash is enforced, for example .../api becomes .../api/.
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            // The dealer id must be non-empty and fit a long; either refusal saves nothing.
            if (mDealerIdEt.length() == 0) {
                ToastUtils.showShortToast(this, R.string.dealer_id_empty_tip, false);
                return true;
            }
            long dealerId;
            try {
                dealerId = Long.parseLong(mDealerIdEt.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtils.showShortToast(this, R.string.dealer_id_invalid_tip, false);
                return true;
            }
            // Runs only after all checks pass, and before the new URL, dealer id and city are
            // written.
            DebugSettingHelper.onSettingSaved(this);
            SPUtils.put(this, "DEBUG_MSP_URL", url);
            SPUtils.put(this, "driverDealerId", dealerId);
            // The city is stored as typed, even when empty; initData then shows the default city
            // the next time the screen opens.
            SPUtils.put(this, "DEBUG_CITY", mCityNameEt.getText().toString());

            ToastUtils.showShortToast(this, R.string.tip_after_debug_setting_saved, true);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.debug_setting));
    }
}
