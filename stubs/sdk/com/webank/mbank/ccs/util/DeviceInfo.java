// Stand-in for the customer-service SDK's DeviceInfo: describes the phone for the chat page's "device_info" parameter.
package com.webank.mbank.ccs.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    // 例如 {"os":"android","os_version":"14","brand":"google","model":"Pixel","screen":"1080x2340"}
    public static String get(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
