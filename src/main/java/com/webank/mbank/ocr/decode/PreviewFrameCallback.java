/*
 * Forwards at most one preview frame per arming. setTarget stores a handler and message id. The
 * next onPreviewFrame posts the frame bytes, with the source's preview size as arg1 and arg2, then
 * clears the handler. Later frames are dropped until setTarget is called again.
 */
package com.webank.mbank.ocr.decode;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.webank.normal.tools.WLogger;

/**
 * 预览回调
 */

final class PreviewFrameCallback implements Camera.PreviewCallback {

    private static final String TAG = PreviewFrameCallback.class.getSimpleName();

    private final PreviewSizeSource previewSource;
    private Handler handler;
    private int messageWhat;

    PreviewFrameCallback(PreviewSizeSource previewSource) {
        this.previewSource = previewSource;
    }

    void setTarget(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Read on every frame, even when no target is armed.
        Point previewSize = previewSource.getPreviewSize();
        if (handler != null) {

            WLogger.i(TAG, "x =" + previewSize.x + " y =" + previewSize.y);
            Message message = handler.obtainMessage(messageWhat, previewSize.x, previewSize.y, data);
            message.sendToTarget();
            // Clearing the target makes delivery one-shot until setTarget rearms it.
            handler = null;
        }
    }

}
