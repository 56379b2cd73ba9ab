/*
 * Adapts android.widget.OverScroller to the FlingScroller calls, forwarding each call directly to
 * it. fling passes overX and overY on as overscroll distances, so a fling can run past the min and
 * max bounds by up to those amounts before springing back.
 */
package com.webank.mbank.baseui.zoomable.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerImpl extends FlingScroller {

    /**
     * Protected so that subclasses drive this same instance.
     */
    protected final OverScroller scroller;
    
    public OverScrollerImpl(Context context) {
        scroller = new OverScroller(context);
    }
    
    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY,
                overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    };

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
