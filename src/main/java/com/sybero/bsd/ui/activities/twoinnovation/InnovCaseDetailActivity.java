/*
 * Loads the web page of one innovation case. The URL is built from base_url, url_h5_info_innov,
 * the "id" extra and subType=3, and WebPageLoader shows it with the loading view. With a missing
 * or empty id no page loads, and the loading circle is hidden. The layout's back view simply
 * finishes the activity.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.WebPageLoader;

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
        // Both null and "" count as no id. For example, id "42" gives base_url + url_h5_info_innov
        // + "?id=42&subType=3".
        if (caseId != null && caseId.length() > 0) {
            String url = getString(R.string.base_url) + getString(R.string.url_h5_info_innov) + "?id="
                    + caseId + "&subType=3";
            mWebView = WebPageLoader.load(this, mLoadingView, url);
        } else {
            // No page will load, so the loading circle is hidden here.
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The field is set before super.onResume runs.
        MainApplication.currActivity = this;
        super.onResume();
    }
}
