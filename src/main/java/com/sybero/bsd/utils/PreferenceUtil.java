/*
 * Static wrapper over the default SharedPreferences. init stores one instance in a static field,
 * and every getter and setter goes through it, so a call before init throws NullPointerException.
 * Writes use commit, which blocks until the value is saved.
 */
package com.sybero.bsd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences. init must run first; MainApplication calls it in onCreate.
 * This file is separate from the "cache" file that CommonUtils clears at each login.
 */
public class PreferenceUtil {

    private static SharedPreferences mSharedPreferences;

    private PreferenceUtil() {
    }

    public static void init(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    public static void commitString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static void commitLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public static void removeAll() {
        // Clears every key in this file, including the deptName that IDCard.setSelectItemWebsit
        // reads.
        mSharedPreferences.edit().clear().commit();
    }
}
