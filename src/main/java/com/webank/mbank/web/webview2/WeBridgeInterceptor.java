/*
 * Permits bridge messages only from file-scheme pages or from pages whose host is in an
 * exact-match whitelist; the message text is not inspected.
 */
package com.webank.mbank.web.webview2;

import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class WeBridgeInterceptor implements NativeJsInterceptor {
    private static final String TAG = "WeBridgeInterceptor";

    public void addWhiteList(String host){
        // Null, empty and duplicate hosts are skipped, so each host is stored once.
        if(!TextUtils.isEmpty(host) && !whiteListHost.contains(host) ) {
            whiteListHost.add(host);
        }
    }

    private List<String> whiteListHost = new ArrayList<>();

    @Override
    public boolean isPermit(String url, String message) {
        //url:当前页面的url, message:消息

        Log.d(TAG, "promptOnJsPrompt origin: " + url);

        // URI.create throws IllegalArgumentException for a malformed url, which reaches the
        // caller.
        URI uri = URI.create(url);
        uri.getHost();
        String scheme = uri.getScheme();
        Log.d(TAG, scheme);
        Log.d(TAG, String.valueOf(uri.getHost()));


        // Matching is exact and case-sensitive: whitelisting "a.com" does not admit "sub.a.com" or
        // "A.COM", and a URL without a host, such as "about:blank", is rejected.
        if (!"file".equalsIgnoreCase(scheme) && !whiteListHost.contains(uri.getHost()) ) {
            Log.w(TAG, "host " + url + " not in white list");
            return false;
        }

        return true;
    }
}
