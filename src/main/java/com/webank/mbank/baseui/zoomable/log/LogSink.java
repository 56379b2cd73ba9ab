/*
 * Two-level logging contract for debug and info messages, each returning an int.
 */
package com.webank.mbank.baseui.zoomable.log;

/**
 * Simple logger interface.
 */
public interface LogSink {

    int debug(String tag, String msg);

    int info(String tag, String msg);
}
