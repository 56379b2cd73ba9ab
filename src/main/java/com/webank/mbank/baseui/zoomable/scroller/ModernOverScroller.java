/*
 * OverScroller-backed fling scroller that advances the OverScroller its parent creates each time
 * computeScrollOffset is called.
 */
package com.webank.mbank.baseui.zoomable.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ModernOverScroller extends OverScrollerImpl {

    public ModernOverScroller(Context context) {
        super(context);
    }
    
    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
