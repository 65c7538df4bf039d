/*
 * Shows the privacy policy in an embedded web view fragment and keeps the user on this screen
 * until they agree. initData reads a PrivacyInfo from the launching intent. The agree button later
 * stores that object's version through SPUtils and closes the screen. The disagree button only
 * opens an informational dialog, and back presses are swallowed, so agreeing is the only exit the
 * code here provides.
 */
package com.hikvision.park.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.activity.CommonWebViewFragment;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.api.bean.privacy.PrivacyInfo;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.TipDialog;

public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * Set from the "privacy_info" intent extra in initData; the agree handler dereferences it, so
     * that extra must be present when the activity is launched.
     */
    private PrivacyInfo privacyInfo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy_policy);
        setToolbarTitle(getString(R.string.privacy_policy));
        Fragment fragment = new CommonWebViewFragment();
        Bundle bundle = new Bundle();
        // Passed to the fragment as a Serializable under "web_info"; the fragment's own title is
        // turned off while the activity toolbar carries the privacy policy title.
        WebViewParams webViewParams = new WebViewParams().setType(99)
                .setShowTitle(false);
        bundle.putSerializable("web_info", webViewParams);
        fragment.setArguments(bundle);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);

        Button notAgreeButton = findViewById(R.id.not_agree_btn);
        notAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisagreeDialog();
            }
        });
        Button agreeButton = findViewById(R.id.agree_btn);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the version the user accepted under the "PRIVACY_POLICY_VERSION" key
                // before the screen closes.
                SPUtils.put(PrivacyPolicyActivity.this, "PRIVACY_POLICY_VERSION", privacyInfo.getVersion());
                finish();
            }
        });
    }

    private void showDisagreeDialog() {
        TipDialog tipDialog = new TipDialog();
        Bundle args = new Bundle();
        args.putString("tip_title", getString(R.string.warm_prompt));
        args.putString("tip_content", getString(R.string.disagree_privacy_policy_tip, getString(R.string.app_name)));
        args.putString("button_text", getString(R.string.get_it));
        tipDialog.setArguments(args);
        tipDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        privacyInfo = (PrivacyInfo) intent.getSerializableExtra("privacy_info");
    }

    @Override
    protected void initListener() {

    }

    /**
     * Left empty and without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
