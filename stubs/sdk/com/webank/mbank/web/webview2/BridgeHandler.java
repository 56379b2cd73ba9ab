// Stand-in for the web bridge's BridgeHandler: native code the page calls by name through BridgeWebView.
package com.webank.mbank.web.webview2;

public interface BridgeHandler {

    // data: 页面传来的数据, function: 用来回复页面
    void handler(String data, CallBackFunction function);
}
