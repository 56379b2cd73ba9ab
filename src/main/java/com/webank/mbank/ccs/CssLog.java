/*
 * Routes SDK log messages, each tagged with a "CSS-" prefix, either to a pluggable LogPrinter or
 * to android.util.Log. When a printer is set it receives every message with no level check;
 * otherwise a message reaches Log only if its priority is at least the static level threshold.
 */
package com.webank.mbank.ccs;

import android.util.Log;

public class CssLog {
    private static int level = Log.DEBUG;
    private static LogPrinter printer;

    /**
     * Ten is above Log.ERROR (6), so every Log.x branch below is skipped from then on, while a set
     * printer still receives everything.
     */
    public static void disableLogs(){
        level = 10;
    }

    public static void debug(String tag, String message) {
        tag = "CSS-" + tag;
        if (null != printer) {
            printer.debug(tag, message);
            return;
        }
        // With the default level of Log.DEBUG (3), debug, info, warn and error messages all pass
        // this kind of check.
        if (Log.DEBUG >= level) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        tag = "CSS-" + tag;
        if (null != printer) {
            printer.info(tag, message);
            return;
        }
        if (Log.INFO >= level) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        tag = "CSS-" + tag;
        if (null != printer) {
            printer.warn(tag, message);
            return;
        }
        if (Log.WARN >= level) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        tag = "CSS-" + tag;
        if (null != printer) {
            printer.error(tag, message);
            return;
        }
        if (Log.ERROR >= level) {
            Log.e(tag, message);
        }
    }

    public interface LogPrinter {
        void debug(String tag, String message);

        void info(String tag, String message);

        void warn(String tag, String message);

        void error(String tag, String message);
    }
}
