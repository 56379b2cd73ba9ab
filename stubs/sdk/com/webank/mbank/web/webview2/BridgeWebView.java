// Stand-in for the web bridge's BridgeWebView: an X5 WebView through which page script and native handlers call each other.
package com.webank.mbank.web.webview2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge protocol. After each page load the script BRIDGE_JS defines
 * window.WebViewJavascriptBridge with callHandler(name, data, callback) and
 * registerHandler(name, function(data, reply)), then fires the document event
 * "WebViewJavascriptBridgeReady". Every message is a JSON text:
 * a call {"handlerName", "data", "callbackId"} (callbackId only when an answer is wanted) or an
 * answer {"responseId", "responseData"}; data is always a string. Page script sends with
 * WbNativeBridge.postMessage(text); native code sends by calling
 * WebViewJavascriptBridge._handleMessageFromNative(message). Calls made before the page has
 * loaded wait and go out once it has.
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";
    private static final String JS_INTERFACE = "WbNativeBridge";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function str(d){return typeof d==='string'?d:JSON.stringify(d===undefined?{}:d);}"
            + "function callHandler(name,data,cb){var m={handlerName:name,data:str(data)};"
            + "if(cb){m.callbackId='js_cb_'+(++uid);callbacks[m.callbackId]=cb;}"
            + "WbNativeBridge.postMessage(JSON.stringify(m));}"
            + "function registerHandler(name,fn){handlers[name]=fn;}"
            + "function handle(m){if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(cb){cb(m.responseData);}return;}"
            + "var reply=function(d){if(m.callbackId){WbNativeBridge.postMessage(JSON.stringify({responseId:m.callbackId,responseData:str(d)}));}};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,reply);}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,registerHandler:registerHandler,_handleMessageFromNative:handle};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private List<String> pendingMessages = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WeWebChromeClient chromeClient = new WeWebChromeClient();
    private PageStatusListener pageStatusListener;
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsReceiver(), JS_INTERFACE);
        setWebChromeClient(chromeClient);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 新页面加载完成前的消息先排队
                if (pendingMessages == null) {
                    pendingMessages = new ArrayList<>();
                }
                if (pageStatusListener != null) {
                    pageStatusListener.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BRIDGE_JS, null);
                List<String> messages = pendingMessages;
                pendingMessages = null;
                if (messages != null) {
                    for (String message : messages) {
                        dispatchToPage(message);
                    }
                }
                if (pageStatusListener != null) {
                    pageStatusListener.onPageFinish(url);
                }
            }
        });
    }

    public void setPageStatusListener(PageStatusListener listener) {
        this.pageStatusListener = listener;
        chromeClient.setStatusListener(listener);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void registerJSONHandler(String handlerName, JsonBridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler handlerName with data. callback, if not null, receives the page's
     * reply on the main thread.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "native_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToPage(message.toString());
    }

    private void sendToPage(String message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            dispatchToPage(message);
        }
    }

    private void dispatchToPage(String message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    // 处理页面发来的消息, 在主线程
    private void handlePageMessage(String text) {
        try {
            JSONObject message = new JSONObject(text);
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(message.optString("responseData", null));
                }
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            String handlerName = message.optString("handlerName");
            BridgeHandler handler = handlers.get(handlerName);
            if (handler == null) {
                Log.w(TAG, "no handler for " + handlerName);
                return;
            }
            handler.handler(message.optString("data", null), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendToPage(response.toString());
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge message: " + text);
        }
    }

    // 页面脚本通过 WbNativeBridge.postMessage 调用, 在JavaBridge线程
    private class JsReceiver {
        @JavascriptInterface
        public void postMessage(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlePageMessage(message);
                }
            });
        }
    }
}
