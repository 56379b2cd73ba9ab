/*
 * Callbacks for page load start, finish and progress from the web view.
 */
package com.webank.mbank.web.webview2;

public interface PageStatusListener {

    void onPageStart(String url);

    void onPageFinish(String url);

    void onProcessChanged(int newProgress);

}
