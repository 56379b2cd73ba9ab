// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served by any registry): makes an IWXAPI that has no WeChat to talk to.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The context, appId and checkSignature arguments are ignored here, unlike the WeChat SDK,
        // whose factory gives an API object that talks to the installed WeChat app.
        return new NoWeChatApi();
    }

    /**
     * Without the vendor SDK nothing can reach WeChat: it counts as not installed, the app is not
     * registered, no request is sent and no intent carries an answer from it.
     */
    private static class NoWeChatApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
