// Stand-in for the ID-card OCR SDK's second upload request (the recognition service is not available): always answers failure.
package com.webank.mbank.ocr.net;

import com.webank.mbank.ccs.net.upload.BaseResponse;
import com.webank.mbank.wehttp.WeReq;

import java.io.File;

public class GetIDCardResultSecond {

    public static class GetIDCardResultSecondResponse extends BaseResponse {
        public Result result;
    }

    /**
     * Reports through callback that recognition is not available; nothing is sent.
     */
    public static void requestExec(String path, File imageFile, WeReq.WeCallback<GetIDCardResultSecondResponse> callback) {
        WeReq req = new WeReq();
        callback.onStart(req);
        callback.onFailed(req, 0, -1, "身份证识别服务不可用", null);
        callback.onFinish();
    }
}
