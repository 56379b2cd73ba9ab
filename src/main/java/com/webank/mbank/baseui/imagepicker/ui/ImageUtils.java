/*
 * Screen-size and storage helpers for the picker.
 */
package com.webank.mbank.baseui.imagepicker.ui;

import android.content.Context;
import android.os.Environment;

public class ImageUtils {

    public static int getGridItemWidth(Context context, int spacing) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int colum = 3;
        // Three columns share the width minus spacing; for example, 1080 px and 12 px spacing give
        // 356 px.
        return (widthPixels - spacing) / colum;
    }

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Read-only media counts as not mounted.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

}
