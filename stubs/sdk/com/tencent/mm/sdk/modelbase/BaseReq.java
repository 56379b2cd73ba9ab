// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk, not served by any registry; the served wechat-sdk-android lives in com.tencent.mm.opensdk): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Names the request; its answer carries the same value. */
    public String transaction;
}
