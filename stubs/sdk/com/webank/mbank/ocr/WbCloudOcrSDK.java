// Stand-in for the ID-card OCR SDK's WbCloudOcrSDK (not served by any registry): holds the recognition result and the last error.
package com.webank.mbank.ocr;

import com.webank.mbank.ocr.net.EXIDCardResult;

public class WbCloudOcrSDK {
    private static WbCloudOcrSDK instance;

    private final EXIDCardResult resultReturn = new EXIDCardResult();
    private boolean stop;
    private String errorCode;
    private String errorMsg;

    public static synchronized WbCloudOcrSDK getInstance() {
        if (instance == null) {
            instance = new WbCloudOcrSDK();
        }
        return instance;
    }

    // 识别结果, 解码线程直接往里填
    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    // true: 已识别成功, 不再检测预览帧
    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
