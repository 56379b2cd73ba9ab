/*
 * LogSink that writes debug and info messages to android.util.Log and returns the value Log gives
 * back.
 */
package com.webank.mbank.baseui.zoomable.log;

import android.util.Log;

public class AndroidLogSink implements LogSink {

    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
