// Stand-in for the QQ connect SDK's Tencent class (not served by any registry): sign-in answers at once for one stand-in QQ account (OPEN_ID); sharing is not available here and answers onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** The openid of the one QQ account this stand-in signs in. */
    public static final String OPEN_ID = "qq-standin-openid";

    /** Code of the "QQ is not available" error. */
    public static final int ERROR_NOT_AVAILABLE = -6;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Without the vendor SDK no QQ screen is ever started, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        // Here data is ignored and the listener always gets the not-available error, unlike the QQ
        // SDK, which parses the answer carried in data and passes it to the listener.
        notAvailable(listener);
    }

    /** No sign-in can happen without QQ, so there is never a valid session. */
    public boolean isSessionValid() {
        // This stays false even after setAccessToken and setOpenId, unlike the QQ SDK, which
        // reports true once an unexpired token and an openid are set.
        return false;
    }

    /** Signs in the stand-in account: the listener gets openid, access_token and expires_in as QQ gives them. */
    public void login(Activity activity, String scope, IUiListener listener) {
        try {
            org.json.JSONObject values = new org.json.JSONObject();
            values.put("openid", OPEN_ID);
            values.put("access_token", "qq-standin-token");
            values.put("expires_in", "7776000");
            listener.onComplete(values);
        } catch (org.json.JSONException e) {
            notAvailable(listener);
        }
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, null);
        mToken.setOpenId(null);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    static void notAvailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ不可用", "QQ is not available"));
        }
    }
}
