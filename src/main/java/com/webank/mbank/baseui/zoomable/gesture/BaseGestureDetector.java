/*
 * Turns a single-pointer touch stream into drag and fling callbacks on an OnGestureListener. A
 * down event starts a VelocityTracker and resets the drag state. Moves become drags once the
 * finger has travelled at least the touch slop, and an up event after dragging reports a fling if
 * the velocity reaches the system minimum. getEventX and getEventY are hooks that subclasses
 * override to read a chosen pointer, and lastX/lastY are package-visible so subclasses can move
 * the drag origin. This class reports no scaling.
 */
package com.webank.mbank.baseui.zoomable.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.webank.mbank.baseui.zoomable.log.LogProvider;

public class BaseGestureDetector implements GestureDetector {

    private static final String LOG_TAG = "CupcakeGestureDetector";
    float lastX;
    float lastY;
    /**
     * Distance in pixels a gesture must reach before it counts as a drag, scaled for the display
     * by ViewConfiguration.
     */
    final float touchSlop;
    /**
     * Minimum speed in pixels per second that either axis must reach at lift-off for onFling to
     * fire.
     */
    final float minFlingVelocity;
    /**
     * Must be set through setListener before a drag starts, since onDrag and onFling are called on
     * it unchecked.
     */
    protected OnGestureListener listener;
    private boolean dragging;
    /**
     * Exists from a down event until the next up or cancel, and is recycled and nulled at either
     * end.
     */
    private VelocityTracker velocityTracker;

    public BaseGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }

    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the unmasked action, so secondary-pointer down and up events fall through to the
        // default branch here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                } else {
                    LogProvider.getInstance().info(LOG_TAG, "Velocity tracker is null");
                }

                lastX = getEventX(event);
                lastY = getEventY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getEventX(event);
                final float y = getEventY(event);
                final float dx = x - lastX;
                final float dy = y - lastY;

                // Until dragging starts, dx and dy are measured from the down position, because
                // lastX/lastY are not advanced; for example, slop 8 with dx 6 and dy 8 gives a
                // distance of 10 and starts a drag.
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    // Once dragging, each move reports the delta since the last reported point and
                    // then moves that point forward, so the deltas add up to the total travel.
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without any drag skips the fling check entirely.
                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getEventX(event);
                        lastY = getEventY(event);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(event);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();

                        // If the velocity reaches the minimum fling velocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Velocities are negated before they reach the listener; for example,
                            // vX of -1200 px/s with a minimum of 50 is reported as velocityX 1200.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }

        // Every action is reported as consumed.
        return true;
    }
}
