/*
 * Colors or masks an Activity's status bar across API levels. On API 21 and up it sets the
 * window's own status bar color. On API 19 and 20 it turns on the translucent status flag and
 * draws a StatusBarView strip of status bar height, reusing an existing strip on later calls
 * instead of stacking new ones. setStatusBarColorWithAlpha darkens the color with dimColor first,
 * while setTranslucentStatus lays content under the bar and covers it with a black mask. Below API
 * 19 both public methods do nothing.
 */
package com.webank.mbank.baseui.imagepicker.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class StatusBarHelper {

    /**
     * Applies the color undimmed, because alpha 0 gives a coefficient of 1 in dimColor.
     */
    public static void setStatusBarColor2(Activity activity, int color) {
        setStatusBarColorWithAlpha(activity, color, 0);
    }

    /**
     * Scales each RGB channel by 1 - dimCoefficient/255 with rounding and forces full opacity. For
     * example, dimCoefficient 51 gives 0.8, so a red channel of 200 becomes 160. Any alpha in the
     * input color is dropped.
     */
    private static int dimColor(int color, int dimCoefficient) {
        int r = color >> 16 & 0xff;
        int g = color >> 8 & 0xff;
        int b = color & 0xff;
        float coefficient = 1 - dimCoefficient / 255f;
        r = (int)((float)r * coefficient + 0.5);
        g = (int)((float)g * coefficient + 0.5);
        b = (int)((float)b * coefficient + 0.5);
        int a = 0xFF;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static void setStatusBarColorWithAlpha(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(dimColor(color, alpha));
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int count = decorView.getChildCount();
            // The last decor child is taken as the strip an earlier call added, so repeated calls
            // recolor it rather than add another.
            if (count > 0 && decorView.getChildAt(count - 1) instanceof StatusBarView) {
                decorView.getChildAt(count - 1).setBackgroundColor(dimColor(color, alpha));
            } else {
                StatusBarView statusBarView = createStatusBarView(activity, color, alpha);
                decorView.addView(statusBarView);
            }
            // With a translucent bar the content would draw under it; fitting system windows pads
            // the first content child below the bar. That child must be a ViewGroup.
            applyFitsSystemWindows(activity);
        }
    }

    public static void setTranslucentStatus(Activity activity, int alpha, View toolbar) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                activity.getWindow().setStatusBarColor(0);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            addTranslucentMask(activity, alpha);
            // Pushes the toolbar below the status bar; its layout params must be
            // MarginLayoutParams.
            if (toolbar != null) {
                ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).setMargins(0, getStatusBarHeight(activity), 0, 0);
            }
        }
    }

    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    private static void applyFitsSystemWindows(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup childView = (ViewGroup) contentView.getChildAt(0);
        childView.setFitsSystemWindows(true);
        childView.setClipToPadding(true);
    }

    private static StatusBarView createStatusBarView(Activity activity, int color, int alpha) {
        StatusBarView statusBarView = new StatusBarView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(dimColor(color, alpha));
        return statusBarView;
    }

    private static void addTranslucentMask(Activity activity, int alpha) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // A second content child is taken as the mask from an earlier call and is only recolored;
        // alpha runs from 0 to 255 over black.
        if (contentView.getChildCount() > 1) {
            contentView.getChildAt(1).setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            contentView.addView(createTranslucentMask(activity, alpha));
        }
    }

    private static StatusBarView createTranslucentMask(Activity activity, int alpha) {
        StatusBarView statusBarView = new StatusBarView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        return statusBarView;
    }

}
