/*
 * Shows an external service page. onCreate sets the title bar text from the "title" extra and
 * hands the URL from the "id" extra, with the loading view, to WebPageLoader, which returns the
 * WebView in use. onKeyDown then makes the back key step back through the WebView history before
 * leaving the screen.
 */
package com.sybero.bsd.ui.activities.serve;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;
import com.sybero.bsd.utils.WebPageLoader;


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

        // Here the "id" extra carries the whole URL, not an identifier, and it is passed to the
        // loader unchanged.
        String url = getIntent().getStringExtra("id");
        mWebView = WebPageLoader.load(this, mLoadingView, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page and the key is consumed.
        // On the first page the key falls through to the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The field is set before super.onResume runs.
        MainApplication.currActivity = this;
        super.onResume();
    }
}
