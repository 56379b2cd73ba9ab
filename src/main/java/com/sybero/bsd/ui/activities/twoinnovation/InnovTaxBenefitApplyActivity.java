/*
 * Shows a tax benefit application form for one project, whose id arrives in the launching intent.
 * On start it POSTs that id to fetch the project detail. A successful reply is kept as mJsonDetail
 * and fills the project name and the applicant fields, which come from the "cache" preferences.
 * Submitting requires the industry, funds, taxpayer name and taxpayer code plus the loaded detail,
 * then POSTs them together with the project and applicant fields. One listener class handles both
 * requests by request code, and mProcessing together with the loading view keeps the two requests
 * from overlapping. A successful submission shows a confirmation dialog that leads on to the
 * project state screen.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import android.app.Activity;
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

public class InnovTaxBenefitApplyActivity extends BaseActivity {
    public static final String TAG = LogUtils.makeLogTag(InnovTaxBenefitApplyActivity.class);

    /**
     * Progress overlay shown while a request runs.
     */
    private View mLoadingView;

    // content start
    private Spinner mIndustrySp;
    private EditText mFundsEt;
    private EditText mTaxPayerNameEt;
    private EditText mTaxPayerCodeEt;
    private EditText mRemarkEt;
    private TextView mResetTv;
    private TextView mSubmitTv;
    // content end

    // data start
    private String mProjectId;
    /**
     * The whole detail response. It stays null until the detail request succeeds, and submission
     * is refused while it is null.
     */
    private JSONObject mJsonDetail;
    // data end

    private boolean mProcessing;
    /**
     * Industry choices shown in the spinner. On submit the selected position indexes straight back
     * into this array, and the last entry is the default selection.
     */
    private String[] mListDate = new String[]{"种植业", "畜牧业", "水产业", "林业", "加工业", "采矿业",
            "商业服务业", "运输业", "非遗文化", "休闲旅游", "电子商务", "养老家政", "其他"};
    private String mDetailUrl;
    private String mSubmitUrl;
    /**
     * setUpTable reads these with "" as the fallback, so they are non-null only once the detail
     * has loaded.
     */
    private String mUserName;
    private String mUserMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innov_tax_benefit_apply);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mLoadingView = findViewById(R.id.loading_circle);
        mIndustrySp = (Spinner) findViewById(R.id.industry_name_sp);
        mFundsEt = (EditText)findViewById(R.id.funds_et);
        mTaxPayerNameEt = (EditText)findViewById(R.id.taxpayer_name_et);
        mTaxPayerCodeEt = (EditText)findViewById(R.id.taxpayer_number_et);
        mRemarkEt = (EditText)findViewById(R.id.remark_et);
        mResetTv = (TextView)findViewById(R.id.reset_tv);
        mSubmitTv = (TextView)findViewById(R.id.submit_tv);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_industry,
                R.id.industry_tv,
                mListDate);
        mIndustrySp.setAdapter(arrayAdapter);
        // Preselects the last industry, the same choice resetTable restores.
        mIndustrySp.setSelection(mListDate.length - 1);
        mIndustrySp.requestFocus();
    }

    private void initData() {
        mProjectId = getIntent().getStringExtra("id");
        // Without a non-empty "id" extra, the URLs stay null and no detail is requested.
        // mJsonDetail then stays null, so submit always shows the fill-all toast.
        if (mProjectId != null && mProjectId.length() > 0) {
            mDetailUrl = getString(R.string.base_url) + getString(R.string.url_query_project_innov);
            mSubmitUrl = getString(R.string.base_url) + getString(R.string.url_add_apply_project_innov);
            startGetProjectDetail();
        }
    }

    private void initEvent() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        mFundsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the amount to two decimals. For "12.345" the length 6, minus 1, minus the
                // dot index 2 gives 3, so the text is cut to subSequence(0, 5), "12.34", and the
                // cursor moves to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        // Calling setText inside onTextChanged fires this watcher again with the
                        // shortened text, which then passes this check.
                        mFundsEt.setText(s);
                        mFundsEt.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only when the field
                // holds just ".". That text becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mFundsEt.setText(s);
                    mFundsEt.setSelection(2);
                }

                // A leading zero followed by anything other than a dot collapses the field to "0".
                // Typing "05" leaves "0", so whole amounts cannot start with zero.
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

        mResetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTable();
            }
        });

        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // The selected position indexes mListDate, whose entries are all non-empty, so the
                // first check below passes whenever an item is selected.
                String applyIndustry = mListDate[mIndustrySp.getSelectedItemPosition()];
                String applyFund = mFundsEt.getText().toString();
                String taxSubName = mTaxPayerNameEt.getText().toString();
                String taxSubCode = mTaxPayerCodeEt.getText().toString();
                String comments = mRemarkEt.getText().toString();

                // Counts the four required fields; comments are optional and not counted. The
                // nested checks stop at the first empty field, each with the same toast.
                int needCount = 0;
                if (applyIndustry != null && !applyIndustry.isEmpty()) {
                    params.put("applyIndustry", applyIndustry);
                    needCount++;
                    if (applyFund != null && !applyFund.isEmpty()) {
                        params.put("applyFund", applyFund);
                        needCount++;
                        if (taxSubName != null && !taxSubName.isEmpty()) {
                            params.put("taxSubName", taxSubName);
                            needCount++;
                            if (taxSubCode != null && !taxSubCode.isEmpty()) {
                                params.put("taxSubCode", taxSubCode);
                                needCount++;
                                if (comments != null && !comments.isEmpty()) {
                                    params.put("comments", comments);
                                }
                                // Also requires the loaded detail and the applicant name and
                                // phone, which setUpTable sets together.
                                if (needCount == 4 && mJsonDetail != null && mUserName != null && mUserMobile != null) {
                                    applyProject(params);
                                } else {
                                    ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                                }
                            } else {
                                ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                            }
                        } else {
                            ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                        }
                    } else {
                        ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                    }
                } else {
                    ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                }
            }
        });
    }

    private void startGetProjectDetail() {
        // Ignored while another request is running.
        if (!mProcessing) {
            mLoadingView.setVisibility(View.VISIBLE);
            mProcessing = true;
            Map<String, String> params = new HashMap<>();
            params.put("id", mProjectId);
            // This request code sends a successful reply to setUpTable.
            RequestManager.ExtendListener extListener = new ProjectApplyExtendListener(ProjectApplyExtendListener.GET_APPLY_DETAIL, false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mDetailUrl, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
        }
    }

    private void applyProject(Map<String, String> params) {
        // mProcessing blocks a second submission while the first is pending.
        if (!mProcessing) {
            mLoadingView.setVisibility(View.VISIBLE);
            mProcessing = true;
            // Project fields are copied from the detail response; optString yields "" for a
            // missing key.
            params.put("projectCode", mJsonDetail.optString("projectCode"));
            params.put("projectName", mJsonDetail.optString("projectName"));
            params.put("declareType", mJsonDetail.optString("declareType"));
            params.put("applyName", mUserName);
            params.put("applyPhone", mUserMobile);
            // executeTime is the device's current time in Date.toString form.
            params.put("executeTime", new Date().toString());
            // This request code makes a successful reply open showDialog.
            RequestManager.ExtendListener extListener = new ProjectApplyExtendListener(ProjectApplyExtendListener.UPDATE_APPLY, false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mSubmitUrl, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
        }
    }

    private void finishDataLoad() {
        mLoadingView.setVisibility(View.GONE);
        mProcessing = false;
    }

    /**
     * Receives the entire response object rather than a nested field, so projectCode, projectName
     * and declareType are read from its top level.
     */
    private void setUpTable(JSONObject jObj) {
        if(jObj != null) {
            mJsonDetail = jObj;
            // The applicant name and mobile come from the "cache" preferences, and a missing value
            // becomes "".
            SharedPreferences pref = MainApplication.getContext().getSharedPreferences("cache",Activity.MODE_PRIVATE);
            mUserName = pref.getString("userRealName", "");
            mUserMobile = pref.getString("mobile", "");

            ((TextView)findViewById(R.id.project_name_title_tv)).setText(mJsonDetail.optString("projectName") +
                    getResources().getString(R.string.ti_tax_benefit_application_title));
            ((TextView)findViewById(R.id.user_name_et)).setText(mUserName);
            ((TextView)findViewById(R.id.user_phone_et)).setText(mUserMobile);
            ((TextView)findViewById(R.id.project_name_et)).setText(mJsonDetail.optString("projectName"));
        }
    }

    /**
     * Restores the editable inputs to their starting state. The project and applicant fields
     * filled from the detail are kept.
     */
    private void resetTable() {
        mIndustrySp.setSelection(mListDate.length - 1);
        mFundsEt.setText("");
        mTaxPayerNameEt.setText("");
        mTaxPayerCodeEt.setText("");
        mRemarkEt.setText("");
    }

    private void showDialog() {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(
                R.layout.dialog_ti_confirm_msg, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show comes before setContentView because the dialog window's content can only be
        // replaced after the dialog has been created. setCancelable(false) stops back presses and
        // outside taps from closing it.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCancelable(false);

        TextView dMsgTv = (TextView)layout.findViewById(R.id.dialog_msg_tv);
        dMsgTv.setText(getResources().getString(R.string.ti_project_apply_msg));
        // Only the one-action row is shown.
        layout.findViewById(R.id.two_action_ll).setVisibility(View.GONE);
        layout.findViewById(R.id.one_action_ll).setVisibility(View.VISIBLE);
        TextView confirmTv = (TextView)layout.findViewById(R.id.dialog_confirm_btn);

        // Cancel closes the dialog and leaves through exitActivity, which also hides the keyboard.
        layout.findViewById(R.id.dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitActivity();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm opens the project state list and finishes this form, so pressing back
                // does not return to the submitted form.
                Intent intent = new Intent(InnovTaxBenefitApplyActivity.this, InnovProjectStateActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Handles the replies to both requests, and mRequestCode decides what a successful reply does.
     * Both onJsonResponse and onError call finishDataLoad, so the loading view is hidden and
     * mProcessing cleared after any reply or error.
     */
    private class ProjectApplyExtendListener implements RequestManager.ExtendListener {

        private int mRequestCode;
        private static final int GET_APPLY_DETAIL = 0x01;
        private static final int UPDATE_APPLY     = 0x02;
        private boolean mClear;

        public ProjectApplyExtendListener(int requestCode, boolean clear) {
            this.mRequestCode = requestCode;
            this.mClear = clear;
        }

        @Override
        public boolean onJsonResponse(JSONObject jObj) {
            if (jObj == null) {
                LogUtils.LOGD(TAG, "Skip update adapter data!");
                finishDataLoad();
            } else {
                // A reply without success set to true shows the data error toast for either
                // request, and finishDataLoad runs in both cases.
                if (jObj.optBoolean("success", false)) {
                    switch (mRequestCode) {
                        case GET_APPLY_DETAIL:
                            setUpTable(jObj);
                            break;
                        case UPDATE_APPLY:
                            showDialog();
                            break;
                        default:
                            // do nothing
                    }
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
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
            // A network failure closes the form, whether it came from the detail request or the
            // submit request.
            if (error instanceof NetworkError) {
                finish();
            }
            return false;
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token before finishing, so the
     * keyboard does not stay over the previous screen.
     */
    private void exitActivity() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        finish();
    }
}
