// Stand-in for the customer-service SDK's CookieProvider: the chat page's cookies, so uploads and downloads carry its session.
package com.webank.mbank.ccs.net;

import com.tencent.smtt.sdk.CookieManager;

public class CookieProvider {

    /**
     * Returns the cookies the web view holds for url, or "" when it holds none.
     */
    public static String getCookie2(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        return cookie == null ? "" : cookie;
    }
}
