// Stand-in for the ID-card OCR SDK's PreviewSizeSource: supplies the size of the camera preview frames.
package com.webank.mbank.ocr.decode;

import android.graphics.Point;

public interface PreviewSizeSource {

    Point getPreviewSize();
}
