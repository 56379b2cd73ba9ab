/*
 * Wraps SimpleDateFormat with the Locale.CHINA locale, creating a new formatter on every call so
 * that calls from different threads share no formatter state. It also maps a date to its Chinese
 * weekday name.
 */
package com.sybero.bsd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting with explicit patterns.
 */
public class DateControlUtils {

    private static final String TAG = LogUtils.makeLogTag(DateControlUtils.class);

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateControlUtils() {
    }

    /**
     * Text that does not match the pattern (an empty dealDate, say) gives the current time, so
     * callers always get a date to format.
     */
    public static Date strToDate(String pattern, String text) {
        // Starts as the time of the call, so the catch path returns that instant.
        Date date = new Date();
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over, e.g. month
            // 13 becomes January of the next year, instead of failing.
            date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            LogUtils.LOGD(TAG, "Unparseable date: " + text);
        }
        return date;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss".
     */
    public static Date strToDateLong(String text) {
        return strToDate("yyyy-MM-dd HH:mm:ss", text);
    }

    public static String dateToStr(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Formats as "yyyy-MM-dd".
     */
    public static String dateToStr(Date date) {
        return dateToStr("yyyy-MM-dd", date);
    }

    /**
     * The weekday in Chinese, e.g. "星期一".
     */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // WEEK_DAYS, whose first entry is 星期日.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
