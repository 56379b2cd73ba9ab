/*
 * Shows one total amount for a date range the user picks through a single shared DatePickerDialog.
 * Both date fields open the same dialog: currentView records which field was tapped, setTimeValue
 * moves the dialog to that field's date, and onDateSet checks the new date against the other field
 * before writing it and calling onRefresh. onRefresh posts both bounds with dashes removed, and
 * the listener writes the returned "num" into tvShowData. processing and pendingRefresh together
 * allow one request at a time, with at most one follow-up queued.
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.workbench.WorkDepositActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkDataFragment extends Fragment{
    /**
     * One dialog serves both date fields; its listener reads currentView to know which field to
     * update.
     */
    private DatePickerDialog timePickerDialog;
    /**
     * Parses yyyy-MM-dd text so a picked date can be compared with the other field.
     */
    private SimpleDateFormat sdf;
    /**
     * The date field tapped last; the click listeners set it before showing the dialog.
     */
    private View currentView;
    private TextView tvStartData;
    private TextView tvEndData;
    private boolean processing;
    /**
     * Set when onRefresh is called mid-request. finishDataLoad then runs exactly one more refresh,
     * so several calls during one request collapse into a single follow-up.
     */
    private boolean pendingRefresh;
    public final String TAG = LogUtils.makeLogTag(WorkDepositActivity.class);
    private String url;
    private TextView tvName;
    private TextView tvUnit;
    private TextView tvShowData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_work_data,container,false);

        url = getString(R.string.base_url)+getString(R.string.url_work_grant);
        initView(v);
        // onRefresh reads tvStartData and tvEndData, which initData assigns, so it must run after
        // initData.
        initData(v);
        onRefresh();
        return v;
    }

    private void initView(View v) {
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvUnit = (TextView)v.findViewById(R.id.tv_unit);
        tvShowData = (TextView) v.findViewById(R.id.tv_show_data);
        tvName.setText("共发放奖学金");
        tvUnit.setText("元");

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();

        // The dialog is built once per fragment instance. A later call keeps the existing dialog,
        // whose listener reads the fields only when it fires.
        if (timePickerDialog == null) {
            timePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The callback acts only while the picker view is shown on screen.
                    if (view.isShown()) {
                        // monthOfYear is 0-based, hence the +1. %02d pads, so month index 2 and
                        // day 5 give "-03-05", matching the sdf pattern used for comparison.
                        String startTime = String.format("%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                        if (currentView.getId() == R.id.tv_start_data) {
                            // If the end field is empty, the start is written but no refresh is
                            // made.
                            if (tvEndData.getText().toString().length() == 0) {
                                ((TextView) currentView).setText(startTime);
                            } else {
                                try {
                                    Date one = sdf.parse(startTime);
                                    Date two = sdf.parse(tvEndData.getText().toString());
                                    // Dates are compared at day precision, so equal start and end
                                    // are accepted. A start later than the end is rejected with a
                                    // toast and the field keeps its old text.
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
                        } else {//结束时间选择
                            // Mirrors the start case: if the start field is empty, the end is
                            // written without a refresh.
                            if (tvStartData.getText().toString().length() == 0) {
                                ((TextView) currentView).setText(startTime);
                            } else {
                                try {
                                    Date one = sdf.parse(startTime);
                                    Date cur = sdf.parse(sdf.format(new Date()));
                                    Date three = sdf.parse(tvStartData.getText().toString());
                                    // The end is accepted when it is on or after the start date,
                                    // and then a refresh runs.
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
            // Cancelling the dialog changes neither field and triggers no refresh.
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });
        }
    }
    public void onRefresh() {
        if (processing) {
            pendingRefresh = true;
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Dashes are stripped, so a yyyy-MM-dd field is sent as eight digits; an empty field is
        // sent as an empty string.
        params.put("start",tvStartData.getText().toString().replace("-",""));
        params.put("end",tvEndData.getText().toString().replace("-",""));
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
                        // The amount shown is the server's "num" string with ".00" appended; for
                        // example, "1500" displays as "1500.00".
                        tvShowData.setText(jObj.optString("num")+".00");
                    } else {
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
        // processing is cleared first; otherwise the nested onRefresh would see the flag and only
        // queue itself again.
        if (pendingRefresh) {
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
        tvStartData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped field is recorded before the dialog opens, because onDateSet reads
                // currentView when the user confirms.
                currentView = v;
                // Moves the dialog to the field's current date, or to today when the field is
                // empty.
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
        if (value.length() == 0) {
            Calendar cal = Calendar.getInstance();
            timePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } else {
            // Expects yyyy-MM-dd. The month text is 1-based, so 1 is subtracted; for example, "03"
            // becomes index 2 for updateDate.
            String[] timeValue = value.split("-");
            timePickerDialog.updateDate(Integer.parseInt(timeValue[0]), Integer.parseInt(timeValue[1]) - 1, Integer.parseInt(timeValue[2]));
        }
    }
}
