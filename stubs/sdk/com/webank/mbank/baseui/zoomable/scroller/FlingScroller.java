// Stand-in for the zoomable views' FlingScroller: the common face of the Scroller and OverScroller based fling helpers.
package com.webank.mbank.baseui.zoomable.scroller;

public abstract class FlingScroller {

    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean computeScrollOffset();

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
