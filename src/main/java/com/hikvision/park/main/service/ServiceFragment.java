package com.hikvision.park.main.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.park.R;
import com.hikvision.park.common.activity.CommonWebPresenter;
import com.hikvision.park.common.activity.WebViewContract;
import com.hikvision.park.common.base.BaseWebViewFragment;
import com.hikvision.park.common.base.Validatable;

import java.util.Objects;

public class ServiceFragment extends BaseWebViewFragment<CommonWebPresenter>
        implements WebViewContract.WebContractView, Validatable {

    /**
     * Stays null until onPageUrlFetched supplies the city-service page
     * URL.
     */
    private String url;

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // Nothing loads on creation. The page loads in onPageUrlFetched once a URL exists.
        return false;
    }

    @Override
    protected int getWebViewId() {
        return 100;
    }

    @Override
    public boolean consumeBackPress() {
        return super.consumeBackPress();
    }

    @Override
    public boolean loadData() {
        if (TextUtils.isEmpty(url)) {
            // Requested only while no URL is set. Once the URL arrives, later calls do not
            // request it again.
            presenter.handleAction(1002, 0);
        }
        return true;
    }

    @Override
    public void onPageUrlFetched(String pageUrl) {
        url = pageUrl;
        loadPage();
    }

    @Override
    public void showUrl(String url) {
    }

    @Override
    public CommonWebPresenter createPresenter() {
        return new CommonWebPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // requireNonNull throws if the base class returns no view.
        Objects.requireNonNull(view).findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
        return view;
    }
}
