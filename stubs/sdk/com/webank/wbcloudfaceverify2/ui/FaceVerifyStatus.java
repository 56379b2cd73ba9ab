// Stand-in for the face-verification SDK's FaceVerifyStatus (not served by any registry): only the mode constant the app passes.
package com.webank.wbcloudfaceverify2.ui;

public class FaceVerifyStatus {

    public enum Mode {
        MIDDLE
    }
}
