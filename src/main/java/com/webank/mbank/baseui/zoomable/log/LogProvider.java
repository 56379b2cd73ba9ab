/*
 * Static access to the shared LogSink, an AndroidLogSink created at class load.
 */
package com.webank.mbank.baseui.zoomable.log;

public final class LogProvider {

    private static LogSink logger = new AndroidLogSink();

    public static LogSink getInstance() {
        return logger;
    }

}
