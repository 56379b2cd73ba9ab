/*
 * Fetches category counts from one of three server endpoints, chosen by the "type" argument, and
 * shows them as a pie chart with a colour legend. onCreateView picks the endpoint and title,
 * styles the chart and calls onRefresh at once. onRefresh posts the request, and its listener
 * builds both the chart slices and the legend rows from the "data" array. The processing flag is
 * set before a request is queued and cleared by finishDataLoad on each response or error path, so
 * only one request runs at a time. Types other than 1, 2 and 4 leave url unset.
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.workbench.WorkDepositActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.PieChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkCricleFragment extends Fragment{
    private int[] color = {-2250036, -5588020, -14535936, -12316416};
    private PieChartView pieChartView;
    /**
     * True while a request is in flight; onRefresh returns early while it is set, and only
     * finishDataLoad clears it.
     */
    private boolean processing;
    public final String TAG = LogUtils.makeLogTag(WorkDepositActivity.class);
    private String url;
    private TextView tvName;
    /**
     * Holds the legend rows; a response with at least one entry replaces them.
     */
    private LinearLayout formOneDataLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cricle_work,container,false);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        formOneDataLine = (LinearLayout)v.findViewById(R.id.form_one_data_line);
        // getArguments() must hold a Bundle for this to run. Values 1, 2 and 4 each pick an
        // endpoint, hide ll_show and set the base title, which the listener later extends with the
        // total.
        int data = getArguments().getInt("type");
        switch (data){
            case 1:
                url = getString(R.string.base_url)+getString(R.string.url_work_hospital);
                v.findViewById(R.id.ll_show).setVisibility(View.GONE);
                tvName.setText("看病饼状图");
                break;
            case 2:
                url = getString(R.string.base_url)+getString(R.string.url_work_law);
                v.findViewById(R.id.ll_show).setVisibility(View.GONE);
                tvName.setText("打官司饼状图");
                break;
            case 4: //疫诊
                url = getString(R.string.base_url)+getString(R.string.url_work_epidemice);
                v.findViewById(R.id.ll_show).setVisibility(View.GONE);
                tvName.setText("疫诊饼状图");
                break;
            default:
                break;
        }
        // The listener writes into tvName, formOneDataLine and pieChartView, so all three must be
        // assigned before onRefresh is called below.
        pieChartView = (PieChartView)v.findViewById(R.id.circle_two);
        initView();
        onRefresh();
        return v;
    }
    //初始化饼状图样式
    private void initView(){
        // The radius comes from a dimension resource, so it is already in pixels for the current
        // screen density.
        pieChartView.setPieChartCircleRadius(getResources().getDimensionPixelOffset(R.dimen.bsd75));
        pieChartView.setTextSize(15.0f);
    }
    public void onRefresh() {
        // A call made while a request is pending is dropped, not queued for later.
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        // The request carries no parameters; the chosen endpoint alone decides the data.
        Map<String, String> params = new HashMap<String, String>();
        processing = true;
        /**
         * 事件处理
         */
        RequestManager.ExtendListener extListener = handleResponse();
        // One listener feeds both handlers: JSON results reach onJsonResponse and failures reach
        // onError, and both paths clear processing.
        DataRequest dataRequest = new DataRequest(Request.Method.POST, url,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);
        RequestManager.addRequest(dataRequest, TAG);
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object still releases the processing flag, so the next refresh can run.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        JSONArray jsonArray = jObj.optJSONArray("data");
                        List<PieChartView.PieceDataHolder> pieceDataHolders = new ArrayList<PieChartView.PieceDataHolder>();
                        // Each element yields one slice weighted by its "num" and one legend row.
                        // Both use Constants.color at the same index, so each legend swatch
                        // matches its slice.
                        for (int i =0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // The slice label is the count followed by the unit suffix; for
                            // example, num 7 gives "7笔".
                            String data = jsonObject.optInt("num")+"笔";
                            pieceDataHolders.add(new PieChartView.PieceDataHolder(jsonObject.optInt("num"), Constants.color[i],data));
                            // Old legend rows are removed only when the new array has an element,
                            // so an empty response leaves the previous legend in place.
                            if (i == 0) {
                                formOneDataLine.removeAllViews();
                            }
                            // Rows use MainApplication.currActivity as their context, not the
                            // fragment's own activity.
                            LinearLayout linearLayout = new LinearLayout(MainApplication.currActivity);
                            LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            //左上右下
                            lpLine.setMargins(0, 0, 0, DensityUtils.dp2px(MainApplication.currActivity, 20.0f));
                            linearLayout.setLayoutParams(lpLine);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            formOneDataLine.addView(linearLayout);

                            TextView colorText = new TextView(MainApplication.currActivity);
                            // A 20dp square swatch, filled with the slice colour on the next
                            // lines.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(MainApplication.currActivity, 20.0f), DensityUtils.dp2px(MainApplication.currActivity, 20.0f));
                            colorText.setLayoutParams(lp);
                            colorText.setBackgroundColor(Constants.color[i]);
                            linearLayout.addView(colorText);

                            TextView contentText = new TextView(MainApplication.currActivity);
                            LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentText.setLayoutParams(lpContent);
                            // The legend text is the category name, the count and the unit suffix
                            // run together.
                            contentText.setText(jsonObject.optString("category") + jsonObject.optInt("num") + "笔");
                            linearLayout.addView(contentText);
                        }
                        // With an empty array the chart still gets one slice of weight 1 labelled
                        // "无", so it has something to draw, and the title shows a zero total.
                        if (jsonArray.length()==0){
                            pieceDataHolders.add(new PieChartView.PieceDataHolder(1.0f,0xff999999,"无"));
                            tvName.setText(tvName.getText().toString()+":0笔");
                        }else{
                            // A non-empty result appends the server's totalCount, not a sum of the
                            // nums; for example, title T with totalCount 12 becomes "T:12笔".
                            tvName.setText(tvName.getText().toString()+":"+jObj.optString("totalCount")+"笔");
                        }
                        pieChartView.setData(pieceDataHolders);
                    } else {
                        // When success is false the chart and legend are left untouched and only a
                        // toast is shown.
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array responses are ignored here; the method returns false without touching the
                // views or the flag.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Clearing the flag on error lets a later onRefresh start a new request.
                finishDataLoad();
                return false;
            }
        };
    }

    private void finishDataLoad() {
        processing = false;
    }
}
