/*
 * Lets a user apply for a project identified by the "id" intent extra. If the id is non-empty,
 * creation posts a detail request, and its response fills the header together with the user name
 * and phone from the "cache" preferences. Submit checks industry and funds, adds fields copied
 * from the stored detail plus the user info, and posts the application; on success a dialog leads
 * on to the state screen. Both requests share mProcessing and the loading view, so a new one
 * cannot start while one is pending. ProjectApplyExtendListener's request code routes each
 * response.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnovProjectApplyActivity extends BaseActivity{
    /**
     * Serves as the log tag and as the tag each request is registered under in RequestManager.
     */
    public static final String TAG = LogUtils.makeLogTag(InnovProjectApplyActivity.class);

    /**
     * Whole detail response from the first request; submit copies projectCode, projectName and
     * declareType from it and refuses to send while it is null.
     */
    private JSONObject mJsonDetail;
    private String mProjectId;
    /**
     * Both URLs are set only when a project id is present; otherwise no detail loads, mJsonDetail
     * stays null and submit only shows the fill-in toast.
     */
    private String mDetailUrl;
    private String mSubmitUrl;

    /**
     * Read in setUpTable with "" as the default, so both are non-null once a detail response has
     * arrived.
     */
    private String mUserName;
    private String mUserMobile;

    private Spinner mIndustrySp;
    private EditText mFundsEt;
    private EditText mRemarkEt;
    private TextView mResetTv;
    private TextView mSubmitTv;

    /**
     * Industry choices; on submit the spinner position indexes this array directly, and the last
     * entry is the default selection.
     */
    private String[] mListDate = {"种植业", "畜牧业", "水产业", "林业", "加工业", "采矿业", "商业服务业", "运输业", "非遗文化", "休闲旅游", "电子商务", "养老家政", "其他"};

    private View mLoadingView;
    /**
     * True from the start of a request until finishDataLoad; while true, new detail or submit
     * calls return without doing anything.
     */
    private boolean mProcessing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_innov_project_apply);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        // Publishes this activity as the application's current one before the base class resumes.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView(){
        mLoadingView = findViewById(R.id.loading_circle);
        mIndustrySp = (Spinner) findViewById(R.id.industry_name_sp);
        mFundsEt = (EditText) findViewById(R.id.funds_et);
        mRemarkEt = (EditText) findViewById(R.id.remark_et);
        mResetTv = (TextView) findViewById(R.id.reset_tv);
        mSubmitTv = (TextView) findViewById(R.id.submit_tv);

        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_industry, R.id.industry_tv, mListDate);

        // 需要选择第13行
        mIndustrySp.setAdapter(adapter);
        // length - 1 points at the last entry, so the default does not depend on a fixed count.
        mIndustrySp.setSelection(mListDate.length - 1);
        mIndustrySp.requestFocus();
    }

    private void initData(){
        // 获取项目ID
        mProjectId = getIntent().getStringExtra("id");

        // A null or empty id skips loading altogether.
        if(mProjectId != null && mProjectId.length() > 0){
            mDetailUrl = getString(R.string.base_url) + getString(R.string.url_query_project_innov);
            mSubmitUrl = getString(R.string.base_url) + getString(R.string.url_add_apply_project_innov);

            startGetProjectDetail();
        }
    }

    private void initEvent(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });

        mFundsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除“.”后面超过2位后的数据
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    mFundsEt.setText(s);
                    mFundsEt.setSelection(s.length());
                }
                //只输入“.”时，前面补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mFundsEt.setText(s);
                    mFundsEt.setSelection(2);
                }

                //如果第一个数字为0，第二个不为点，就不允许输入
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mFundsEt.setText(s.subSequence(0, 1));
                        mFundsEt.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mResetTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                resetTable();
            }
        });

        mSubmitTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                Map<String, String> params = new HashMap<String, String>();

                // The industry is taken from the array by spinner position rather than from the
                // adapter.
                String strIndustry = mListDate[mIndustrySp.getSelectedItemPosition()];
                String strFunds = mFundsEt.getText().toString();
                String strRemark = mRemarkEt.getText().toString();

                // counter reaches 2 only when both industry and funds are present; the remark is
                // optional and not counted.
                int counter = 0;

                if(strIndustry != null && !strIndustry.isEmpty()){
                    params.put("applyIndustry" ,strIndustry);
                    counter ++;

                    if(strFunds != null && !strFunds.isEmpty()){
                        params.put("applyFund", strFunds);
                        counter ++;

                        if(strRemark != null && !strRemark.isEmpty()){
                            params.put("comments", strRemark);
                        }

                        // Submission also needs the loaded detail and user info; without them the
                        // same fill-in toast appears.
                        if(counter == 2 && mJsonDetail != null && mUserName != null && mUserMobile != null){
                            applyProject(params);
                        }else{
                            ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                        }
                    }else{
                        ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                    }
                }else{
                    ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                }
            }
        });
    }

    /**
     * 获取项目详情
     */
    private void startGetProjectDetail(){
        // Returns silently while another request is pending; the flag is cleared in
        // finishDataLoad.
        if(mProcessing) {
            return;
        }else {
            mLoadingView.setVisibility(View.VISIBLE);
            mProcessing = true;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mProjectId);

        // Request code 1 routes a successful response to setUpTable.
        RequestManager.ExtendListener extListener = new ProjectApplyExtendListener(1, false);

        RequestManager.addRequest(new DataRequest(Request.Method.POST, mDetailUrl, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    /**
     * 执行创新精神申请项目
     */
    private void applyProject(Map<String, String> params){
        if(mProcessing) {
            return;
        }else {
            mLoadingView.setVisibility(View.VISIBLE);
            mProcessing = true;
        }

        // optString gives "" for missing keys, so absent detail fields are sent as empty strings.
        params.put("projectCode", mJsonDetail.optString("projectCode"));
        params.put("projectName", mJsonDetail.optString("projectName"));
        params.put("declareType", mJsonDetail.optString("declareType"));
        params.put("applyName", mUserName);
        params.put("applyPhone", mUserMobile);
        // Sent as Date's default text form in the device's local time zone.
        params.put("executeTime", new Date().toString());

        RequestManager.ExtendListener extListener = new ProjectApplyExtendListener(2, false);

        RequestManager.addRequest(new DataRequest(Request.Method.POST, mSubmitUrl, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    /**
     * Runs on every response path (success, failure, null and error) so the spinner hides and
     * requests are allowed again.
     */
    private void finishDataLoad() {
        mLoadingView.setVisibility(View.GONE);
        mProcessing = false;
    }

    /**
     * 填充界面
     * @param jObj
     */
    private void setUpTable(JSONObject jObj){
        // The detail response object itself is stored as the project, so fields such as
        // projectName are read from its top level.
        if(jObj != null){
            mJsonDetail = jObj;

            SharedPreferences preferences = MainApplication.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
            mUserName = preferences.getString("userRealName","");
            mUserMobile = preferences.getString("mobile", "");

            ((TextView)findViewById(R.id.project_name_title_tv))
                    .setText(mJsonDetail.optString("projectName") + getResources().getString(R.string.ti_project_application_title));
            ((TextView)findViewById(R.id.user_name_et)).setText(mUserName);
            ((TextView)findViewById(R.id.user_phone_et)).setText(mUserMobile);
            ((TextView)findViewById(R.id.project_name_et)).setText(mJsonDetail.optString("projectName"));
        }
    }

    /**
     * 重置填写项
     */
    private void resetTable(){
        // Restores the default industry and empties funds and remark; the fields filled from the
        // detail stay as they are.
        mIndustrySp.setSelection(mListDate.length - 1);

        mFundsEt.setText("");

        mRemarkEt.setText("");
    }

    /**
     * 显示对话框
     */
    private void showDialog(){
        // Non-cancelable confirmation: the custom layout is set on the window after show(). Cancel
        // closes the dialog and leaves; confirm opens InnovProjectStateActivity and finishes this
        // screen.
        LinearLayout view = (LinearLayout) LayoutInflater.from(InnovProjectApplyActivity.this).inflate(R.layout.dialog_ti_confirm_msg, null);
        final Dialog dialog = new AlertDialog.Builder(InnovProjectApplyActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCancelable(false);
        TextView dMsgTv = (TextView) view.findViewById(R.id.dialog_msg_tv);
        dMsgTv.setText(getResources().getString(R.string.ti_project_apply_msg));

        view.findViewById(R.id.two_action_ll).setVisibility(View.GONE);
        view.findViewById(R.id.one_action_ll).setVisibility(View.VISIBLE);
        TextView confirmTv = (TextView) view.findViewById(R.id.dialog_confirm_btn);

        view.findViewById(R.id.dialog_cancel_tv).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                exitActivity();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(InnovProjectApplyActivity.this, InnovProjectStateActivity.class);
                startActivity(intent);

                finish();
            }
        });
    }

    /**
     * 离开页面
     */
    private void exitActivity(){
        // Hides the soft keyboard before finishing so it does not stay open over the previous
        // screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        finish();
    }

    /**
     * The request code chooses what a successful response does: 1 fills the form, 2 shows the
     * confirmation dialog.
     */
    private class ProjectApplyExtendListener implements RequestManager.ExtendListener{
        private static final int GET_APPLY_DETAIL = 1;
        private static final int UPDATE_APPLY = 2;

        private int mRequestCode;
        private boolean mClear;

        public ProjectApplyExtendListener(int requestCode, boolean clear){
            mRequestCode = requestCode;
            mClear = clear;
        }

        @Override
        public boolean onJsonResponse(JSONObject response) {
            // A null response only logs and unlocks the form.
            if (response == null) {
                LogUtils.LOGD(TAG, "Skip update adapter data!");
                finishDataLoad();
            }else{
                // A missing or false "success" shows the data-error toast; in either case
                // finishDataLoad runs afterwards.
                if(response.optBoolean("success", false)){
                    switch (mRequestCode){
                        case GET_APPLY_DETAIL:
                            setUpTable(response);
                            break;
                        case UPDATE_APPLY:
                            showDialog();
                            break;
                    }
                }else{
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                finishDataLoad();
            }
            return true;
        }

        @Override
        public boolean onJsonArrayResponse(JSONArray response) {
            // Array responses are not handled by this screen.
            return false;
        }

        @Override
        public boolean onError(VolleyError error) {
            // Unlocks the form on any error; a NetworkError also closes the screen.
            finishDataLoad();
            if (error instanceof NetworkError) {
                finish();
            }
            return false;
        }
    }

}
