/*
 * Adds pinch zoom on top of the multi-pointer drag and fling detector by running the platform
 * ScaleGestureDetector on each event before the base handling. Scale steps go to the listener's
 * onScale together with the focus point, while drag and fling detection keeps running on the same
 * events.
 */
package com.webank.mbank.baseui.zoomable.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Handle all scaling events and passing them to the listener.
 *
 **/
@TargetApi(Build.VERSION_CODES.FROYO)
public class ScaleAwareGestureDetector extends MultiPointerGestureDetector {

    protected final ScaleGestureDetector scaleDetector;

    public ScaleAwareGestureDetector(Context context) {
        super(context);
        // Create our Scale Detector
        final ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float scaleFactor = detector.getScaleFactor();

                // Returning false for a NaN or infinite factor leaves the step unconsumed, so
                // ScaleGestureDetector keeps accumulating span instead of resetting its reference.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }

                listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Accepting every start lets scaling begin for any pinch.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The scale detector sees the event first; an IllegalArgumentException from either
            // pass is swallowed and the event is reported as consumed.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ignored) {
            return true;
        }
    }
}
