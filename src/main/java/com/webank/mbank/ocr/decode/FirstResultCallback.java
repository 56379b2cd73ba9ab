/*
 * Receives the reply to the first upload, the one sent while no ocrId is stored. A non-null
 * response goes to DecodeHandler.handleResult with its result body. A null response sets code
 * -30000 and reports failure. A transport failure sets code 100101 with the library's message and
 * reports failure. onStart and onFinish do nothing.
 */
package com.webank.mbank.ocr.decode;

import com.webank.mbank.ocr.net.GetIDCardResultFirst;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

class FirstResultCallback implements WeReq.WeCallback<GetIDCardResultFirst.GetIDCardResultFirstResponse> {
    final DecodeHandler handler;

    FirstResultCallback(DecodeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart(WeReq req) {

    }

    @Override
    public void onSuccess(WeReq req, GetIDCardResultFirst.GetIDCardResultFirstResponse response) {
        handleResponse(req, response);
    }

    /**
     * The response object itself is passed as the BaseResponse carrying code and msg, and its
     * result field as the recognised body.
     */
    public void handleResponse(WeReq req, GetIDCardResultFirst.GetIDCardResultFirstResponse response) {
        if (response != null) {
            handler.handleResult(response, response.result);
        } else {
            handler.ocrSdk.setErrorCode("-30000");
            handler.ocrSdk.setErrorMsg("baseResponse is null!");
            WLogger.i(DecodeHandler.TAG, "baseResponse is null！");
            handler.reportFailure();
        }
    }

    @Override
    public void onFailed(WeReq req, int statusCode, int netCode, String msg, IOException e) {
        handler.ocrSdk.setErrorCode("100101");
        handler.ocrSdk.setErrorMsg(msg);
        WLogger.i(DecodeHandler.TAG, "user no net！");
        handler.reportFailure();
    }

    @Override
    public void onFinish() {

    }
}
