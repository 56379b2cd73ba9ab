/*
 * Shows short toasts from a string or a string resource, using MainApplication's context when none
 * is passed. Toast.makeText needs a thread with a Looper, so call these on the main thread.
 */
package com.sybero.bsd.utils;

import android.content.Context;
import android.widget.Toast;

import com.sybero.bsd.app.MainApplication;

/**
 * Short toasts. The variants without a context use the application context.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showShortToast(int resId) {
        Context context = MainApplication.getContext();
        // getString throws Resources.NotFoundException for an unknown id.
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String message) {
        Toast.makeText(MainApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
