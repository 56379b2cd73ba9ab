/*
 * Shows credit statistics for a chosen date range as two pie charts, one weighted by count and one
 * by amount, each with a legend table and a total line. Nothing here calls setInit; once called
 * after onCreateView, it finds the views, builds one date picker shared by both date fields, and
 * sends the first request. Tapping a date field records it in currentView and opens the picker;
 * its callback checks the new date against the other field and, if the range holds, calls
 * onRefresh. onRefresh posts the range, handleResponse redraws charts, tables and totals, and
 * finishDataLoad clears the busy flag and replays any refresh that arrived meanwhile.
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.workbench.WorkDepositActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.PieChartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 授信信息图表，饼图
 * @ClassName: WorkLoanReportFormFragmentOne
 *
 */
public class WorkLoanReportFormFragmentOne extends Fragment implements View.OnClickListener{

    /**
     * Guards setInit so views, the picker and the first load are set up once per created view,
     * however often the host calls it.
     */
    private boolean isFirst = true;
    /**
     * Root view inflated in onCreateView; initView reads every child from it, so setInit must not
     * run before onCreateView has set it.
     */
    private View v;
    private PieChartView pieChartView;
    private PieChartView pieChartView2;
    private LinearLayout formOneDataLine;
    private LinearLayout formTwoDataLine;
    private TextView fromTime;
    private TextView toTime;
    /**
     * The single picker both date fields share, built once in initTimePicker; which field it edits
     * is decided by currentView at callback time.
     */
    private DatePickerDialog timePickerDialog;
    private DatePickerDialog timeFromPickerDialog;
    private DatePickerDialog timeToPickerDialog;
    private SimpleDateFormat sdf;//时间
    private View currentView;//当前view 与 选择时间时的回调事件相关
    private TextView tvNub;
    private TextView tvPrice;
    /**
     * Built in onCreateView by joining two string resources; every request in onRefresh posts to
     * it.
     */
    private String url;
    public final String TAG = LogUtils.makeLogTag(WorkDepositActivity.class);
    /**
     * Set when a request is sent and cleared in both the success and error callbacks, so
     * overlapping refreshes wait for it and run once.
     */
    private boolean processing;//标识是否在获取授信记录
    /**
     * Set by onRefresh while a request is in flight and consumed by finishDataLoad, so any number
     * of refreshes asked for meanwhile collapse into one follow-up request.
     */
    private boolean pendingRefresh;
    /**
     * Kept from onAttach and used to create the legend rows inside the response callback.
     */
    private Context mcontext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_work_loan_report_form_one, container, false);
        // Reset for each new view hierarchy, so the next setInit looks up views again instead of
        // keeping references into a discarded layout.
        isFirst = true;
        url = getString(R.string.base_url) + getString(R.string.url_work_loan_credit);
        return v;
    }
    /**
     * Must run after onCreateView, since initView reads from v; later calls on the same view do
     * nothing.
     */
    public void setInit() {
        if (isFirst){
            initView();
            initTimePicker();
            // The first load sends whatever text the layout puts in the two date fields.
            onRefresh();
            isFirst = false;
        }
    }

    private void initView() {
        //总数
        tvNub = (TextView) v.findViewById(R.id.tv_nub);
        tvPrice = (TextView) v.findViewById(R.id.tv_price);
        //授信信息分布饼图
        pieChartView = (PieChartView) v.findViewById(R.id.circle_one);
        // Both charts get the same pixel radius from the dimension resource and the same text
        // size, so they draw at matching sizes.
        pieChartView.setPieChartCircleRadius(getResources().getDimensionPixelOffset(R.dimen.bsd75));
        pieChartView.setTextSize(15);
        //授信信息分布表格
        formOneDataLine = (LinearLayout) v.findViewById(R.id.form_one_data_line);
        //授信金额分布表格
        formTwoDataLine = (LinearLayout) v.findViewById(R.id.form_two_data_line);
        //授信金额分布饼图
        pieChartView2 = (PieChartView) v.findViewById(R.id.circle_two);
        pieChartView2.setPieChartCircleRadius(getResources().getDimensionPixelOffset(R.dimen.bsd75));
        pieChartView2.setTextSize(15);

        fromTime = (TextView) v.findViewById(R.id.from_time);
        toTime = (TextView) v.findViewById(R.id.to_time);
        //TimePicker
        fromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the dialog opens so the shared onDateSet callback knows which
                // field the chosen date belongs to.
                currentView = view;
                // Moves the shared picker to this field's current date, or to today when the field
                // is empty.
                setTimeValue(fromTime.getText().toString());
                timePickerDialog.show();
            }
        });
        toTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentView = view;
                setTimeValue(toTime.getText().toString());
                timePickerDialog.show();
            }
        });
    }
    private void initTimePicker() {
        // init time
        Calendar cal = Calendar.getInstance();
        // The pattern matches the text onDateSet writes, so the field values can be parsed back
        // for the range checks.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (timePickerDialog == null) {
            // The picker starts on today's date taken from cal.
            timePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // The chosen date is applied only when the picker view is shown;
                            // otherwise the callback does nothing.
                            if (view.isShown()) {
                                // monthOfYear is zero-based, so 1 is added; month index 0 with day
                                // 5 gives a text ending in -01-05.
                                String startTime = String.format("%d-%02d-%02d", year, monthOfYear+1, dayOfMonth);
                                if(currentView.getId() == R.id.from_time){
                                    // With no end date yet, the start date is written without a
                                    // refresh.
                                    if(toTime.getText().toString().length() == 0){
                                        ((TextView) currentView).setText(startTime);
                                    }else{
                                        try {
                                            Date one = sdf.parse(startTime);
                                            Date two = sdf.parse(toTime.getText().toString());
                                            // A start date equal to or before the end date is
                                            // accepted and reloads; a later start only shows a
                                            // toast and leaves the field and data unchanged.
                                            if(one.equals(two) || one.before(two)){
                                                ((TextView) currentView).setText(startTime);
                                                onRefresh();
                                            }else{
                                                CommonUtils.showToast("开始时间不能大于结束时间");
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }else{
                                    // With no start date yet, the end date is written without a
                                    // refresh.
                                    if(fromTime.getText().toString().length() == 0){
                                        ((TextView) currentView).setText(startTime);
                                    }else{
                                        try {
                                            Date one = sdf.parse(startTime);
                                            Date two = sdf.parse(sdf.format(new Date()));
                                            Date three = sdf.parse(fromTime.getText().toString());
                                            // The end date is rejected only when it falls before
                                            // the start; the same day is accepted, so start on the
                                            // 10th rejects an end on the 9th and accepts the 10th.
                                            if(!one.equals(three) && !one.after(three)){
                                                CommonUtils.showToast("结束时间必须大于当前开始时间");
                                            }else{
                                                ((TextView) currentView).setText(startTime);
                                                onRefresh();
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            // Cancelling does nothing, so both fields and currentView keep their values.
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
        }
    }

    /**
     * Empty text sets the picker to today; text split on "-" into exactly three parts sets year,
     * month minus one (back to the picker's zero-based month) and day; any other split leaves the
     * picker on its previous date.
     */
    private void setTimeValue(String value) {
        if (value.length() == 0) {
            Calendar cal = Calendar.getInstance();
            timePickerDialog.updateDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH) );
        } else {
            String[] timeValue = value.split("-");
            if (timeValue.length == 3) {
                timePickerDialog.updateDate(Integer.parseInt(timeValue[0]),
                        Integer.parseInt(timeValue[1]) - 1,Integer.parseInt(timeValue[2]));
            }
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){

        }
    }
    public void onRefresh() {

        // A refresh asked for while a request is in flight is logged and run once that request
        // ends, so a date change made meanwhile is reloaded.
        if (processing) {
            pendingRefresh = true;
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Dashes are stripped, so a field in yyyy-MM-dd form is sent as yyyyMMdd digits.
        params.put("start",fromTime.getText().toString().replace("-",""));
        params.put("end",toTime.getText().toString().replace("-",""));

        // Raised before the request is queued and lowered by finishDataLoad from either callback,
        // which is what makes onRefresh defer rather than send overlapping requests.
        processing = true;
        RequestManager.ExtendListener extListener = handleResponse();
        DataRequest request = new DataRequest(
                Request.Method.POST,
                url,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                true);
        // Queued under TAG.
        RequestManager.addRequest(request, TAG);
    }
    /**
     * Both the error and the JSON callbacks call finishDataLoad first, so the busy flag is cleared
     * and a deferred refresh is sent whatever the response holds.
     */
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onError(VolleyError error) {
                finishDataLoad();
                return false;
            }

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Called before parsing, so a deferred refresh goes out before this response is
                // drawn; its own response redraws everything again.
                finishDataLoad();
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    int nub = 0;
                    int price = 0;

                    // Each element is read for num, amount and category.
                    JSONArray jsonArray = jObj.optJSONArray("data");
                    List<PieChartView.PieceDataHolder> pieceDataHolders = new ArrayList<PieChartView.PieceDataHolder>();
                    List<PieChartView.PieceDataHolder> pieceDataHolders2 = new ArrayList<PieChartView.PieceDataHolder>();
                    // Element i yields one slice in each chart and one row in each table, all
                    // coloured Constants.color[i], so slice i and row i always share a colour.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String data = jsonObject.optInt("num") + "笔";
                        String data2 = jsonObject.optInt("amount") + "万";
                        pieceDataHolders.add(new PieChartView.PieceDataHolder(jsonObject.optInt("num"), Constants.color[i], data));
                        pieceDataHolders2.add(new PieChartView.PieceDataHolder(jsonObject.optInt("amount"), Constants.color[i], data2));

                        // Totals add up across elements; nums 3 and 5 give a count total of 8.
                        nub += jsonObject.optInt("num");
                        price += jsonObject.optInt("amount");

                        // Old rows are cleared only when the first new element is handled, so a
                        // new response replaces the previous rows instead of appending to them.
                        if (i == 0){
                            formOneDataLine.removeAllViews();
                        }
                        // Each row is a horizontally centred line with a 20dp bottom margin,
                        // holding a 20dp square colour swatch and a text.
                        LinearLayout linearLayout = new LinearLayout(mcontext);
                        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lpLine.setMargins(0, 0, 0, DensityUtils.dp2px(mcontext, 20));
                        linearLayout.setLayoutParams(lpLine);
                        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        formOneDataLine.addView(linearLayout);

                        TextView colorText = new TextView(mcontext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                DensityUtils.dp2px(mcontext, 20), DensityUtils.dp2px(mcontext, 20));
                        colorText.setLayoutParams(lp);
                        colorText.setBackgroundColor(Constants.color[i]);
                        linearLayout.addView(colorText);

                        TextView contentText = new TextView(mcontext);
                        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentText.setLayoutParams(lpContent);
                        // Category text is joined directly to the count, so category A with num 3
                        // reads A3笔.
                        contentText.setText(jsonObject.optString("category") + jsonObject.optInt("num") + "笔");
                        linearLayout.addView(contentText);

                        // The amount table is cleared and filled the same way, with amounts in
                        // place of counts.
                        if (i == 0) {
                            formTwoDataLine.removeAllViews();
                        }
                        LinearLayout linearLayoutTwo = new LinearLayout(mcontext);
                        LinearLayout.LayoutParams lpLineTwo = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lpLineTwo.setMargins(0, 0, 0, DensityUtils.dp2px(mcontext, 20));
                        linearLayoutTwo.setLayoutParams(lpLineTwo);
                        linearLayoutTwo.setGravity(Gravity.CENTER_HORIZONTAL);
                        formTwoDataLine.addView(linearLayoutTwo);

                        TextView colorTextTwo = new TextView(mcontext);
                        LinearLayout.LayoutParams lpTwo = new LinearLayout.LayoutParams(
                                DensityUtils.dp2px(mcontext, 20), DensityUtils.dp2px(mcontext, 20));
                        colorTextTwo.setLayoutParams(lpTwo);
                        colorTextTwo.setBackgroundColor(Constants.color[i]);
                        linearLayoutTwo.addView(colorTextTwo);

                        TextView contentTextTwo = new TextView(mcontext);
                        LinearLayout.LayoutParams lpContentTwo = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentTextTwo.setLayoutParams(lpContentTwo);
                        contentTextTwo.setText(jsonObject.optString("category") + jsonObject.optInt("amount") + "万");
                        linearLayoutTwo.addView(contentTextTwo);
                    }
                    // An empty array never enters the loop, so both tables are cleared here and
                    // each chart gets one placeholder slice of weight 1 in a fixed colour rather
                    // than an empty list, with both totals shown as zero.
                    if (jsonArray.length() == 0){
                        formOneDataLine.removeAllViews();
                        formTwoDataLine.removeAllViews();
                        pieceDataHolders.add(new PieChartView.PieceDataHolder(1, -6710887, "无"));
                        pieceDataHolders2.add(new PieChartView.PieceDataHolder(1, -6710887, "无"));
                        tvNub.setText("授信笔数:0笔");
                        tvPrice.setText("授信金额:0万");
                    }else{
                        tvNub.setText("授信笔数:" + nub + "笔");
                        tvPrice.setText("授信金额:" + price + "万");
                    }
                    // Each chart receives its whole list once, after the loop has built it.
                    pieChartView.setData(pieceDataHolders);
                    pieChartView2.setData(pieceDataHolders2);

                } else {
                    // On a false success flag, charts, tables and totals keep their previous
                    // contents.
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,R.string.data_error);
                }
                // Every JSON object response returns true here, whatever branch ran.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {

                // Array responses are not handled; this returns false without drawing anything.
                return false;
            }
        };
    }
    /**
     * processing is cleared before the replay, so the replayed onRefresh sends a request instead
     * of deferring again; pendingRefresh is cleared before the call, so that new request's
     * completion replays only if another refresh arrives in the meantime.
     */
    private void finishDataLoad() {
        processing = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }


}
