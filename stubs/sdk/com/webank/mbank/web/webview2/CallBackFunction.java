// Stand-in for the web bridge's CallBackFunction: receives the reply to a call across the bridge.
package com.webank.mbank.web.webview2;

public interface CallBackFunction {

    void onCallBack(String data);
}
