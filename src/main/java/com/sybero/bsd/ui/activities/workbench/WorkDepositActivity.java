/*
 * Shows counts per category for a chosen date range as a pie chart, a legend and a total. onCreate
 * builds the request URL, wires both date fields to one shared DatePickerDialog, and sends a first
 * query with whatever the fields hold. Each accepted date pick calls onRefresh, which posts the
 * range with the dashes removed. The listener from handleResponse rebuilds the slices and legend
 * rows, then calls finishDataLoad. The processing and pendingRefresh flags keep at most one
 * request in flight and merge picks made during a request into one follow-up query.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkDepositActivity extends BaseActivity {

    public final String TAG = LogUtils.makeLogTag(WorkDepositActivity.class);
    private PieChartView pieChartView;
    /**
     * The date field that opened the picker. onDateSet writes to it and checks its id to choose
     * the start-date or end-date rule.
     */
    private View currentView;
    private DatePickerDialog timePickerDialog;
    private TextView tvStartData;
    private TextView tvEndData;
    /**
     * yyyy-MM-dd parser used to compare a picked date with the other field's text.
     */
    private SimpleDateFormat sdf;
    private LinearLayout formOneDataLine;
    /**
     * True from queuing a request until finishDataLoad. While it is set, onRefresh only marks
     * pendingRefresh.
     */
    private boolean processing;
    /**
     * Set when a refresh was asked for during a request. finishDataLoad clears it and sends one
     * more query.
     */
    private boolean pendingRefresh;
    private String url;
    /**
     * Total line, bound in setupActionBar and written after each successful response.
     */
    private TextView tvName;// 总计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_deposit);
        // Built before onRefresh, which reads it for every request.
        url = getString(R.string.base_url) + getString(R.string.url_work_deposit);
        initData();
        setupActionBar();
        initView();
        onRefresh();
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void setupActionBar() {
        tvName = (TextView) findViewById(R.id.tv_name);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("集市-发布");
        // Adds a back button (in the activity title area).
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
        pieChartView.setTextSize(15f);
        Calendar cal = Calendar.getInstance();
        // Built once and shared by both date fields. setTimeValue moves its date to the tapped
        // field's value before each show.
        if (null == timePickerDialog) {
            timePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Acts only while the picker view is on screen, so a callback that arrives
                    // with the view hidden changes nothing.
                    if(view.isShown()) {
                        // monthOfYear is zero-based, hence the +1. %02d pads the text to match
                        // yyyy-MM-dd; for example, month index 0 and day 5 give "-01-05".
                        String startTime = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        if(currentView.getId() == R.id.tv_start_data) {
                            // With no end date yet, the start is stored but no query is sent.
                            if(tvEndData.getText().toString().length() == 0) {
                                ((TextView) currentView).setText(startTime);
                            } else {
                                try {
                                    Date one = sdf.parse(startTime);
                                    Date two = sdf.parse(tvEndData.getText().toString());
                                    // A start equal to or before the end is stored and queried. A
                                    // later start is rejected with a toast, and the field keeps
                                    // its old text.
                                    if (one.equals(two) || one.before(two)) {
                                        ((TextView) currentView).setText(startTime);
                                        onRefresh();
                                    } else {
                                        CommonUtils.showToast("开始时间不能大于结束时间");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // End-date rule. With no start yet, the end is stored without a query;
                            // otherwise the end must fall on or after the start.
                            if(tvStartData.getText().toString().length() == 0) {
                                ((TextView) currentView).setText(startTime);
                            } else {
                                try {
                                    Date one = sdf.parse(startTime);
                                    Date two = sdf.parse(sdf.format(new Date()));
                                    Date three = sdf.parse(tvStartData.getText().toString());
                                    // Equal dates pass, so a one-day range is allowed.
                                    if (one.equals(three) || one.after(three)) {
                                        ((TextView) currentView).setText(startTime);
                                        onRefresh();
                                    } else {
                                        CommonUtils.showToast("结束时间必须大于当前开始时间");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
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

    /**
     * Allows one request at a time. Every path of the listener clears processing via
     * finishDataLoad. A date picked mid-request is queried once that request ends.
     */
    public void onRefresh() {
        if (processing) {
            pendingRefresh = true;
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Dashes are stripped, so a field showing yyyy-MM-dd is sent as yyyyMMdd. An empty field
        // is sent as an empty string.
        params.put("start", tvStartData.getText().toString().replace("-", ""));
        params.put("end", tvEndData.getText().toString().replace("-", ""));
        processing = true;
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(
                Request.Method.POST,
                url,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);

    }

    /**
     * Only a JSON-object response updates the chart. A null object, a handled object and onError
     * all end in finishDataLoad, which releases processing and runs any queued refresh.
     */
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    if (jObj.optBoolean("success", false) == true) {
                        JSONArray jsonArray = jObj.optJSONArray("data");
                        List<PieChartView.PieceDataHolder> pieceDataHolders = new ArrayList<>();
                        // Each category becomes one slice and one legend row, both colored
                        // Constants.color[i]. That array therefore needs at least as many entries
                        // as there are categories.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            String data = jsonObject.optInt("num") + "笔";
                            // A zero count is drawn with weight 1 so the category still gets a
                            // slice, while its label still reads 0. For example, counts 0 and 3
                            // give weights 1 and 3.
                            if(jsonObject.optInt("num")==0){
                                pieceDataHolders.add(new PieChartView.PieceDataHolder(1, Constants.color[i], data));
                            }else{
                                pieceDataHolders.add(new PieChartView.PieceDataHolder(jsonObject.optInt("num"), Constants.color[i], data));
                            }
                            // Old legend rows are cleared only when the first new item arrives, so
                            // the previous legend stays until it is replaced. The empty case
                            // clears the legend below.
                            if(i==0){
                                formOneDataLine.removeAllViews();
                            }
                            // Each legend row is a centered horizontal LinearLayout with a 20dp
                            // bottom margin. It holds a 20dp color square and a text of the
                            // category name plus its count.
                            LinearLayout linearLayout = new LinearLayout(WorkDepositActivity.this);
                            LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lpLine.setMargins(0, 0, 0, DensityUtils.dp2px(WorkDepositActivity.this, 20));
                            linearLayout.setLayoutParams(lpLine);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            // 颜色块
                            formOneDataLine.addView(linearLayout);
                            TextView colorText = new TextView(WorkDepositActivity.this);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(WorkDepositActivity.this, 20), DensityUtils.dp2px(WorkDepositActivity.this, 20));
                            colorText.setLayoutParams(lp);
                            colorText.setBackgroundColor(Constants.color[i]);
                            linearLayout.addView(colorText);
                            // 内容
                            TextView contentText = new TextView(WorkDepositActivity.this);
                            LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentText.setLayoutParams(lpContent);
                            contentText.setText(jsonObject.optString("category") + jsonObject.optInt("num")  + "笔");
                            linearLayout.addView(contentText);
                        }
                        // 若data为空
                        if(jsonArray.length() == 0) {
                            formOneDataLine.removeAllViews();
                            pieceDataHolders.add(new PieChartView.PieceDataHolder(1, 0xFF999999, "无"));
                            tvName.setText("总计:" + 0 + "笔");
                        } else {
                            // The total is the response's totalCount field, not a sum of the
                            // items' num values.
                            tvName.setText("总计:" + jObj.optString("totalCount") + "笔");
                        }

                        pieChartView.setData(pieceDataHolders);

                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    finishDataLoad();
                }
                return true; // No need to parse further to check error
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false; // No need to parse further to check error
            }

            @Override
            public boolean onError(VolleyError error) {
                finishDataLoad();
                return false; // No need to parse further to check error
            }
        };
    }

    /**
     * pendingRefresh is cleared before onRefresh runs, and onRefresh sets processing again. Picks
     * made during that next request therefore queue once more.
     */
    private void finishDataLoad() {
        processing = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    /**
     * Binds the date fields and legend container and creates the formatter. Each field's click
     * records the tapped view in currentView and moves the picker to that field's date before
     * showing it. It must run before initView's picker is shown and before onRefresh reads the
     * fields.
     */
    private void initData() {
        tvStartData  = (TextView) findViewById(R.id.tv_start_data);
        tvEndData  = (TextView) findViewById(R.id.tv_end_data);
        formOneDataLine= (LinearLayout) findViewById(R.id.form_one_data_line);
        Calendar cal = Calendar.getInstance();
        // 时间选择器--默认当前系统时间
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        tvStartData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentView = view;
                setTimeValue(tvStartData.getText().toString());
                timePickerDialog.show();
            }
        });

        tvEndData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentView = view;
                setTimeValue(tvEndData.getText().toString());
                timePickerDialog.show();
            }
        });
    }

    /**
     * Moves the shared picker to the field's date, or to today when the field is empty. The text
     * is split on dashes and the month is made zero-based, so month 01 sets index 0. Text not in
     * the yyyy-MM-dd shape makes parseInt or the array index throw.
     */
    private void setTimeValue(String value) {
        if(value.length() == 0){
            Calendar cal = Calendar.getInstance();
            timePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } else {
            String[] timeValue = value.split("-");
            timePickerDialog.updateDate(Integer.parseInt(timeValue[0]), Integer.parseInt(timeValue[1]) - 1, Integer.parseInt(timeValue[2]));
        }
    }

}
