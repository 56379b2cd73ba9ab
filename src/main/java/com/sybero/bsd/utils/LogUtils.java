/*
 * Builds per-class log tags and passes debug and error messages on to android.util.Log.
 */
package com.sybero.bsd.utils;

import android.util.Log;

/**
 * Log helpers: one tag per class, debug and error output through android.util.Log.
 */
public class LogUtils {

    private static final String LOG_PREFIX = "bsd_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    /**
     * The tag is the prefix and the class's simple name, cut to the 23 characters Log accepts.
     */
    public static String makeLogTag(Class<?> cls) {
        // "bsd_" plus "SensorManagerHelper" is exactly 23 characters, so that tag is kept whole;
        // only longer tags are cut.
        String tag = LOG_PREFIX + cls.getSimpleName();
        if (tag.length() > MAX_LOG_TAG_LENGTH) {
            return tag.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return tag;
    }

    public static void LOGD(String tag, String message) {
        // String.valueOf turns a null message into "null", so a null never reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void LOGD(String tag, String message, Throwable cause) {
        Log.d(tag, String.valueOf(message), cause);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, String.valueOf(message), cause);
    }
}
