/*
 * Builds and sends share requests through the WeChat and QQ SDKs. The WeChat path wraps the link
 * in a web page message and hands it to the WeChat app, with no result callback here. The QQ path
 * passes a Bundle of keys and reports success or failure with a toast from its listener. Both
 * create their SDK objects anew on every call and keep no state.
 */
package com.sybero.bsd.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a web page link to WeChat (a chat or the moments timeline) or to QQ.
 */
public class ShareUtils {

    /** The same app ids as the WeChat and QQ sign-in in LoginActivity. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private ShareUtils() {
    }

    /**
     * Sends the link with its title and description to WeChat: to the moments timeline when
     * isTimeline is true, otherwise to a chat the user picks.
     */
    public static void sendWXRequest(Activity activity, boolean isTimeline, String url, String title,
                                     String description) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        // The api object is created afresh on every call, so registration is repeated each time.
        api.registerApp(WX_APP_ID);
        // Without the WeChat app, nothing is sent; a short toast is shown and the method returns.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToast("没有安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction text identifies this request when WeChat reports back, and the timestamp
        // makes it differ between calls.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Shares the link with its title and summary to a QQ friend.
     */
    public static void shareToQQ(final Activity activity, String title, String summary, String url) {
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        Bundle params = new Bundle();
        // The default type shares a link card built from the title, summary and target url set
        // below.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // Completion and error each show a toast on the given activity.
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ToastUtils.showToast(activity, "分享成功");
            }

            @Override
            public void onError(UiError error) {
                ToastUtils.showToast(activity, "分享失败");
            }

            // Cancelling ends the share silently, with no toast.
            @Override
            public void onCancel() {
            }
        });
    }
}
