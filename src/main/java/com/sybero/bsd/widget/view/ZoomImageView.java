/*
 * Keeps one Matrix as the only record of zoom and position. fitPicture resets it to the fitted
 * state, zoomBy and drags change it, and every change passes through keepInside before
 * setImageMatrix shows it. The fitted scale is recomputed whenever the picture or the view size
 * changes, and the zoom stays between it and MAX_ZOOM times it. Touch events go to a scale
 * detector for pinches and to a gesture detector for taps and drags.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the full-screen picture pager: the picture is fitted and centred, can be zoomed
 * with two fingers or a double tap (up to four times the fitted size) and moved while zoomed. A
 * single tap is passed on as a click.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * Reused buffer for the matrix entries, so getScale allocates nothing.
     */
    private final float[] values = new float[9];
    /**
     * Reused for the picture's on-screen rectangle in keepInside.
     */
    private final RectF bounds = new RectF();
    // Scale at which the whole picture fits the view.
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin stops float rounding at the fitted scale from counting as zoomed.
                // A double tap on a zoomed picture returns it to the fit; otherwise the picture
                // doubles in size around the tapped point.
                if (getScale() > fitScale * 1.01f) {
                    fitPicture();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted scale a drag does nothing. The distances are negated because
                // GestureDetector reports them as the old position minus the new one.
                if (getScale() > fitScale) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new picture starts fitted. Before layout, fitPicture returns early and
        // onSizeChanged fits the picture later.
        fitPicture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag away from the picture.
        if (getParent() != null) {
            // Within 1% of the fit the parent may intercept again, so a pager can turn to the next
            // picture.
            getParent().requestDisallowInterceptTouchEvent(getScale() > fitScale * 1.01f);
        }
        // Always consumes the event, so both detectors see the whole gesture.
        return true;
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fitPicture() {
        Drawable d = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // With no drawable, no view size or no positive intrinsic size there is nothing to fit,
        // and the matrix and fitScale keep their last values.
        if (d == null || width == 0 || height == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 1080 by 1920 view and a 2000 by 1000 picture give min(0.54, 1.92) = 0.54. The
        // picture is then 1080 by 540 on screen and is moved down by (1920 - 540) / 2 = 690.
        fitScale = Math.min((float) width / dw, (float) height / dh);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((width - dw * fitScale) / 2f, (height - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getScale() {
        matrix.getValues(values);
        // Only the x scale is read; every scaling here is uniform, so it equals the y scale.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float scale = getScale();
        // The requested scale is clamped, then turned back into a factor. Example: with fitScale
        // 0.5, a current scale of 1.8 and a factor of 1.5, the target is min(2.0, 2.7) = 2.0, so
        // the factor applied is 2.0 / 1.8 ≈ 1.11.
        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
        factor = target / scale;
        // Scaling about the focus point keeps the point under the fingers or the tap in place.
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        setImageMatrix(matrix);
    }

    /**
     * Moves the picture so that no gap shows at an edge it covers, and centres it on an axis it
     * does not fill.
     */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the picture's intrinsic rectangle through the matrix to find where it lies on
        // screen now.
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (bounds.width() <= width) {
            // Example: a picture 600 wide at left 100 in a 1080-wide view is moved by (1080 - 600)
            // / 2 - 100 = 140, to left 240.
            dx = (width - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            // A picture wider than the view may not leave a gap: its left edge is pulled back to
            // 0, or its right edge out to the view's width.
            dx = -bounds.left;
        } else if (bounds.right < width) {
            dx = width - bounds.right;
        }
        if (bounds.height() <= height) {
            dy = (height - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < height) {
            dy = height - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
    }
}
