/*
 * Static regex checks of phone-number text. Each method returns false for null and needs the whole
 * string to match, so surrounding spaces or separators fail.
 */
package com.sybero.bsd.utils;

import java.util.regex.Pattern;

public class CheckPhoneUtils {

    /**
     * Eleven digits starting with 1. The staff test accounts (10000000001 and so on) pass too.
     */
    private static final Pattern CELL_PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * A local number of 7 or 8 digits not starting with 0, optionally after a 3 or 4 digit area
     * code starting with 0, all without dashes.
     */
    private static final Pattern FIXED_PHONE = Pattern.compile("^(0\\d{2,3})?[1-9]\\d{6,7}$");

    /**
     * Private, so the class is used only through its static methods.
     */
    private CheckPhoneUtils() {
    }

    public static boolean isCellPhone(String number) {
        return number != null && CELL_PHONE.matcher(number).matches();
    }

    public static boolean isFixedPhone(String number) {
        // For example, a 3-digit area code starting with 0 followed by eight digits starting 1–9
        // matches, but the same digits with a dash after the area code fail, since no separators
        // are allowed.
        return number != null && FIXED_PHONE.matcher(number).matches();
    }
}
