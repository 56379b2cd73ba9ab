package com.sybero.bsd.ui.activities.serve;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Online service that is an outer link: the page at the "id" extra (the product's jump URL) in a
 * WebView, titled with the "title" extra. Links open in the same view; back goes back a page first.
 */
public class ServiceOnLineDetailActivity extends BaseActivity {

    private WebView mWebView;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_on_line_detail);
        ActionTitleLayout actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setImgGone();
        actionTitleLayout.setTitleText(CommonUtils.formatNull(getIntent().getStringExtra("title")));
        mLoadingView = findViewById(R.id.loading_circle);

        mWebView = initWebView();
        String url = getIntent().getStringExtra("id");
        synCookies(url);
        mWebView.loadUrl(url);
    }

    private WebView initWebView() {
        WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadingView.setVisibility(View.GONE);
                CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.server_error);
            }
        });
        return webView;
    }

    /**
     * Pages of the bank's own site get the session of the app.
     */
    private void synCookies(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Map<String, String> headers = new HashMap<>();
        RequestManager.addSessionCookie(headers);
        // Without a session (not logged in) there is no cookie to hand on.
        if (headers.get("Cookie") != null) {
            cookieManager.setCookie(url, headers.get("Cookie"));
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }
}
