/*
 * Gives chart views one drawing hook: onDraw calls the subclass's render with the canvas each
 * pass, and subclasses ask getBarLnDefaultSpadding for the plot margins in pixels for the current
 * screen density.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the chart views: draws the chart through render on every draw pass and gives the
 * default padding of the plot area, which leaves room for the axes and titles.
 */
public abstract class DemoView extends View {

    public DemoView(Context context) {
        super(context);
    }

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Draws the chart onto the canvas.
     */
    public abstract void render(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the view's own drawing, so the chart is drawn over the background.
        render(canvas);
    }

    /**
     * Default padding of a bar or line chart's plot area in pixels, as left, top, right, bottom:
     * 40dp, 60dp, 20dp and 40dp.
     */
    protected int[] getBarLnDefaultSpadding() {
        // Scale factor from dp to pixels for this screen.
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. density 1.5: 40 dp is 60.5,
        // giving 60, and 20 dp is 30.5, giving 30.
        return new int[]{(int) (40 * density + 0.5f), (int) (60 * density + 0.5f),
                (int) (20 * density + 0.5f), (int) (40 * density + 0.5f)};
    }
}
