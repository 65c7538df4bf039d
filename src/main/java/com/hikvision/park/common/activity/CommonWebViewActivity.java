/*
 * Host screen for a web page: initData reads the WebViewParams extra, copies it into a new
 * fragment's arguments under the same key, and initLayout then places that fragment in
 * ui_container. A missing extra shows a toast and closes the screen without adding any fragment.
 */
package com.hikvision.park.common.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.base.BaseActivity;

public class CommonWebViewActivity extends BaseActivity {

    private CommonWebViewFragment webFragment;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_web_view);
        // webFragment is assigned only in initData, so initData must have run before this call;
        // it stays null when initData closed the screen for a missing page.
        if (webFragment == null) {
            return;
        }
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                webFragment, R.id.ui_container);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        WebViewParams webInfo = (WebViewParams) getIntent()
                .getSerializableExtra("web_info");
        if (webInfo == null) {
            ToastUtils.showShortToast(this, getString(R.string.reload_webview), false);
            finish();
            return;
        }
        // The fragment reads web_info from its arguments in its own onCreate, so the key must
        // match there.
        webFragment = new CommonWebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("web_info", webInfo);
        webFragment.setArguments(args);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow closes the screen; other items return false so they are left
            // to other handlers.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return false;
    }
}
