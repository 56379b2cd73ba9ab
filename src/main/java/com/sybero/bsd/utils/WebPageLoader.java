/*
 * Sets up the detail screen's WebView for scripted pages, keeps every link inside it, and drives
 * the loading view from the page callbacks. Before the first request it copies the app's session
 * cookie into the WebView's CookieManager so the page sees the same login as the app's own
 * requests. Load errors hide the loading view and show a toast.
 */
package com.sybero.bsd.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybero.bsd.R;
import com.sybero.bsd.io.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a page into the WebView (R.id.web_view) of a detail screen, with the session of the app
 * (the bank's own pages need it); the loading view shows while the page loads.
 */
public class WebPageLoader {

    public static WebView load(Activity activity, final View loadingView, String url) {
        // The activity's layout must hold a WebView with this id; otherwise findViewById gives
        // null and the next line throws.
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingView.setVisibility(View.GONE);
                // Only the loading view is hidden; the WebView itself still shows whatever error
                // page it has.
                CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.server_error);
            }
        });
        // Must come before loadUrl, or the first request would go out without the session cookie.
        synCookies(activity, url);
        webView.loadUrl(url);
        return webView;
    }

    private static void synCookies(Activity activity, String url) {//使webView也支持session缓存cookie
        // The sync manager has to be created before getInstance below can be used.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Map<String, String> headers = new HashMap<>();
        // The map only carries the result: the session cookie, if any, is read back from its
        // "Cookie" entry.
        RequestManager.addSessionCookie(headers);
        // Without a session (not logged in) there is no cookie to hand on.
        if (headers.get("Cookie") != null) {
            // The cookie is stored for the page's own URL only.
            cookieManager.setCookie(url, headers.get("Cookie"));
        }
        CookieSyncManager.getInstance().sync();
    }
}
