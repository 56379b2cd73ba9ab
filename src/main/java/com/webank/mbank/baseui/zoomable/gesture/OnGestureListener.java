/*
 * Callbacks a detector sends: drag deltas, fling start point and velocity, and pinch scale factor
 * with its focus.
 */
package com.webank.mbank.baseui.zoomable.gesture;

@SuppressWarnings("UnusedDeclaration")
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
