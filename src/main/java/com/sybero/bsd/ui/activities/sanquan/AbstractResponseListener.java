/*
 * Reduces RequestManager's JSON callbacks to two outcomes. A reply whose success flag is true
 * hands its data field, as a string, to onSuccess; any other reply hands responseCode to onFailed.
 * Transport errors report -1, except authentication failures, which open LoginActivity without
 * calling onFailed.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractResponseListener implements RequestManager.ExtendListener {

    /**
     * Weak so a pending request does not keep the context alive; once it is gone the login
     * redirect is skipped.
     */
    private WeakReference<Context> mContext;

    public AbstractResponseListener(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    @Override
    public boolean onJsonResponse(JSONObject jObj) throws JSONException {
        // optBoolean gives false and optInt gives 0 for a missing key, so a body without these
        // fields ends in onFailed(0).
        boolean success = jObj.optBoolean("success");
        if (success) {
            onSuccess(jObj.optString("data"));
        } else {
            onFailed(jObj.optInt("responseCode"));
        }
        return true;
    }

    protected abstract void onFailed(int code);

    protected abstract void onSuccess(String data);

    @Override
    public boolean onJsonArrayResponse(JSONArray jArray) {
        return false;
    }

    @Override
    public boolean onError(VolleyError error) {
        if (error instanceof AuthFailureError) {
            // 出现 登录 异常, 直接跳转到登录页
            Context context = mContext.get();
            if (context != null) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        } else {
            onFailed(-1);
        }
        return false;
    }
}
