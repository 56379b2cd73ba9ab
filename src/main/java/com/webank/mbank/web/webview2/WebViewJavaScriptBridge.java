package com.webank.mbank.web.webview2;

/**
 * Native call JS, JS callback to Native
 *
 */
public interface WebViewJavaScriptBridge {

    /**
     * @param data the data
     */
    void send(String data);

    /**
     * @param data     data
     * @param function the callback interface
     */
    void send(String data, CallBackFunction function);

}
