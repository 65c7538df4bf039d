/*
 * Web page fragment whose type, URL and title settings all come from one WebViewParams taken from
 * its arguments. When that object has no URL, setupTitle asks CommonWebPresenter to fetch one, and
 * onPageUrlFetched writes the result back and loads the page.
 */
package com.hikvision.park.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.base.BaseWebViewFragment;

import java.util.Objects;

public class CommonWebViewFragment extends BaseWebViewFragment<CommonWebPresenter>
        implements WebViewContract.WebContractView {

    private WebViewParams webInfo;

    @Override
    protected int getWebType() {
        return webInfo.getType();
    }

    @Override
    protected String getUrl() {
        return webInfo.getUrl();
    }

    @Override
    protected boolean shouldShowTitle() {
        return webInfo.shouldShowTitle();
    }

    @Override
    public CommonWebPresenter createPresenter() {
        return new CommonWebPresenter();
    }

    @Override
    public void showUrl(String url) {
        loadUrl(url);
    }

    @Override
    public void onPageUrlFetched(String url) {
        // The URL is written into webInfo before loadPage, because getUrl reads it from there.
        webInfo.setUrl(url);
        loadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // requireNonNull throws when the arguments hold no web_info entry.
            webInfo = (WebViewParams) Objects.requireNonNull(bundle
                    .getSerializable("web_info"));
        }
    }

    @Override
    public boolean setupTitle() {
        // An explicit title wins, and an empty one falls back to the presenter's title for the
        // page type; with the toolbar turned off, the toolbar layout is hidden instead.
        if (webInfo.shouldShowToolbar()) {
            if (TextUtils.isEmpty(webInfo.getTitle())) {
                setToolbarTitle(presenter.getTitleByType(webInfo.getType()));
            } else {
                setToolbarTitle(webInfo.getTitle());
            }
        } else {
            Objects.requireNonNull(getView()).findViewById(R.id.toolbar_layout).setVisibility(View
                    .GONE);
        }
        // 没有地址时由presenter获取
        if (TextUtils.isEmpty(webInfo.getUrl())) {
            // The result comes back through onPageUrlFetched.
            presenter.handleAction(webInfo.getType(), webInfo.getExtra());
        }
        return true;
    }

}
