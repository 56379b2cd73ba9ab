package com.webank.mbank.baseui.zoomable.gesture;

import android.content.Context;
import android.os.Build;

/**
 * Creates a gesture detector that detects scaling, dragging and flinging
 * gestures, chosen by the Android SDK version.
 */
public final class GestureDetectorFactory {

    /**
     * Picks the richest detector the SDK supports: a single pointer below Eclair, multi-pointer
     * before Froyo, and pinch scaling from Froyo on. The listener is attached before returning.
     */
    public static GestureDetector create(Context context, OnGestureListener listener) {
        GestureDetector gestureDetector;

        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.ECLAIR) {
            gestureDetector = new BaseGestureDetector(context);
        } else if (version < Build.VERSION_CODES.FROYO) {
            gestureDetector = new MultiPointerGestureDetector(context);
        } else {
            gestureDetector = new ScaleAwareGestureDetector(context);
        }

        gestureDetector.setListener(listener);

        return gestureDetector;
    }
}
