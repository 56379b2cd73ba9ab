package com.sybero.bsd.ui.activities.twoinnovation;

import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 双创案例详情: the case page (url_h5_info_innov, subType 3) of the case in the "id" extra.
 */
public class InnovCaseDetailActivity extends BaseActivity {
    private View mLoadingView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innov_case_detail);
        mLoadingView = findViewById(R.id.loading_circle);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String caseId = getIntent().getStringExtra("id");
        if (caseId != null && caseId.length() > 0) {
            String url = getString(R.string.base_url) + getString(R.string.url_h5_info_innov) + "?id="
                    + caseId + "&subType=3";
            mWebView = initWebView();
            synCookies(url);
            mWebView.loadUrl(url);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private WebView initWebView() {
        WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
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

    private void synCookies(String url) {//使webView也支持session缓存cookie
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Map<String, String> headers = new HashMap<String, String>();
        RequestManager.addSessionCookie(headers);
        // Without a session (not logged in) there is no cookie to hand on.
        if (headers.get("Cookie") != null) {
            cookieManager.setCookie(url, headers.get("Cookie"));
        }
        CookieSyncManager.getInstance().sync();
    }
}
