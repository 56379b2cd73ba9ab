/*
 * Extends the single-pointer detector to multi-touch by following one active pointer id and
 * feeding that pointer's coordinates to the base drag and fling logic. Each event first updates
 * the active id from the masked action, then resolves the id to an index that getEventX/getEventY
 * use before the base class runs.
 */
package com.webank.mbank.baseui.zoomable.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.webank.mbank.baseui.zoomable.PointerIndexUtil;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerGestureDetector extends BaseGestureDetector {

    /**
     * Id of the pointer being followed; INVALID_POINTER_ID between gestures.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    @SuppressWarnings("deprecation")
    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getEventX(MotionEvent event) {
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    float getEventY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            // When the followed finger lifts, tracking switches to another remaining pointer and
            // lastX/lastY move to it, so the next move does not jump by the gap between fingers;
            // for example, lifting index 0 hands over to index 1.
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = PointerIndexUtil.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
            default:
                break;
        }

        // Falls back to id 0 when no pointer is active; the index is refreshed on every event
        // because indices can shift as pointers come and go.
        activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ignored) {
            return true;
        }
    }
}
