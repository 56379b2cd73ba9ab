package com.sybero.bsd.ui.activities.loanfour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 失信查询 of a loan applicant. Shows the check page given in "isChecked" (it already carries the
 * applicant's name and id number) and lets the officer record the outcome: "valueDate" "1" for a
 * record found, "0" for none, and "termData" the day of the check, both returned with RESULT_OK.
 */
public class SearchLoanIDActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_loan_id);
        setupActionBar();
        mLoadingView = findViewById(R.id.loading_circle);

        String valueDate = getIntent().getStringExtra("valueDate");
        String termData = getIntent().getStringExtra("termData");
        TextView tvState = (TextView) findViewById(R.id.tv_search_state);
        if ("1".equals(valueDate)) {
            tvState.setText("上次查询：" + termData + " 有失信记录");
        } else if ("0".equals(valueDate)) {
            tvState.setText("上次查询：" + termData + " 无失信记录");
        } else {
            tvState.setText("未查询");
        }
        findViewById(R.id.btn_search_has).setOnClickListener(this);
        findViewById(R.id.btn_search_none).setOnClickListener(this);

        mWebView = initWebView();
        String url = getIntent().getStringExtra("isChecked");
        synCookies(url);
        mWebView.loadUrl(url);
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("失信查询");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private WebView initWebView() {
        final WebView webView = (WebView) findViewById(R.id.web_view);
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
            }
        });
        return webView;
    }

    /**
     * The check page needs the session of the app.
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
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("valueDate", v.getId() == R.id.btn_search_has ? "1" : "0");
        data.putExtra("termData", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }
}
