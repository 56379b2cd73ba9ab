/*
 * Turns an activity's status bar white with dark icons by changing window flags and the decor
 * view's system UI visibility. Nothing changes below API 23, where the light status bar flag does
 * not exist.
 */
package com.sybero.bsd.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * White status bar with dark icons, for screens with a light title area. Needs Android 6.0;
     * older versions keep their status bar.
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // The translucent flag must be cleared and the draw-backgrounds flag set; without
            // both, setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            View decorView = window.getDecorView();
            // OR-ing keeps any flags already set on the decor view, such as fullscreen or layout
            // flags.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
