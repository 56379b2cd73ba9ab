/*
 * Shows a horizontal bar chart of per-category counts fetched from the server for the type passed
 * in the "type" argument. onCreateView picks the endpoint and label from that type and then calls
 * onRefresh. The listener built by handleResponse passes the "data" array and "totalCount" to
 * initView, which adds one LLData row per item to ll_histogram. The processing flag blocks
 * overlapping requests, and finishDataLoad clears it on every outcome. mcontext is set in onAttach
 * and cleared in onDetach, so responses that arrive after detaching skip the view work.
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.workbench.WorkDepositActivity;
import com.sybero.bsd.ui.activities.workbench.WorkServiceActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkHistogramFragment extends Fragment{

    private LinearLayout ll_histogram;
    public final String TAG = LogUtils.makeLogTag(WorkDepositActivity.class);
    /**
     * Set when a request is sent and cleared in finishDataLoad; while it is true, onRefresh
     * returns without sending anything.
     */
    private boolean processing;//正在处理请求
    private String url;
    /**
     * Non-null only between onAttach and onDetach; the response listener checks it before touching
     * views.
     */
    private Context mcontext;
    private TextView tvName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_work_histogram, container, false);
        ll_histogram = (LinearLayout) v.findViewById(R.id.ll_histogram);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        // Only types 3 and 5 set url and hide ll_show; for any other value url stays null and the
        // label keeps its layout text.
        int type = getArguments().getInt("type");
        switch (type){
            case 3://保险
                url = getString(R.string.base_url) + getString(R.string.url_work_insurrance);
                v.findViewById(R.id.ll_show).setVisibility(View.GONE);
                tvName.setText("保险");
                break;
            case 5://折扣店
                url = getString(R.string.base_url) + getString(R.string.url_work_discount);
                v.findViewById(R.id.ll_show).setVisibility(View.GONE);
                tvName.setText("折扣店");
                break;
        }
        // The request goes out as soon as the view exists, so url has to be chosen before this
        // call.
        onRefresh();
        return v;
    }

    /**
     * Scales each bar so that an item whose num equals totalCount spans the full width: the screen
     * width minus the bsd120 dimension.
     */
    private void initView(JSONArray jSONArray, int totalCount) {

        DisplayMetrics dm = new DisplayMetrics();
        ((WorkServiceActivity) mcontext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int widPx = getActivity().getResources().getDimensionPixelOffset(R.dimen.bsd120);
        int maxWidPx = screenWidth - widPx;
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jsonObject = jSONArray.optJSONObject(i);
            // Multiplying before dividing keeps integer precision. For example, a 1080px screen
            // with a 240px offset gives maxWidPx 840, and num 25 of totalCount 100 gives
            // 25*840/100 = 210px.
            int lentgh = jsonObject.optInt("num")*maxWidPx/totalCount;
            LLData llData = new LLData(getActivity(), jsonObject.optString("category"), lentgh, 0,
                    jsonObject.optString("num"));
            ll_histogram.addView(llData);
        }
    }
    /**
     * Posts a request with empty parameters to url; a call made while an earlier request is still
     * pending is only logged and dropped.
     */
    public void onRefresh() {
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        processing = true;
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener), true), TAG);
    }
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Every branch ends in finishDataLoad, so processing is released whatever the
                // server sent.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else if (mcontext != null) {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            initView(jObj.getJSONArray("data"), jObj.optInt("totalCount"));
                            // Appends the server's totalCount and a unit suffix to the label set
                            // in onCreateView.
                            tvName.setText(tvName.getText().toString() + ":" + jObj.optString("totalCount") + "笔");
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException jex) {
                        LogUtils.LOGE(TAG, "", jex);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    finishDataLoad();
                } else {
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                finishDataLoad();
                return false;
            }
        };
    }

    private void finishDataLoad() {
        processing = false;
    }
    /**
     * One histogram row inflated from item_work_histogram_data: the category name, a bar whose
     * layout width is set to the given length, and the count text, all drawn in one random color.
     */
    class LLData extends LinearLayout {
        private LinearLayout llSqu;
        private TextView tvname;
        private TextView tvLen;
        public LLData(Context context, String name, int lentgh, int color,String data) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.item_work_histogram_data, this, true);
            tvname = (TextView) findViewById(R.id.tv_name);
            llSqu = (LinearLayout) findViewById(R.id.ll_squ);
            tvLen = (TextView) findViewById(R.id.tv_len);
            tvname.setText(name);
            tvLen.setText(data);
            LayoutParams linearParams = (LayoutParams) llSqu.getLayoutParams();
            linearParams.width = lentgh;
            llSqu.setLayoutParams(linearParams);

            int colorLL = Color.parseColor(getRandomColor());
            llSqu.setBackgroundColor(colorLL);
            tvname.setTextColor(colorLL);
            tvLen.setTextColor(colorLL);
        }
    }
    /**
     * Builds a "#RRGGBB" string for Color.parseColor from three random values in 0 to 255.
     */
    private String getRandomColor() {
        Random random = new Random();
        String red = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String green = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String blue = Integer.toHexString(random.nextInt(256)).toUpperCase();
        // Integer.toHexString drops leading zeros, so values below 16 are padded; for example, 10
        // becomes "A" and then "0A", which keeps each channel at two digits.
        red = red.length() == 1 ? "0" + red : red;
        green = green.length() == 1 ? "0" + green : green;
        blue = blue.length() == 1 ? "0" + blue : blue;
        String color = "#" + red  + green + blue ;
        return color;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mcontext = null;
    }
}
