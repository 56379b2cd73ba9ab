/*
 * Static logging front end that prefixes each tag with ImgPr- and either forwards the call to an
 * installed Logger or writes to android.util.Log, filtered by logLevel. A message is printed when
 * its Log priority is at or above logLevel.
 */
package com.webank.mbank.baseui.imagepicker;

import android.util.Log;

/**
 * 通用日志类
 */
public class ImgPrLogger {

    /**
     * Prepended to every tag, so the tag ImagePicker becomes ImgPr-ImagePicker.
     */
    private static final String rootTag = "ImgPr-";

    /**
     * The default of DEBUG lets d through and hides v, because VERBOSE (2) >= DEBUG (3) is false.
     */
    private static int logLevel = Log.DEBUG;

    /**
     * When non-null, this logger receives every message and logLevel is not applied.
     */
    private static Logger logger;

    /**
     * 设置外部日志实现，如果不设置（不必要），默认使用系统Log
     * @param l 外部日志实现
     */
    public static void setLog(Logger l){
        logger = l;
    }

    /**
     * 设置Log的输出等级可更改以控制输出日志的信息量，默认使用系统Log
     * @param level 日志等级
     */
    public static void setLogLevel(int level){
        logLevel = level;
    }

    public static void closeLog(){
        // above every system log level, so nothing is printed
        logLevel = 10;
    }

    /**
     * Each level method builds the prefixed tag and hands off to logger if one is set; otherwise
     * it compares its Log constant with logLevel. The other five methods follow the same pattern.
     */
    public static void v(final String tag, String msg){
        String realTag = rootTag + tag;
        if(logger != null){
            logger.v(realTag,msg);
            return;
        }
        if(Log.VERBOSE >= logLevel){
            Log.v(realTag,msg);
        }
    }

    public static void d(final String tag, String msg){
        String realTag = rootTag + tag;
        if(logger != null){
            logger.d(realTag,msg);
            return;
        }
        if(Log.DEBUG >= logLevel){
            Log.d(realTag,msg);
        }
    }

    public static void i(final String tag, String msg){
        String realTag = rootTag + tag;
        if(logger != null){
            logger.i(realTag,msg);
            return;
        }
        if(Log.INFO >= logLevel){
            Log.i(realTag,msg);
        }
    }

    public static void w(final String tag, String msg){
        String realTag = rootTag + tag;
        if(logger != null){
            logger.w(realTag,msg);
            return;
        }
        if(Log.WARN >= logLevel){
            Log.w(realTag,msg);
        }
    }

    public static void e(final String tag, String msg){
        String realTag = rootTag + tag;
        if(logger != null){
            logger.e(realTag,msg);
            return;
        }
        if(Log.ERROR >= logLevel){
            Log.e(realTag,msg);
        }
    }

    public static void wtf(final String tag, String msg) {
        String realTag = rootTag + tag;
        if(logger != null){
            logger.wtf(realTag,msg);
            return;
        }
        // ASSERT (7) is the highest system level, so wtf still prints at level ERROR and is
        // silenced only by a level above 7, such as the one closeLog sets.
        if(Log.ASSERT >= logLevel){
            Log.wtf(realTag,msg);
        }
    }

    /**
     * 日志输出接口，用于外部实现以便控制
     */
    public interface Logger{
        void v(String tag, String msg);
        void d(String tag, String msg);
        void i(String tag, String msg);
        void w(String tag, String msg);
        void e(String tag, String msg);
        void wtf(String tag, String msg);
    }
}
