/*
 * Background service that downloads the credit product list over Volley and saves it in shared
 * preferences for ChooseCreditType. Each start reads the time of the last successful save and
 * posts a request only if more than one minute has passed. The response listener writes the "data"
 * array and a new timestamp only when "success" is true. Null, unsuccessful or malformed responses
 * write nothing, so the next start requests again at once.
 */
package com.sybero.bsd;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新信用服务类型对应的产品Id
 */

public class CreditUpdateService extends Service {

    public static final String TAG = LogUtils.makeLogTag(CreditUpdateService.class);
    /**
     * ChooseCreditType reads these same preference keys, so both classes must agree on these
     * values.
     */
    public static final String CREDIT_DATA = "creditData";
    public static final String CREDIT_UPDATE_TIME = "creditUpdateTime";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default 0 makes the first start always request. Saved at t: a start at t+30s skips
        // the request, one at t+61s sends it.
        long beforeTime = PreferenceUtil.getLong(CREDIT_UPDATE_TIME,0);
        long nowTime = System.currentTimeMillis();
        //大于1分钟进行网络请求
        if (nowTime - beforeTime > 1000 * 60) {
            getCreditProdcutId();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is used only through startService.
        return null;
    }

    public void getCreditProdcutId() {
        final String url = getString(R.string.base_url) + getString(R.string.url_loan_product_list);
        Map<String, String> params = new HashMap<String, String>();
        params.put("creditFlag", "1");
        RequestManager.ExtendListener extListener = handleProductIdResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener), false),
                TAG);
    }

    private RequestManager.ExtendListener handleProductIdResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            // A response without a "data" array throws JSONException here, and the
                            // catch below drops it, so neither key is written.
                            PreferenceUtil.commitString(CREDIT_DATA,jObj.getJSONArray("data").toString());
                            PreferenceUtil.commitLong(CREDIT_UPDATE_TIME, System.currentTimeMillis());
                        }
                    } catch (JSONException e) {
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(org.json.JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError volleyError) {
                return false;
            }
        };
    }
}
