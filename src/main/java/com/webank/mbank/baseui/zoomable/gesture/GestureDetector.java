/*
 * Common contract for detectors: feed touch events, query drag and scale state, and set the
 * listener.
 */
package com.webank.mbank.baseui.zoomable.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

    void setListener(OnGestureListener listener);

    boolean isScaling();

    boolean isDragging();

    boolean onTouchEvent(MotionEvent ev);
}
