// Stand-in for the QQ connect SDK's UserInfo (not served by any registry): the QQ profile query, which answers onError because QQ is not available here.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ不可用", "QQ is not available"));
        }
    }
}
