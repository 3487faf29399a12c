/*
 * Opens a web page in an embedded WebView. The title and address come from the intent action for
 * the two fixed pages, or from string extras otherwise, and subclasses reuse showPage with their
 * own data.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixravel.parking.R;

/**
 * 网页界面：标题与网址来自 extras "webview_hint"、"webview_content"；
 * 百宝箱以 action 打开今日油价、违章查询
 */
public class WebviewActivity extends BaseActivity {

    /**
     * Custom action strings; the intent action decides which fixed page initData opens.
     */
    public static final String ACTION_OIL_PRICE = "android.intent.action.oil_price";
    public static final String ACTION_ERROR_CHECK = "android.intent.action.error_check";

    private WebView mWebView;

    @Override
    public int initLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.webview);
        // Scripts are enabled for every page this screen loads, including addresses passed in
        // extras.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 网页内的链接仍在本界面打开
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (ACTION_OIL_PRICE.equals(intent.getAction())) {
            showPage("今日油价", "http://ny.gold600.com/");
        } else if (ACTION_ERROR_CHECK.equals(intent.getAction())) {
            showPage("违章查询", "http://m.weizhang8.cn/");
        } else {
            // When no action matches, both extras are read, and a missing extra gives a null title
            // or address.
            showPage(intent.getStringExtra("webview_hint"), intent.getStringExtra("webview_content"));
        }
    }

    /**
     * Protected so that subclasses can show a page without reading these extras.
     */
    protected void showPage(String title, String url) {
        mTxtTitle.setText(title);
        mWebView.loadUrl(url);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
