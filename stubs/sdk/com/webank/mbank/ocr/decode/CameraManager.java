// Stand-in for the ID-card OCR SDK's CameraManager (no camera here): holds the opened camera, none by default.
package com.webank.mbank.ocr.decode;

import android.hardware.Camera;

public class CameraManager {
    private Camera camera;

    public Camera getCamera() {
        return camera;
    }
}
