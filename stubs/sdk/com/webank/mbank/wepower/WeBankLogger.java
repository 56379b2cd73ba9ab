// Stand-in for the vendor base SDK's WeBankLogger: static logging to logcat.
package com.webank.mbank.wepower;

import android.util.Log;

public class WeBankLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
