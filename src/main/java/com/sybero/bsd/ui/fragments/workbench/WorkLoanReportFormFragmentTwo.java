/*
 * Shows loan report figures for a chosen date range as two pie charts, one weighted by count and
 * one by amount, each with a color legend and a total line. The host calls setInit once the view
 * exists. setInit wires both date fields to one shared date picker and sends the first request.
 * onRefresh posts the range to the loan order endpoint, handleResponse rebuilds the charts and
 * legends from the returned data array, and finishDataLoad releases the single-request guard and
 * replays any refresh that arrived meanwhile. When both fields are filled, an accepted date change
 * triggers a new refresh.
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

public class WorkLoanReportFormFragmentTwo extends Fragment{
    /**
     * Set in onAttach and used as the context for every legend view built in handleResponse.
     */
    private Context mcontext;
    private View v;
    private TextView fromTime;
    private TextView toTime;
    private PieChartView pieChartView;
    private PieChartView pieChartView2;
    private LinearLayout formOneDataLine;
    private LinearLayout formTwoDataLine;
    private TextView tvNub;
    private TextView tvPrice;
    /**
     * One dialog serves both date fields; currentView records which field opened it, so onDateSet
     * knows which text to write and which rule to check.
     */
    private DatePickerDialog timePickerDialog;
    private View currentView;
    /**
     * The pattern matches the text that onDateSet writes into the fields, so both field values can
     * be parsed back into Dates and compared.
     */
    private SimpleDateFormat sdf;
    private String url;
    /**
     * True from the moment a request is queued until finishDataLoad runs; pendingRefresh collapses
     * any number of onRefresh calls made meanwhile into one replay.
     */
    private boolean processing;
    private boolean pendingRefresh;
    public final String TAG = LogUtils.makeLogTag(WorkDepositActivity.class);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Reset to true in onCreateView, so a recreated view is wired again on the next setInit
     * instead of keeping listeners on old views.
     */
    private boolean isFirst = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_work_loan_report_form_two,container,false);
        isFirst = true;
        url = getString(R.string.base_url) + getString(R.string.url_work_loan_order);
        return v;
    }

    /**
     * Runs once per created view, on the first call from the host tab. The layout must already be
     * inflated because initView reads from v. The picker must exist before onRefresh runs.
     */
    public void setInit(){
        if (isFirst){
            initView();
            initTimePicker();
            onRefresh();
            isFirst = false;
        }
    }

    private void initView(){
        formOneDataLine = (LinearLayout) v.findViewById(R.id.form_one_data_line);
        formTwoDataLine = (LinearLayout) v.findViewById(R.id.form_two_data_line);
        v.findViewById(R.id.show_view).setVisibility(View.VISIBLE);
        tvNub = (TextView) v.findViewById(R.id.tv_nub);
        tvPrice = (TextView) v.findViewById(R.id.tv_price);
        pieChartView = (PieChartView) v.findViewById(R.id.circle_one);
        pieChartView.setPieChartCircleRadius(getResources().getDimensionPixelOffset(R.dimen.bsd75));
        pieChartView.setTextSize(15);
        pieChartView2 = (PieChartView) v.findViewById(R.id.circle_two);
        pieChartView2.setPieChartCircleRadius(getResources().getDimensionPixelOffset(R.dimen.bsd75));
        pieChartView2.setTextSize(15);
        fromTime = (TextView) v.findViewById(R.id.from_time);
        toTime = (TextView) v.findViewById(R.id.to_time);
        // Each listener stores the clicked field before showing the dialog and preloads the picker
        // with that field's current date.
        fromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentView = v;
                setTimeValue(fromTime.getText().toString());
                timePickerDialog.show();
            }
        });
        toTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentView = v;
                setTimeValue(toTime.getText().toString());
                timePickerDialog.show();
            }
        });
    }

    private void initTimePicker(){
        Calendar cal = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The dialog is built once and reused for both fields.
        if (null == timePickerDialog){
            timePickerDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Callbacks arriving while the picker view is not on screen are ignored.
                    if (view.isShown()){
                        // monthOfYear is zero-based, so month index 0 is written as 01; the result
                        // has the same yyyy-MM-dd form that setTimeValue and sdf expect.
                        String startTime = String.format("%d-%02d-%02d", year, (monthOfYear + 1),
                                dayOfMonth);
                        // Start field: if the end field is empty the date is written without a
                        // refresh; otherwise it is accepted only when start is on or before end,
                        // then refreshed, and a rejected date shows a toast and leaves the old
                        // text.
                        if (currentView.getId() == R.id.from_time){
                            if (toTime.getText().toString().length() == 0){
                                ((TextView) currentView).setText(startTime);
                            }else {
                                try {
                                    Date one = sdf.parse(startTime);
                                    Date two = sdf.parse(toTime.getText().toString());
                                    // Equal dates are allowed, so a one-day range is valid.
                                    if (one.equals(two) || one.before(two)){
                                        ((TextView) currentView).setText(startTime);
                                        onRefresh();
                                    }else {
                                        CommonUtils.showToast("开始时间不能大于结束时间");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // End field mirrors the start rule: accepted only when on or after the
                            // start date, and written without a refresh while the start field is
                            // empty.
                            if (fromTime.getText().toString().length() == 0){
                                ((TextView) currentView).setText(startTime);
                            }else {
                                try {
                                    Date one = sdf.parse(startTime);
                                    sdf.parse(sdf.format(new Date()));
                                    Date three = sdf.parse(fromTime.getText().toString());
                                    if (one.equals(three) || one.after(three)){
                                        ((TextView) currentView).setText(startTime);
                                        onRefresh();
                                    }else {
                                        CommonUtils.showToast("结束时间必须大于当前开始时间");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            },cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
    }

    /**
     * An empty field falls back to today. Otherwise the yyyy-MM-dd text is split on dashes, and
     * the month has 1 subtracted because the picker's months are zero-based, so "05" becomes index
     * 4.
     */
    private void setTimeValue(String str) {
        if (str.length() == 0) {
            Calendar cal = Calendar.getInstance();
            timePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } else {
            String[] time = str.split("-");
            timePickerDialog
                    .updateDate(Integer.parseInt(time[0]),
                            Integer.parseInt(time[1]) - 1,
                            Integer.parseInt(time[2]));
        }
    }

    public void onRefresh() {
        // Only one request is in flight at a time. finishDataLoad clears the flag on every
        // response and on error, and later calls wait until then and run once.
        if (processing) {
            pendingRefresh = true;
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        // Dashes are stripped, so yyyy-MM-dd is sent as yyyyMMdd; an empty field is sent as an
        // empty string, which is what the first request from setInit posts.
        Map<String,String> params = new HashMap<>();
        params.put("start",fromTime.getText().toString().replace("-",""));
        params.put("end",toTime.getText().toString().replace("-",""));
        // The flag is set before the request is queued, so a refresh started by a date change
        // during this request is deferred.
        processing = true;
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
                params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener), true), TAG);
    }

    /**
     * The same listener is passed to both the JSON handler and the error handler, so the success
     * path and the error path both end in finishDataLoad.
     */
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(final JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {

                    // When success is false or missing, an error toast is shown, the charts keep
                    // their old data, and finishDataLoad still runs.
                    if (jObj.optBoolean("success", false)) {
                        int nub = 0;
                        int price = 0;
                        final JSONArray jsonArray = jObj.optJSONArray("data");
                        JSONObject jsonObject;
                        final List<PieChartView.PieceDataHolder> pieceDataHolders = new ArrayList<>();
                        final List<PieChartView.PieceDataHolder> pieceDataHolders2 = new ArrayList<>();
                        // Element i gives one slice in each chart and one legend row in each list,
                        // all colored Constants.color[i], so each slice matches its legend swatch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.optJSONObject(i);
                            String data = jsonObject.optInt("num") + "笔";
                            String data2 = jsonObject.optInt("amount") + "万";
                            pieceDataHolders.add(new PieChartView.PieceDataHolder(jsonObject.optInt("num"), Constants.color[i], data));
                            pieceDataHolders2.add(new PieChartView.PieceDataHolder(jsonObject.optInt("amount"), Constants.color[i], data2));
                            // Totals are summed across elements; for example, num 3 and 5 with
                            // amount 10 and 20 give 8 records and 30 in the total lines.
                            nub = nub + jsonObject.optInt("num");
                            price = price + jsonObject.optInt("amount");
                            // Old legend rows are cleared on the first element only, so they are
                            // replaced only when new data arrives; an empty array is cleared
                            // further down.
                            if (i == 0){
                                formOneDataLine.removeAllViews();
                            }
                            // Each legend row is a centered horizontal line with a 20dp square
                            // color swatch and a label of category plus value, separated by a 20dp
                            // bottom margin.
                            LinearLayout linearLayout = new LinearLayout(mcontext);
                            LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            lpLine.setMargins(0,0,0, DensityUtils.dp2px(mcontext,20));
                            linearLayout.setLayoutParams(lpLine);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            formOneDataLine.addView(linearLayout);
                            TextView colorText = new TextView(mcontext);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mcontext,20),DensityUtils.dp2px(mcontext,20));
                            colorText.setLayoutParams(lp);
                            colorText.setBackgroundColor(Constants.color[i]);
                            linearLayout.addView(colorText);
                            TextView contentText = new TextView(mcontext);
                            LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            contentText.setLayoutParams(lpContent);
                            contentText.setText(jsonObject.optString("category") + jsonObject.optInt("num") + "笔");
                            linearLayout.addView(contentText);
                            if (i == 0){
                                formTwoDataLine.removeAllViews();
                            }
                            LinearLayout linearLayoutTwo = new LinearLayout(mcontext);
                            LinearLayout.LayoutParams lpLineTwo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            lpLineTwo.setMargins(0,0,0,DensityUtils.dp2px(mcontext,20));
                            linearLayoutTwo.setLayoutParams(lpLineTwo);
                            linearLayoutTwo.setGravity(Gravity.CENTER_HORIZONTAL);
                            formTwoDataLine.addView(linearLayoutTwo);
                            TextView colorTextTwo = new TextView(mcontext);
                            LinearLayout.LayoutParams lpTwo = new LinearLayout.LayoutParams(DensityUtils.dp2px(mcontext,20),DensityUtils.dp2px(mcontext,20));
                            colorTextTwo.setLayoutParams(lpTwo);
                            colorTextTwo.setBackgroundColor(Constants.color[i]);
                            linearLayoutTwo.addView(colorTextTwo);
                            TextView contentTextTwo = new TextView(mcontext);
                            LinearLayout.LayoutParams lpContentTwo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            contentTextTwo.setLayoutParams(lpContentTwo);
                            contentTextTwo.setText(jsonObject.optString("category") + jsonObject.optInt("amount") + "万");
                            linearLayoutTwo.addView(contentTextTwo);
                        }
                        // An empty array yields one gray placeholder slice of weight 1 per chart
                        // so a full circle is still drawn, and both totals read zero.
                        if (jsonArray.length() == 0){
                            formOneDataLine.removeAllViews();
                            formTwoDataLine.removeAllViews();
                            pieceDataHolders.add(new PieChartView.PieceDataHolder(1, 0xff999999, "无"));
                            pieceDataHolders2.add(new PieChartView.PieceDataHolder(1, 0xff999999, "无"));
                            tvNub.setText("贷款笔数:0笔");
                            tvPrice.setText("贷款金额:0万");
                        }else {
                            tvNub.setText("贷款笔数:" + nub + "笔");
                            tvPrice.setText("贷款金额:" + price + "万");
                        }
                        // setData receives a fresh list each time, so slices from the previous
                        // range are not carried over.
                        pieChartView.setData(pieceDataHolders);
                        pieChartView2.setData(pieceDataHolders2);
                    }else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(final JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(final VolleyError error) {
                // Clearing the flag on error lets the next refresh, or a pending one, run.
                finishDataLoad();
                return false;
            }
        };
    }

    /**
     * The flag is cleared before the replay; otherwise onRefresh would see processing still set
     * and only mark pendingRefresh again. The replay reads the fields' current text, so it uses
     * the latest range.
     */
    private void finishDataLoad() {
        processing = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    /**
     * The context is kept for building legend views after responses arrive.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

}
