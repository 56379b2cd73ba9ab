/*
 * Shows how many announcements fall in each category between a start date and an end date, as a
 * pie chart with a colour legend and a total in the title. initData sets the end label to today
 * and wires both date labels to one shared DatePickerDialog, which initView creates. A valid pick
 * updates a label and calls onRefresh. onRefresh posts both dates to the news URL, and the
 * processing flag lets only one request run at a time. The response handler turns each returned
 * item into a chart slice and a legend row, then clears that flag. initData must run before
 * onRefresh because onRefresh reads the date labels.
 */
package com.sybero.bsd.ui.activities.workbench;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告查询
 */

public class WorkNewsActivity extends BaseActivity {
    private PieChartView pieChartView;
    private TextView tvName, tvStartData, tvEndData;
    /**
     * The date label that opened the shared picker. onDateSet writes the picked date back to this
     * label.
     */
    private View currentView;
    private LinearLayout formOneDataLine;
    private DatePickerDialog timePickerDialog;
    /**
     * Parses and formats the yyyy-MM-dd text in both date labels, and is also used to compare
     * picked dates.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private String url;
    /**
     * True while a request is in flight. onRefresh refuses to start another request until
     * finishDataLoad clears it.
     */
    private boolean processing;
    /**
     * Pie slice colours chosen by item index, so the i-th item uses color[i].
     */
    private int[] color = new int[]{
            -1441792, -8552961, -11272365, -42999, -24510,
            -16718877, -3897208, -51814, -7566336, -5395027,
            -5263519, -6343169, -10485760, -16753995, -16594828,
            -65281, -10395344, -11908353, -8372160, -6960438,
            -16729344, -8115456, -9191680, -6710836, -5373952,
            -8257471, -11447902, -7039927, -16777069, -16678582,
            -11861871, -16747264};
    public final String TAG = LogUtils.makeLogTag(WorkDepositActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_deposit);
        url = getString(R.string.base_url) + getString(R.string.url_work_news);
        tvName = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.ll_show).setVisibility(View.GONE);
        initData();
        setupActionBar();
        initView();
        // The first load runs with the end date that initData set to today.
        onRefresh();
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("公告");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        pieChartView = (PieChartView) findViewById(R.id.circle_two);
        pieChartView.setPieChartCircleRadius(getResources().getDimensionPixelOffset(R.dimen.bsd75));
        pieChartView.setTextSize(15);
        Calendar cal = Calendar.getInstance();

        // A single dialog serves both date labels. setTimeValue moves it to the tapped label's
        // date before each show.
        if (timePickerDialog == null) {
            timePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Acts only while the picker view is still shown, so a date-set callback that
                    // arrives after the view is gone is ignored.
                    if (view.isShown()) {
                        // DatePicker months are zero-based, hence the +1. For example, year Y,
                        // monthOfYear 0 and day 5 give "Y-01-05".
                        String startTime = String.format("%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                        // Start branch: the picked date must be on or before the current end date,
                        // and equal dates are allowed.
                        if (currentView.getId() == R.id.tv_start_data) {
                            try {
                                Date one = sdf.parse(startTime);
                                Date two = sdf.parse(tvEndData.getText().toString());
                                if (one.equals(two) || one.before(two)) {
                                    ((TextView) currentView).setText(startTime);
                                    onRefresh();
                                } else {
                                    CommonUtils.showToast("开始时间不能大于结束时间");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Date one = sdf.parse(startTime);
                                // Formatting and re-parsing today drops the time of day, so
                                // picking today compares as equal rather than as after now.
                                Date two = sdf.parse(sdf.format(new Date()));
                                Date three = sdf.parse(tvStartData.getText().toString());
                                // End branch: the picked date must be on or after the start date
                                // and no later than today. Only then is it shown and the data
                                // reloaded.
                                if (one.equals(three) || one.after(three)) {
                                    if (one.equals(two) || one.before(two)) {
                                        ((TextView) currentView).setText(startTime);
                                        onRefresh();
                                    } else {
                                        CommonUtils.showToast("不能大于当前时间");
                                    }
                                } else {
                                    CommonUtils.showToast("结束时间必须大于当前开始时间");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
        }
    }

    public void onRefresh() {
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        } else {
            Map<String, String> params = new HashMap<>();
            // Dates go to the server without dashes, so yyyy-MM-dd becomes yyyyMMdd. An empty
            // start label is sent as an empty string.
            params.put("start", tvStartData.getText().toString().replace("-", ""));
            params.put("end", tvEndData.getText().toString().replace("-", ""));
            // Set before the request is queued. finishDataLoad clears it on a null body, on any
            // parsed response and on an error.
            processing = true;
            RequestManager.ExtendListener extListener = handleResponse();
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
                    params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
        }
    }
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    // A missing success field counts as failure because the default is false.
                    if (jObj.optBoolean("success", false)) {
                        JSONArray jsonArray = jObj.optJSONArray("data");
                        List<PieChartView.PieceDataHolder> pieceDataHolders = new ArrayList<>();
                        // Each item adds one slice and one legend row. For example,
                        // [{category:"A",num:3},{category:"B",num:5}] gives slices 3 and 5
                        // labelled "3份" and "5份", and legend rows "A3份" and "B5份".
                        for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String data = jsonObject.optInt("num")+"份";
                        pieceDataHolders.add(new PieChartView.PieceDataHolder(jsonObject.optInt("num"), color[i], data));
                            // Old legend rows are removed once, when the first item arrives, so
                            // the legend is rebuilt from this response.
                            if (i == 0) {
                            formOneDataLine.removeAllViews();
                            }
                            // Each legend row is a centred horizontal line holding a 20dp square
                            // colour swatch followed by the category text, with 20dp of space
                            // below it.
                            LinearLayout linearLayout = new LinearLayout(WorkNewsActivity.this);
                            LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lpLine.setMargins(0, 0, 0, DensityUtils.dp2px(WorkNewsActivity.this, 20));
                            linearLayout.setLayoutParams(lpLine);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            formOneDataLine.addView(linearLayout);
                            TextView colorText = new TextView(WorkNewsActivity.this);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(WorkNewsActivity.this, 20),
                                    DensityUtils.dp2px(WorkNewsActivity.this, 20));
                            colorText.setLayoutParams(lp);
                            colorText.setBackgroundColor(Constants.color[i]);
                            linearLayout.addView(colorText);
                            TextView contentText = new TextView(WorkNewsActivity.this);
                            LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentText.setLayoutParams(lpContent);
                        contentText.setText(jsonObject.optString("category")+jsonObject.optInt("num")+"份");
                            linearLayout.addView(contentText);
                        }
                        // With no items, the chart shows one placeholder slice of value 1 labelled
                        // "无", so it always has something to draw.
                        if (jsonArray.length() == 0) {
                        pieceDataHolders.add(new PieChartView.PieceDataHolder(1, 0xff999999, "无"));
                            tvName.setText("公告:0份");
                        } else {
                        // The title total comes from the response's totalCount, not from adding up
                        // the item counts.
                        tvName.setText("公告:" + jObj.optString("totalCount") + "份");
                        }
                        pieChartView.setData(pieceDataHolders);
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Cleared after both success and failure so the next onRefresh can run.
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
                // An error also clears the busy flag, so later refreshes are not blocked.
                finishDataLoad();
                return false;
            }
        };
    }

    private void finishDataLoad() {
        processing = false;
    }

    private void initData() {
        tvStartData = (TextView) findViewById(R.id.tv_start_data);
        tvEndData = (TextView) findViewById(R.id.tv_end_data);
        formOneDataLine=(LinearLayout)findViewById(R.id.form_one_data_line);
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        int year = mycalendar.get(Calendar.YEAR);
        int month = mycalendar.get(Calendar.MONTH);
        int day = mycalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based
        tvEndData.setText(String.format("%d-%02d-%02d", year, month + 1, day));



        // Both labels open the same dialog. currentView records which one was tapped, so onDateSet
        // knows which check to apply and which label to update.
        tvStartData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentView = v;
                setTimeValue(tvStartData.getText().toString());
                timePickerDialog.show();
            }
        });
        tvEndData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentView = v;
                setTimeValue(tvEndData.getText().toString());
                timePickerDialog.show();
            }
        });
    }

    private void setTimeValue(String value) {
        // An empty label (the start date until one is picked) opens the picker at today.
        if (value.length() == 0) {
            Calendar cal = Calendar.getInstance();
            timePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            return;
        }
        String[] timeValue = value.split("-");
        // Splits yyyy-MM-dd into its parts. The month is lowered by one because DatePicker months
        // are zero-based.
        timePickerDialog.updateDate(Integer.parseInt(timeValue[0]), Integer.parseInt(timeValue[1]) - 1, Integer.parseInt(timeValue[2]));
    }
}
