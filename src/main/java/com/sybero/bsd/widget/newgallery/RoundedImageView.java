/*
 * Draws the image through a rounded-rectangle clip. The clip is rebuilt on every draw from the
 * current size and a corner radius fixed at construction.
 */
package com.sybero.bsd.widget.newgallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {
    /**
     * Reused across draws so that onDraw allocates nothing; reset() clears the previous shape
     * first.
     */
    private Path clipPath = new Path();
    private RectF rect = new RectF();
    private float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp is converted to pixels once, so density 2 gives a 16 px radius; the radius is never
        // recomputed afterwards.
        radius = DensityUtil.dp2px(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving before clipping and restoring afterwards keeps the clip limited to this view's
        // own drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
