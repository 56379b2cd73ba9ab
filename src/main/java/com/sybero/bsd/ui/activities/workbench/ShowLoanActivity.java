/*
 * Shows one loan order's header and its approval history. onCreate sets up the toolbar and binds
 * the views. getOldData then parses the order JSON from the intent extra "data", keeps it in
 * creditApprovalData and posts a history query. The listener from handleResponse fills the history
 * text through initHis and the header through initTitleView. creditApprovalData is shared by the
 * header, the request parameters and the look-details button, so it has to be parsed before any of
 * them is used.
 */
package com.sybero.bsd.ui.activities.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowLoanActivity extends BaseActivity {


    public static final String TAG = LogUtils.makeLogTag(ShowLoanActivity.class);
    /**
     * Order JSON taken from the "data" intent extra in getOldData. If that parse throws, the
     * assignment does not happen and the field stays null.
     */
    private JSONObject creditApprovalData;
    private TextView titleUserName;
    private TextView titleCreditType;
    private TextView titleMoney;
    private TextView titleRate;
    private TextView titleTerm;
    /**
     * Multi-line approval history text. It is visible only when the response carries an allHis
     * array.
     */
    private TextView ordHis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_loan);
        setupActionBar();
        initView();


        // Called after initView so the TextViews already exist when the response listener writes
        // to them.
        getOldData();
    }

    private void initView() {
        titleUserName = (TextView) findViewById(R.id.apply_loan_name);
        titleCreditType = (TextView) findViewById(R.id.apply_loan_type);
        titleMoney = (TextView) findViewById(R.id.apply_loan_money);
        titleRate = (TextView) findViewById(R.id.apply_loan_rate);
        titleTerm = (TextView) findViewById(R.id.apply_loan_time);
        ordHis = (TextView) findViewById(R.id.order_his);
        findViewById(R.id.look_det).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through MainApplication.currActivity, the screen recorded as current in
                // onResume, with this order's id and a fixed type of "2".
                Intent intent = new Intent(MainApplication.currActivity, CustomerLoanActivity.class);
                intent.putExtra("id", creditApprovalData.optString("id"));
                intent.putExtra("type", "2");
                MainApplication.currActivity.startActivity(intent);
            }
        });
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("业务详情");
        // Adds a back button (in the activity title area).
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getOldData(){
        try {
            // A non-JSON extra throws JSONException here. The catch below only prints the trace,
            // so no request is sent and the screen stays unfilled.
            creditApprovalData = new JSONObject(getIntent().getStringExtra("data"));
            String url = getString(R.string.base_url) + getString(R.string.url_approve_hisList);
            Map<String, String> params = new HashMap<>();
            params.put("orderId", creditApprovalData.optString("id"));
            params.put("state",  "1");
            params.put("orderVersion", creditApprovalData.optString("orderVersion"));
            // The "submit" extra picks the query type. Exactly "3" sends type 1; any other value,
            // including a missing extra, sends type 2.
            if("3".equals(getIntent().getStringExtra("submit"))){
                params.put("type","1");
            }else{
                params.put("type","2");
            }
            RequestManager.ExtendListener extListener = handleResponse(true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
                    params, RequestManager.getJsonResponseHandler(extListener,
                    CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(
                    MainApplication.currActivity, extListener), true), TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the listener for the history request. Only a JSON-object response changes the screen.
     * A null object is logged and skipped. A response without success=true, or whose data or
     * allHis is not the expected JSON type, shows the data-error toast.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        if (jObj.optBoolean("success", false) == true) {
                            JSONObject data = jObj.getJSONObject("data");
                            JSONArray ordHisData = null;
                            // Without allHis the history view is hidden, but the header below is
                            // filled in either case.
                            if (data.has("allHis")){
                                ordHisData = data.getJSONArray("allHis");
                                ordHis.setVisibility(View.VISIBLE);
                                initHis(ordHisData);
                            }else {
                                ordHis.setVisibility(View.GONE);
                            }
                            // The argument is the response data, while initTitleView takes every
                            // header value from creditApprovalData, the intent's order JSON.
                            initTitleView(data);
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }

                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                return true; // No need to parse further to check error
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false; // No need to parse further to check error
            }

            @Override
            public boolean onError(VolleyError error) {
                return false; // No need to parse further to check error
            }
        };
    }

    /**
     * Fills the header from the order JSON. Money, rate and term get their unit suffix only when
     * non-blank, so a blank value leaves the layout's text unchanged. For example, loanRate "4.5"
     * shows as "4.5%".
     */
    private void initTitleView(JSONObject data){
        // A null order is replaced with an empty object, so the optString calls below return empty
        // strings.
        if(creditApprovalData == null){
            creditApprovalData = new JSONObject();
        }
        titleUserName.setText(creditApprovalData.optString("applyUserName"));
        titleCreditType.setText(creditApprovalData.optString("productName"));
        if(CommonUtils.isNotBlank(creditApprovalData.optString("loanMoney"))) {
            titleMoney.setText(creditApprovalData.optString("loanMoney") + "万元");
        }
        if(CommonUtils.isNotBlank(creditApprovalData.optString("loanRate"))) {
            titleRate.setText(creditApprovalData.optString("loanRate") + "%");
        }
        if(CommonUtils.isNotBlank(creditApprovalData.optString("loanMonth"))) {
            titleTerm.setText(creditApprovalData.optString("loanMonth") + "月");
        }
    }

    /**
     * Builds the history as one string. It starts with a heading, then each entry adds a blank
     * line, the date, a tab, the bracketed state name, the handler name, a newline, a label for
     * result code 1, 2 or 3, and the remark after a reason label. For example, stateName "A",
     * doUserName "B", result "1" and no date or remark add "\n\t【A】B  \n", then the pass label and
     * "\n".
     */
    private void initHis(JSONArray ordHisData){
        String data = "审批结果:\n";
        try {
            for (int i = 0; i < ordHisData.length(); i++) {
                JSONObject one = ordHisData.getJSONObject(i);
                data += "\n";
                if(CommonUtils.isNotBlank(one.optString("dealDate"))) {
                    data += one.optString("dealDate");
                }
                data += "\t";
                if(CommonUtils.isNotBlank(one.optString("stateName"))) {
                    data += "【" + one.optString("stateName") + "】";
                }
                if(CommonUtils.isNotBlank(one.optString("doUserName"))) {
                    data += one.optString("doUserName") + "  ";
                }
                data += "\n";
                if("1".equals(one.optString("result"))){
                    data += "通过 ";
                }
                if("2".equals(one.optString("result"))){
                    data += "不通过 ";
                }
                if("3".equals(one.optString("result"))){
                    data += "退回  ";
                }
                if(CommonUtils.isNotBlank(one.optString("remark"))) {
                    data += "原因:" + one.optString("remark");
                }
                data += "\n";
            }
        } catch (JSONException e) {
            // If an element is not an object, the loop stops there and the text built so far is
            // still shown below.
            e.printStackTrace();
        }
        ordHis.setText(data);
    }
}
