/*
 * Maps a credit type ID to its product name, using a JSON array parsed from shared preferences and
 * cached in a static field. Each lookup loads the cache through nowData when it is null or empty.
 * When nothing is saved yet, nowData starts CreditUpdateService, which fetches and saves the list
 * in the background. That first lookup therefore returns "" and later ones can succeed. Three
 * further methods return fixed values.
 */
package com.sybero.bsd;

import android.content.Intent;

import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCreditType {
    /**
     * Cache shared by both lookups; it stays null until saved data parses, and is reloaded
     * whenever it is null or empty.
     */
    private static org.json.JSONArray jsonArray;

    /**
     * The service is started only when the stored string is blank; if the string fails to parse,
     * the field keeps its null or empty value and the caller returns "".
     */
    private static void nowData() {
        String creditData = PreferenceUtil.getString(CreditUpdateService.CREDIT_DATA, "");
        if (CommonUtils.isBlank(creditData)) {
            jsonArray = null;
            //启动服务更新数据
            Intent intent = new Intent(MainApplication.currActivity, CreditUpdateService.class);
            MainApplication.currActivity.startService(intent);
        } else {
            try {
                jsonArray = new org.json.JSONArray(creditData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getCreditTypeName(String creditTypeID) {
        if (jsonArray == null || jsonArray.length() == 0) {
            nowData();
        }
        if (jsonArray == null || jsonArray.length() == 0) {
            return "";
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            String id = item.optString("creditType");
            // optString yields "" for an item with no creditType, so such an item matches only an
            // empty ID.
            if (creditTypeID.equals(id)) {
                return item.optString("productName");
            }
        }
        return "";
    }


    /**
     * Same lookup as getCreditTypeName, with the form suffix appended: productName "A" gives
     * "A申请表".
     */
    public static String getCreditTitleSurfaceName(String creditTypeID) {
        if (creditTypeID == null) {
            return "";
        }
        if (jsonArray == null || jsonArray.length() == 0) {
            nowData();
        }
        if (jsonArray == null || jsonArray.length() == 0) {
            return "";
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            String id = item.optString("creditType");
            if (creditTypeID.equals(id)) {
                return item.optString("productName") + "申请表";
            }
        }
        return "";
    }

    /**
     * Ignores its argument and answers true for every ID.
     */
    public static Boolean isNeedSyberoData(String creditTypeID){
        return true;
    }
    public static String getSanQuanProductId(){
        return "6507395311986540643";
    }

    public static String getSanQuanType(){
        return "7";
    }

}
