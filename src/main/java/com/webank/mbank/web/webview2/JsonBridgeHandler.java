/*
 * Adapts the string-based bridge handler contract to JSON: incoming text is parsed into a
 * JSONObject, and the subclass's JSON reply is turned back into a string for the original
 * callback.
 */
package com.webank.mbank.web.webview2;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * {@link BridgeHandler} helper which hides the JSON conversion details.
 *
 * @see BridgeHandler
 */
public abstract class JsonBridgeHandler implements BridgeHandler {
  private static final String TAG = "JsonBridgeHandler";

  @Override
  public void handler(String data, final CallBackFunction function) {
    // A null or empty payload is dropped, so neither the subclass handler nor the callback runs.
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject json = new JSONObject(data);

        JsonCallBackFunction jsonCallBackFunction = new JsonCallBackFunction() {
          @Override
          public void onCallBack(JSONObject json) {
            // A null reply is sent on as an empty string.
            function.onCallBack(json == null ? "" : json.toString());
          }
        };

        handler(json, jsonCallBackFunction);
      } catch (Exception e) {
        Log.e(TAG, "convert str to json error:" + data);
        e.printStackTrace();
      }
    }
  }

  public abstract void handler(JSONObject json, JsonCallBackFunction function);
}
