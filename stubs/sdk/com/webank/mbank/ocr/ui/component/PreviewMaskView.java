// Stand-in for the ID-card OCR SDK's PreviewMaskView: the shade laid over the camera preview (drawing left out, no camera here).
package com.webank.mbank.ocr.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PreviewMaskView extends View {

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
