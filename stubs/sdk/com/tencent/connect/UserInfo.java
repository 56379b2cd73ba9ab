// Stand-in for the QQ connect SDK's UserInfo (not served by any registry): the profile of the stand-in QQ account that Tencent.login signs in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener == null) {
            return;
        }
        // Answers at once on the calling thread with a fixed profile, where the QQ SDK fetches it
        // over the network and answers later.
        try {
            listener.onComplete(new org.json.JSONObject().put("nickname", "QQ用户").put("gender", "男"));
        } catch (org.json.JSONException e) {
            listener.onError(new UiError(-6, "QQ不可用", "QQ is not available"));
        }
    }
}
