/*
 * Watches each gesture in onInterceptTouchEvent and keeps the down position. Once a move goes
 * further sideways than the touch slop and further sideways than down, the rest of the gesture is
 * not intercepted, so the child keeps it.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves horizontal drags to its children, so a ViewPager (the banner)
 * inside it can still be swiped sideways.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startX;
    private float startY;
    // True while the current gesture has been found to be a sideways drag.
    private boolean isHorizontalDrag;
    /**
     * Distance in pixels a finger may move before it counts as a drag, scaled for the screen.
     */
    private final int touchSlop;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag) {
                    // Once the gesture is sideways, every further move is left to the child
                    // without measuring again, until up or cancel.
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(ev.getY() - startY);
                // Example: with a slop of 16, a move 20 pixels across and 5 down counts as
                // sideways; one 20 across and 30 down does not.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    isHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isHorizontalDrag = false;
                break;
        }
        // All other events go to SwipeRefreshLayout's own pull-to-refresh handling.
        return super.onInterceptTouchEvent(ev);
    }
}
