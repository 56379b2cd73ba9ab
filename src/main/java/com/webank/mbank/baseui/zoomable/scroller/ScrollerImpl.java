/*
 * Adapts android.widget.Scroller to the FlingScroller calls by forwarding each one to a private
 * instance.
 */
package com.webank.mbank.baseui.zoomable.scroller;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerImpl extends FlingScroller {

    private final Scroller scroller;
    
    public ScrollerImpl(Context context) {
        scroller = new Scroller(context);
    }
    
    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Scroller.fling takes no overscroll parameters, so overX and overY are dropped and the
        // fling stops at the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }
}
