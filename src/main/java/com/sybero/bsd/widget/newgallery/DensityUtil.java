/*
 * Converts dp lengths to pixels using the screen's density.
 */
package com.sybero.bsd.widget.newgallery;

import android.content.Context;

/**
 * dp to pixel conversion for the gallery and the views that borrow it.
 */
public class DensityUtil {

    /**
     * Converts dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 7 dp at
        // density 1.5 gives 10.5, plus 0.5 is 11.
        return (int) (dpValue * scale + 0.5f);
    }
}
