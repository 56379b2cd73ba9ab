// Stand-in for the zoomable views' PointerIndexUtil: reads the pointer index packed into a MotionEvent action.
package com.webank.mbank.baseui.zoomable;

import android.view.MotionEvent;

public class PointerIndexUtil {

    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
