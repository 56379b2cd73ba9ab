/*
 * Loads per-product financial statistics, draws them as a bar chart and lists them in a
 * RecyclerView. onCreateView wires the chart and adapter, fills both date fields with today, then
 * calls onRefresh. Its listener passes a non-empty "data" array to setData, which maps each
 * element to a FinancialEntity with Gson and derives a rounded chart ceiling from the largest
 * percent. setData then hands the entities to the chart and the raw array to the adapter. Tapping
 * a date field opens a fresh picker seeded from that field's text; confirming writes the date and
 * refreshes.
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.workbench.WorkDepositActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.WorkFinanceBalanceAdapter;
import com.sybero.bsd.widget.model.FinancialEntity;
import com.sybero.bsd.widget.view.BarChart02View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFinanceBalanceFragment extends Fragment{
    private TextView tvStartData;
    private TextView tvEndData;
    private boolean processing;
    private boolean pendingRefresh;
    public final String TAG = LogUtils.makeLogTag(WorkDepositActivity.class);
    private String url;
    /**
     * Saved in onAttach and passed to the chart on each setData call; it is null until the
     * fragment is attached.
     */
    private Context mcontext;
    private BarChart02View chartView;
    private RecyclerView recyclerView;
    private WorkFinanceBalanceAdapter workFinanceBalanceAdapter;
    /**
     * Rebuilt on each setData call, holding one entity per element of the latest array.
     */
    private ArrayList<FinancialEntity> financialEntities;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_work_word_show,container,false);

        url = getString(R.string.base_url)+getString(R.string.url_list_fina_productStatistic);
        initView(v);
        initData(v);
        onRefresh();
        return v;
    }

    /**
     * chartView and the adapter must already exist from initView. A JSONException on any element
     * skips the rest, so neither the chart nor the list is updated.
     */
    private void setData(JSONArray dataValue) {
        financialEntities = new ArrayList<>();

        Gson gson = new Gson();
        try {
            for (int i = 0;i < dataValue.length();i++){
                FinancialEntity financialEntity = new FinancialEntity();
                // Each element is turned back into a string and parsed by Gson into a
                // FinancialEntity.
                financialEntity = gson.fromJson(String.valueOf(dataValue.getJSONObject(i)),FinancialEntity.class);
                financialEntities.add(financialEntity);
            }
            double maxLength = 0;
            for (int i=0; i<financialEntities.size(); i++) {
                // getPercent must return numeric text; Double.parseDouble throws
                // NumberFormatException otherwise, and the catch below handles only JSONException.
                double value = Double.parseDouble(financialEntities.get(i).getPercent());
                // Starting from 0 with <=, the loop keeps the largest percent; if every value is
                // negative, maxLength stays 0.
                if (maxLength <= value) {
                    maxLength = value;
                }
            }
            // 将最大百分比向上取整到10的倍数作为图表上限
            Double maxValue = 0d;
            // The percent is treated as a fraction and scaled by 100. For example, 0.234 gives
            // 23.4 and a ceiling of 30, and 0 gives 10. Each test is strict, so exactly 20 gives
            // 30, and values of 100 or more pass unchanged (1.25 gives 125).
            maxValue = maxLength * 100;
            if (maxValue < 10) {
                maxValue = 10.0d;
            } else if (maxValue < 20) {
                maxValue = 20.0d;
            } else if (maxValue < 30) {
                maxValue = 30.0d;
            } else if (maxValue < 40) {
                maxValue = 40.0d;
            } else if (maxValue < 50) {
                maxValue = 50.0d;
            } else if (maxValue < 60) {
                maxValue = 60.0d;
            } else if (maxValue < 70) {
                maxValue = 70.0d;
            } else if (maxValue < 80) {
                maxValue = 80.0d;
            } else if (maxValue < 90) {
                maxValue = 90.0d;
            } else if (maxValue < 100) {
                maxValue = 100.0d;
            }
            // Written to MainApplication before the chart receives its entities.
            MainApplication.financeBalanceMax = maxValue;
            chartView.setData(financialEntities,mcontext);
            // The adapter gets the raw JSONArray, not the parsed entities; resetAndGetPageNo is
            // called before notifyDataSetChanged redraws the list.
            workFinanceBalanceAdapter.setData(dataValue);
            workFinanceBalanceAdapter.resetAndGetPageNo();
            workFinanceBalanceAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mcontext = context;
    }

    private void initView(View v){
        chartView = (BarChart02View)v.findViewById(R.id.chart_view);
        recyclerView = (RecyclerView)v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        workFinanceBalanceAdapter = new WorkFinanceBalanceAdapter();
        recyclerView.setAdapter(workFinanceBalanceAdapter);
    }

    /**
     * A call made during a request sets pendingRefresh instead of starting a second request.
     */
    public void onRefresh() {
        if (processing) {
            pendingRefresh = true;
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        // params stays empty, so the request posts no fields.
        Map<String, String> params = new HashMap<String, String> ();
        processing = true;
        /**
         * 事件处理
         */
        RequestManager.ExtendListener extListener = handleResponse();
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
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        financialEntities = new ArrayList<>();

                        Gson gson = new Gson();
                        try {
                            // getJSONArray throws if "data" is missing or is not an array. The
                            // catch logs the error and finishDataLoad still runs afterwards.
                            JSONArray dataValue = jObj.getJSONArray("data");
                            if (null != dataValue){
                                // An empty array only shows a toast, and the chart and list keep
                                // their previous data.
                                if (dataValue.length() > 0){
                                    setData(dataValue);
                                } else {
                                    CommonUtils.showToast("暂无数据");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after both success and failure, so a queued refresh still fires.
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
        if (pendingRefresh) {
            // The flag is cleared before the nested onRefresh, so that call runs once and does not
            // queue itself again.
            pendingRefresh = false;
            onRefresh();
        }
    }

    private void initData(View v) {
        tvStartData = (TextView)v.findViewById(R.id.tv_start_data);
        tvEndData = (TextView) v.findViewById(R.id.tv_end_data);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(cal.getTime());
        // Both fields start at today in yyyy-MM-dd form; the click handlers split this text on "-"
        // to seed the picker.
        tvStartData.setText(time);
        tvEndData.setText(time);
        tvStartData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] data = tvStartData.getText().toString().split("-");
                dialogAllDataShow(data,tvStartData);
            }
        });
        tvEndData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] data = tvEndData.getText().toString().split("-");
                dialogAllDataShow(data,tvEndData);
            }
        });
    }

    // 文本中的月份从1开始，DatePicker中的月份从0开始
    private void dialogAllDataShow(String[] datas, final TextView textView){
        // A new dialog is created on each tap and seeded from the tapped field's year, month and
        // day.
        DatePickerDialog dpd = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The date is written without zero padding; for example, month index 2 and day 5
                // give "year-3-5". Integer.valueOf on the next tap accepts both padded and
                // unpadded forms.
                textView.setText(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth);
                // Each confirmed date triggers a refresh, or queues one if a request is in flight.
                onRefresh();
            }
        },Integer.valueOf(datas[0]),Integer.valueOf(datas[1]) - 1,Integer.valueOf(datas[2]));
        dpd.show();
    }
}
