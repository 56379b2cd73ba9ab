/*
 * Contract for deciding whether a page URL may send a bridge message.
 */
package com.webank.mbank.web.webview2;

public interface NativeJsInterceptor {
    //url:当前页面的url, message:消息
    boolean isPermit(String url, String message);
}
