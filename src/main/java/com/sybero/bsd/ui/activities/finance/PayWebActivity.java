/*
 * Shows a payment page in a WebView. The target URL and the order fields arrive as intent extras,
 * the app's session cookie is copied into the WebView's cookie store, and the fields are posted to
 * that URL. The page reports its outcome by calling the static JsInterface methods, which are
 * registered under the name "appInterface". Those methods send a message to the static handler
 * created in onCreate, which shows a toast and finishes the activity. Links to the payment URL's
 * host stay in the WebView, other links go to external apps, and the back key asks for
 * confirmation before leaving.
 */
package com.sybero.bsd.ui.activities.finance;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class PayWebActivity extends BaseActivity {


    private WebView mWebView;
    private View mLoadingView;
    /**
     * Message codes sent by JsInterface and matched in the handler's switch; the handler ignores
     * any other code.
     */
    private static final int COMPLETED = 1;
    private static final int FAIL = 2;
    private String params;
    private String url;
    /**
     * Static so that the static JsInterface methods can reach it. It is assigned in onCreate, so
     * those methods depend on an activity having been created, and the most recently created
     * activity's handler receives the messages.
     */
    static Handler handler;
    private ActionTitleLayout actionTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initTab();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case COMPLETED:
                        ToastUtils.showToast(PayWebActivity.this, "您已经支付成功，您可在个人中心追踪您的理财记录");
                        // Result code 1 tells the caller the payment succeeded; the failure branch
                        // sets no result.
                        setResult(1);
                        finish();
                        break;
                    case FAIL:
                        ToastUtils.showToast(PayWebActivity.this, "支付失败");
                        finish();
                        break;
                }
            }
        };
        mLoadingView = findViewById(R.id.loading_circle);
        Intent args = getIntent();
        url = args.getStringExtra("contentId");
        // The fields are joined with "&" in a fixed order. For orderNo A1, bankId 2, payAmount
        // 100, userId 7 and mac m, the body is "A1&2&100&7&m"; an absent extra becomes the text
        // "null" through string concatenation.
        params = args.getStringExtra("orderNo")
                + "&" + args.getStringExtra("bankId")
                + "&" + args.getStringExtra("payAmount")
                + "&" + args.getStringExtra("userId")
                + "&" + args.getStringExtra("mac");
        // The WebView must be assigned before loadUrl, which posts through mWebView.
        mWebView = initWebView();
        loadUrl();
    }

    @Override
    public void onResume() {
        // Registers this activity as the application's current one each time it comes back to the
        // foreground.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initTab() {

    }


    private WebView initWebView() {
        final WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new InjectedChromeClient("appInterface", JsInterface.class));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Compares hosts with the payment URL: a link on the same host loads in this
                // WebView, and any other link is opened with ACTION_VIEW. Returning true in both
                // cases stops the WebView from loading the link itself.
                if (Uri.parse(PayWebActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // When no app can open the link, the click is dropped after the stack
                        // trace is printed.
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both page-finished and error hide the spinner and reveal the WebView.
                mLoadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.server_error);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Answers an HTTP auth challenge by syncing cookies and posting the form again,
                // without using the auth handler.
                loadUrl();
            }
        });
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        return webView;
    }

    private void loadUrl() {
        // Cookies are set first so that the POST carries the app's session.
        synCookies(url);
        // EncodingUtils turns the joined params into bytes using the charset name given, and those
        // bytes are sent as the POST body.
        mWebView.postUrl(url, EncodingUtils.getBytes(params, "BASE64"));

    }

    /**
     * 同步Cookie
     */
    private void synCookies(String url) {

        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);

        Map<String, String> headers = new HashMap<>();
        // addSessionCookie fills the map, and only its "Cookie" entry is copied into the WebView
        // store for this URL.
        RequestManager.addSessionCookie(headers);
        String cookie = headers.get("Cookie");
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.ActionClass actionClass = new DialogUtils.ActionClass() {
                @Override
                public void actionUsing() {
                    finish();
                }

                @Override
                public void actionCancel() {

                }
            };
            DialogUtils dialogUtils = new DialogUtils(actionClass);
            dialogUtils.showDialog(this, "是否确认退出支付?");
            // For the back key, super is skipped, so only the dialog's confirm action finishes the
            // activity; cancel does nothing.
            retVal = false;
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    /**
     * Methods called from the page through the bridge. Each ignores its WebView argument and posts
     * a message, so the toast and finish run in the handler.
     */
    static class JsInterface {


        public static void onPaySuccess(WebView webView) {
            Message msg = new Message();
            msg.what = COMPLETED;
            handler.sendMessage(msg);
        }

        public static void onPayFail(WebView webView) {
            Message msg = new Message();
            msg.what = FAIL;
            handler.sendMessage(msg);
        }
    }
}
