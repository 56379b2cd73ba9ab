// Stand-in for the vendor HTTP kit's WeReq (com.webank.mbank.wehttp, not served by any registry): a request and its callback.
package com.webank.mbank.wehttp;

import java.io.IOException;

public class WeReq {

    public interface WeCallback<T> {
        void onStart(WeReq req);

        void onSuccess(WeReq req, T response);

        // statusCode: HTTP状态, netCode: 网络错误码
        void onFailed(WeReq req, int statusCode, int netCode, String msg, IOException e);

        void onFinish();
    }
}
