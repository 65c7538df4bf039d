/*
 * Shows an invoice page in a WebView. initData reads the URL and title from the intent and fails
 * fast when the URL is empty. initView then builds the WebView and loads that URL, and the toolbar
 * title is set again on every resume.
 */
package com.hikvision.park.admininvoice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseActivity;

public class InvoiceWebViewActivity extends BaseActivity {

    private String invoiceUrl;
    private String pageTitle;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebView webView = findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient(){
            // Loading the URL and returning true keeps every link navigation inside this WebView
            // instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }
        });

        //获取WebSettings
        WebSettings webSettings = webView.getSettings();

        //如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // DOM storage is enabled so that pages using localStorage or sessionStorage work.
        webSettings.setDomStorageEnabled(true);

        //加载需要显示的网页
        webView.loadUrl(invoiceUrl);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice_web_view);

        initWebView();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        invoiceUrl = intent.getStringExtra("invoice_url");
        pageTitle = intent.getStringExtra("title");

        if (TextUtils.isEmpty(invoiceUrl)) {
            throw new RuntimeException("invoice url is null!");
        }
    }

    @Override
    public void onResume() {
        setToolbarTitle(pageTitle);
        super.onResume();
    }

}
