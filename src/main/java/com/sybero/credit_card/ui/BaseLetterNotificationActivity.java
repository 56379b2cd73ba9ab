/*
 * Shows a screen whose title bar text comes from the "title" intent extra, over a WebView that
 * renders a local HTML file. initView must find the WebView before initWebview configures it;
 * initData locates the title bar on its own. The WebView runs with JavaScript and file-URL cross
 * access turned off and with a fully transparent background.
 */
package com.sybero.credit_card.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.loanedit.ShowCreditInfoActivity;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

public class BaseLetterNotificationActivity extends BaseActivity {

    public final String TAG = LogUtils.makeLogTag(ShowCreditInfoActivity.class);
    private ActionTitleLayout actionTitleLayout;
    private String title;


    private WebView viewShow;
    private String paramsKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_letter_notification);

        initView();
        initData();

        initWebview();
    }

    private void initWebview() {
        viewShow.getSettings().setJavaScriptEnabled(false);
        viewShow.getSettings().setDefaultTextEncodingName("utf-8");
        // These two WebSettings calls exist only from API 16 onward, so they are guarded by the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewShow.getSettings().setAllowFileAccessFromFileURLs(false);
            viewShow.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        viewShow.setBackgroundColor(Color.TRANSPARENT);
        // setBackgroundColor installs a background drawable, which is why getBackground can be
        // called right after it.
        viewShow.getBackground().setAlpha(0);
        // A placeholder text is loaded first; the loadUrl call right after replaces it with the
        // file from external storage.
        viewShow.loadDataWithBaseURL(null,"加载中。。","text/html", "utf-8",null);
        viewShow.loadUrl("file:///mnt/sdcard/bsdWord/contract.htm");
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        initTite(title);
        paramsKey = getIntent().getStringExtra("type");

    }

    private void initTite(String data) {
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        // The title bar is switched to show the intent's title text with its image hidden.
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setImgGone();
        actionTitleLayout.setTitleText(data);
    }

    private void initView() {
        viewShow = (WebView) findViewById(R.id.view_show);
    }


}
