/*
 * Converts sizes between dp, sp and pixels using the DisplayMetrics of the given Context's
 * resources. It also reads the screen size from an Activity's default display, and builds a
 * SpannableStringBuilder that gives a number's whole part and its fraction different sizes. All
 * methods are static and keep no state. Each conversion reads the metrics afresh, so the result
 * follows the current configuration.
 */
package com.sybero.bsd.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversions between dp, sp and px, and a text style for numbers with decimals.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        // Rounds to the nearest pixel, so at density 1.5 a value of 3 dp (4.5 px) becomes 5; use
        // dp2pxF where fractions matter.
        return Math.round(dp2pxF(context, dpValue));
    }

    public static float dp2pxF(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()));
    }

    public static int px2dp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Uses density only, so at density 3 a value of 100 px gives round(33.3) = 33, and a round
        // trip through dp2px can be off by up to half a dp.
        return Math.round(pxValue / density);
    }

    /**
     * Screen size in pixels: x is the width and y the height.
     */
    public static Point getScreenMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The text up to the first '.' is drawn at bigSize sp and the rest, from the '.', at smallSize
     * sp. For example "4.35%" with 15 and 13 gives "4" at 15 sp and ".35%" at 13 sp. Text without a
     * '.' is drawn at bigSize as a whole.
     */
    public static SpannableStringBuilder setTextStyle(Context context, String text, int bigSize, int smallSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int point = text.indexOf('.');
        int end = point < 0 ? text.length() : point;
        // The true argument makes the span read the size as density-independent pixels. This span
        // ends exactly where the second one starts (at point), so the two ranges never overlap.
        builder.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (point >= 0) {
            builder.setSpan(new AbsoluteSizeSpan(smallSize, true), point, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
