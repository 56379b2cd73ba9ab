/*
 * Web chrome client that forwards page load progress to an optional listener and logs each console
 * message with its source and line before deferring to the default handling.
 */
package com.webank.mbank.web.webview2;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

@SuppressWarnings("unused")
public class WeWebChromeClient extends WebChromeClient {
    private static final String TAG = "WeWebChromeClient";
    /**
     * Optional; while null, progress updates are ignored.
     */
    private PageStatusListener statusListener;

    public void setStatusListener(PageStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The field is read on every call, so the listener can be replaced or cleared at any time
        // through the setter.
        if (statusListener != null) {
            statusListener.onProcessChanged(newProgress);
        }
    }

    /**
     * 打印页面的控制台消息
     * @param consoleMessage 消息
     * @return 父类的处理结果
     */
    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        // Messages with null text are not logged but are still passed to the superclass.
        if (consoleMessage.message() != null) {
            Log.d(TAG,
                    String.format("%s: Line %d : %s",
                            consoleMessage.sourceId(),
                            consoleMessage.lineNumber(),
                            consoleMessage.message()));
        }
        return super.onConsoleMessage(consoleMessage);
    }

}
