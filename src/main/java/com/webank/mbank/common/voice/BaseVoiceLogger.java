/*
 * Routes the module's log calls either to a custom Logger, when one is set, or to android.util.Log
 * filtered by a shared minimum level. Every tag gets the "WbVoice-" prefix first.
 */
package com.webank.mbank.common.voice;

import android.util.Log;

public class BaseVoiceLogger {

    //日志级别:2 verbose,3 debug，4 info，5 warn，6 error，7 wtf
    private static int logLevel = 3;
    /**
     * A set Logger takes priority over logLevel: it receives every call at every level, and
     * logLevel only filters the android.util.Log fallback.
     */
    private static Logger logger;
    private static final String rootTag = "WbVoice-";//日志输出的总Tag

    /**
     * 设置日志显示的级别
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * 关闭日志
     */
    public static void closeLog() {
        // 10 is above every Log level constant (ASSERT is 7), so nothing passes the fallback
        // check; a custom Logger still receives all calls.
        logLevel = 10;
    }

    /**
     * 可以自定义日志输出
     */
    public static void setLog(Logger log) {
        logger = log;
    }

    /**
     * Example: with the default level 3, the check 3 <= Log.VERBOSE (2) fails, so verbose lines
     * are dropped unless a custom Logger is set, while d and the higher levels are printed.
     */
    public static void v(String tag, String message) {
        tag = rootTag + tag;
        if (logger != null) {
            logger.v(tag, message);
        } else if (logLevel <= Log.VERBOSE) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        tag = rootTag + tag;
        if (logger != null) {
            logger.d(tag, message);
        } else if (logLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        tag = rootTag + tag;
        if (logger != null) {
            logger.i(tag, message);
        } else if (logLevel <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        tag = rootTag + tag;
        if (logger != null) {
            logger.w(tag, message);
        } else if (logLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        tag = rootTag + tag;
        if (logger != null) {
            logger.e(tag, message);
        } else if (logLevel <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    /**
     * wtf is gated by Log.ASSERT (7), so it is the only level still printed when logLevel is 7.
     */
    public static void wtf(String tag, String message) {
        tag = rootTag + tag;
        if (logger != null) {
            logger.wtf(tag, message);
        } else if (logLevel <= Log.ASSERT) {
            Log.wtf(tag, message);
        }
    }

    public interface Logger {
        void v(String tag, String message);

        void d(String tag, String message);

        void i(String tag, String message);

        void w(String tag, String message);

        void e(String tag, String message);

        void wtf(String tag, String message);
    }
}
