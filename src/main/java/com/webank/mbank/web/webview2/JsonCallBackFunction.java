/*
 * Reverse adapter: a string callback result is parsed into a JSONObject and passed to the
 * subclass's JSON overload.
 */
package com.webank.mbank.web.webview2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class JsonCallBackFunction implements CallBackFunction
{
    @Override
    public void onCallBack(String data)
    {
        // Empty or unparsable strings are dropped here without calling the JSON overload.
        if(!TextUtils.isEmpty(data))
        {
            try
            {
                JSONObject json = new JSONObject(data);
                onCallBack(json);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public abstract void onCallBack(JSONObject json);
}
