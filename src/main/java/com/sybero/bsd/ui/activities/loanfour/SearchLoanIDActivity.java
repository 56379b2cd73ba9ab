/*
 * onCreate shows the previous outcome, read from the same valueDate and termData extras that the
 * screen later returns. It loads the check page through WebPageLoader together with the loading
 * view, and listens to the two result buttons. onClick builds the result intent and closes the
 * screen. Leaving through the back icon closes without setting a result.
 */
package com.sybero.bsd.ui.activities.loanfour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.WebPageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        // Only "1" and "0" count as a recorded outcome; any other or missing value, e.g. null,
        // shows 未查询.
        if ("1".equals(valueDate)) {
            tvState.setText("上次查询：" + termData + " 有失信记录");
        } else if ("0".equals(valueDate)) {
            tvState.setText("上次查询：" + termData + " 无失信记录");
        } else {
            tvState.setText("未查询");
        }
        findViewById(R.id.btn_search_has).setOnClickListener(this);
        findViewById(R.id.btn_search_none).setOnClickListener(this);

        String url = getIntent().getStringExtra("isChecked");
        // The url from "isChecked" is handed to WebPageLoader unchanged, together with the loading
        // view, and the returned WebView is kept.
        mWebView = WebPageLoader.load(this, mLoadingView, url);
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

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Only the two result buttons use this listener, so any id other than btn_search_has means
        // btn_search_none, i.e. no record found.
        data.putExtra("valueDate", v.getId() == R.id.btn_search_has ? "1" : "0");
        // termData is today's date on the device in yyyy-MM-dd form, not a date taken from the
        // page.
        data.putExtra("termData", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        // Set on every resume, so currActivity points here again after another screen was in
        // front.
        MainApplication.currActivity = this;
        super.onResume();
    }
}
