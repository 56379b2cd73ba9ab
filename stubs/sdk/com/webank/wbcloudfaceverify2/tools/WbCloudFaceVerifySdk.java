// Stand-in for the face-verification SDK's WbCloudFaceVerifySdk (camera liveness check, not available here): answers that verification cannot be done.
package com.webank.wbcloudfaceverify2.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

import java.io.Serializable;

/**
 * Never verifies a face: init reports a login failure, and startActivityForSecurity a non-zero
 * result code.
 */
public class WbCloudFaceVerifySdk {
    private static final String UNAVAILABLE = "人脸核身不可用";
    private static WbCloudFaceVerifySdk instance;

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            instance = new WbCloudFaceVerifySdk();
        }
        return instance;
    }

    public interface FaceVerifyLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface FaceVerifyResultForSecureListener {
        // resultCode 0 为成功
        void onFinish(int resultCode, boolean nextShowGuide, String faceCode, String faceMsg, String sign, Bundle extendData);
    }

    /**
     * data carries "inputData" (InputData) and the page options.
     */
    public void init(Context context, Bundle data, FaceVerifyLoginListener listener) {
        // Reports the failure at once, before init returns, and ignores the context and the data
        // bundle; the SDK itself logs in first and answers later.
        listener.onLoginFailed("-1", UNAVAILABLE);
    }

    public void startActivityForSecurity(FaceVerifyResultForSecureListener listener) {
        // Calls the listener at once, before this method returns, and shows no screen; the SDK
        // reports only after its own verification screen has closed.
        listener.onFinish(-1, false, "-1", UNAVAILABLE, null, null);
    }

    public static class InputData implements Serializable {
        public final String name;
        public final String compareType;
        public final String idNo;
        public final String agreementNo;
        public final String clientIp;
        public final String gps;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        // 调用方传 true, 含义只由人脸SDK解读
        public final boolean flag;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String name, String compareType, String idNo, String agreementNo, String clientIp,
                         String gps, String appId, String version, String nonce, String userId, String sign,
                         boolean flag, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.name = name;
            this.compareType = compareType;
            this.idNo = idNo;
            this.agreementNo = agreementNo;
            this.clientIp = clientIp;
            this.gps = gps;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.flag = flag;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
