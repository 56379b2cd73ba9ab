/*
 * Shows the page named by the "url" extra in a com.tencent.smtt WebView, with a title bar and a
 * back button. A missing extras bundle or an empty url shows a toast and closes at once. The page
 * title fills the header, shortened if long, and back steps through web history before closing. A
 * download request hands its URL to another app and closes, and every close suppresses the
 * transition animation.
 */
package com.webank.mbank.ccs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BrowserActivity extends TranslucentBarBaseActivity{
    public static final String KEY_URL = "url";
    /**
     * Titles longer than this many characters are cut to this length and end with "..".
     */
    public static final int TITLE_MAX_LENGTH = 10;

    private WebView webView;
    private TextView titleView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle and an empty url both end the activity before any view is looked up, so
        // the rest of onCreate can rely on a non-empty url.
        Bundle bundle =  getIntent().getExtras();
        if (bundle == null){
            Toast.makeText(this, "打开的url为空", Toast.LENGTH_SHORT).show();
            finish();
            // Called right after finish so the exit runs without animation.
            overridePendingTransition(0, 0);
            return;
        }
        String url = bundle.getString(KEY_URL);
        if (TextUtils.isEmpty(url)){
            Toast.makeText(this, "打开的url为空", Toast.LENGTH_SHORT).show();
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        titleView = findView(R.id.title);
        backButton = findView(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                BrowserActivity.this.overridePendingTransition(0, 0);
            }
        });

        webView = findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // E.g. a 14-character title becomes its first 10 characters plus "..", while a
                // 10-character title is kept whole.
                String mTitle = s.length() > TITLE_MAX_LENGTH ? s.substring(0, TITLE_MAX_LENGTH) + ".." : s;
                titleView.setText(mTitle);
            }
        });
        webView.loadUrl(url);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // The download URL is opened with an ACTION_VIEW intent for another app to handle,
                // and this activity then closes.
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back moves through web history first and closes the activity only when there is none.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
            overridePendingTransition(0, 0);
        }
    }

    protected <T> T findView(int id) {
        // The unchecked cast lets callers assign the result to any type; a wrong type fails at the
        // assignment with ClassCastException.
        return (T) findViewById(id);
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the title, btn_back and webview ids that onCreate looks up.
        return R.layout.weccs_activity_browser;
    }
}
