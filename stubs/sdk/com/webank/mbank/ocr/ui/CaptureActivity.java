// Stand-in for the ID-card OCR SDK's CaptureActivity (camera OCR is not available here): tells the user so and closes.
package com.webank.mbank.ocr.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.decode.CameraManager;
import com.webank.mbank.ocr.ui.component.PreviewMaskView;
import com.webank.mbank.ocr.ui.component.RectView;

public class CaptureActivity extends Activity {
    private final CameraManager cameraManager = new CameraManager();
    private PreviewMaskView previewMaskView;
    private RectView rectView;
    private Handler captureHandler;
    private boolean frontSide = true;
    private boolean rectDetectEnabled = false;
    private boolean rectDetected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WbCloudOcrSDK.getInstance().setErrorCode("-1");
        WbCloudOcrSDK.getInstance().setErrorMsg("身份证识别不可用");
        Toast.makeText(this, "身份证识别不可用", Toast.LENGTH_SHORT).show();
        // Closing here before any layout means previewMaskView, rectView and captureHandler are
        // never set, so their getters give null, unlike the SDK activity's camera preview.
        finish();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public PreviewMaskView getPreviewMaskView() {
        return previewMaskView;
    }

    public RectView getRectView() {
        return rectView;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    // true: 拍正面, false: 拍反面
    public boolean isFrontSide() {
        return frontSide;
    }

    public boolean isRectDetectEnabled() {
        return rectDetectEnabled;
    }

    public void setRectDetected(boolean rectDetected) {
        this.rectDetected = rectDetected;
    }
}
