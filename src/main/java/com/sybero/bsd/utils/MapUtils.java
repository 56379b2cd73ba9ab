/*
 * Serialises a String-to-String map into JSON object text and parses it back, so a parameter map
 * can travel as one Intent extra. Null values become empty strings on the way out, so a round trip
 * never restores a null. JSON errors are logged, and the result is then partial or empty instead
 * of an exception.
 */
package com.sybero.bsd.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries a map of request parameters through an Intent extra as one string (a JSON object).
 */
public class MapUtils {

    public static final String TAG = LogUtils.makeLogTag(MapUtils.class);

    private MapUtils() {
    }

    public static String transMapToString(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    // put throws here only for a null key; that entry is skipped and the rest are
                    // kept.
                    json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                } catch (JSONException e) {
                    LogUtils.LOGE(TAG, "Failed to put " + entry.getKey(), e);
                }
            }
        }
        return json.toString();
    }

    /**
     * The reverse of transMapToString. Null or broken text gives an empty map.
     */
    public static Map<String, String> transStringToMap(String text) {
        Map<String, String> map = new HashMap<String, String>();
        if (text == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns values that are not strings into text, so a JSON number 5
                // becomes "5".
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, "Invalid map text.", e);
        }
        return map;
    }
}
