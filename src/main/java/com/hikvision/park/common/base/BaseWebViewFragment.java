/*
 * Hosts a web page under its own toolbar. onCreateView inflates the layout, wires the toolbar's
 * back arrow and sets up the WebView. onViewCreated then loads getUrl through loadPage unless a
 * subclass turns that off, and onDestroyView tears the WebView down. Back navigation goes through
 * consumeBackPress, which steps back in the page history before leaving it to the activity.
 * loadUrl and setToolbarTitle do nothing once the view is gone, because both fields are nulled on
 * destroy.
 */
package com.hikvision.park.common.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.hikvision.park.R;

/**
 * 网页片段：自带标题栏（toolbar_layout）和 WebView。shouldLoadOnCreate 为 true 时界面建好就加载 getUrl，
 * 首次加载（loadData）默认调用 setupTitle。consumeBackPress：网页能后退时后退并返回 true。
 */
public abstract class BaseWebViewFragment<T extends BasePresenter> extends BaseMvpFragment<T>
        implements Validatable {

    /**
     * Non-null only between onCreateView and onDestroyView; loadUrl and consumeBackPress check for
     * null, so calls made outside that window are ignored.
     */
    protected WebView webView;
    private Toolbar toolbar;

    protected abstract String getUrl();

    /** 页面类型（WebViewParams 的 type） */
    protected int getWebType() {
        return 0;
    }

    protected int getWebViewId() {
        return R.id.web_view;
    }

    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /** false：不在本片段标题栏显示标题 */
    protected boolean shouldShowTitle() {
        return true;
    }

    /**
     * The default sets nothing and reports false; loadData returns whatever this returns.
     */
    public boolean setupTitle() {
        return false;
    }

    @Override
    public boolean loadData() {
        return setupTitle();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_web_view, container, false);
        toolbar = view.findViewById(R.id.toolbar_layout);
        // 返回箭头：网页能后退时后退，否则交给界面
        toolbar.setNavigationOnClickListener(v -> {
            if (!consumeBackPress()) {
                requireActivity().onBackPressed();
            }
        });
        webView = view.findViewById(R.id.web_view);
        // Reassigns the inflated view's id so a subclass can give its WebView its own id; the
        // default keeps R.id.web_view.
        webView.setId(getWebViewId());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shouldLoadOnCreate()) {
            loadPage();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView before the hierarchy goes, then nulls the references so later
        // loadUrl calls or back presses become no-ops.
        webView.destroy();
        webView = null;
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public void setToolbarTitle(String title) {
        // A null title, or a subclass that hides titles, leaves the current toolbar text
        // unchanged.
        if (toolbar != null && shouldShowTitle() && title != null) {
            toolbar.setTitle(title);
        }
    }

    public void loadUrl(String url) {
        // A null or empty getUrl result loads nothing rather than reaching the WebView.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** 加载 getUrl 给出的地址 */
    protected void loadPage() {
        loadUrl(getUrl());
    }

    @Override
    public boolean consumeBackPress() {
        // Returns false when there is no page history, so the caller (the toolbar arrow here)
        // falls back to the activity's back handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
