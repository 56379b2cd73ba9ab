/*
 * Formats dates between the compact yyyyMMdd text and yyyy-MM-dd. A new SimpleDateFormat is built
 * on every call, so these methods may run on any thread at once.
 */
package com.sybero.bsd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetTimeUtil {

    private GetTimeUtil() {
    }

    /**
     * Turns a date sent as "yyyyMMdd" (the forms strip the dashes before sending) back into
     * "yyyy-MM-dd". Text in any other form is returned as it is.
     */
    public static String getTime(String date) {
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible values such as month 13 or a 30th of February instead
        // of rolling them over, so such text comes back unchanged.
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd".
     */
    public static String getYMDTime(long millis) {
        // Uses the device's default time zone, so the same millis can fall on a different day
        // elsewhere.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
