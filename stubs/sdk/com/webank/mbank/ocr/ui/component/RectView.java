// Stand-in for the ID-card OCR SDK's RectView: the card outline drawn over the camera preview (drawing left out, no camera here).
package com.webank.mbank.ocr.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RectView extends View {

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
