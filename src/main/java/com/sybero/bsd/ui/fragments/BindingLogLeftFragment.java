/*
 * Collects a phone number, an SMS verification code, a password typed twice and an optional
 * recommendation code, and hands them to its host through checkData and the getter methods.
 * Tapping the countdown button checks the phone number and POSTs it to the register-message URL,
 * and the JSON reply becomes a toast. Typing exactly eight characters into the recommendation box
 * POSTs that code to look up a name shown beside it; any other length clears the label. All
 * requests go through RequestManager tagged with TAG, and their replies come back to
 * ExtendListener callbacks built by private factory methods.
 */
package com.sybero.bsd.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CheckPhoneUtils;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.TimeButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindingLogLeftFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is available
     * when the button click and the toasts use it.
     */
    private Context context;
    private EditText phone;
    private EditText codeMessage;
    private TimeButton btn_get_message;
    private EditText password, checkPassword;

    /**
     * Root view inflated in onCreateView; every findViewById in this class goes through it, so it
     * must be set before initView, initTimeButton and initRegisterName run.
     */
    private View v;
    public static final String TAG = LogUtils.makeLogTag(BindingLogLeftFragment.class);


    private TextView tvRegisterRecommendationName;
    private EditText edtRecommendationcode;
    /**
     * Filled from the "code" field of a successful SMS-request reply in getMessage.
     */
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_bind_log_left, container, false);
        // initView must come first, because initRegisterName attaches its watcher to
        // edtRecommendationcode, which initView looks up.
        initView();
        initTimeButton(savedInstanceState);
        initRegisterName();
        return v;
    }


    private void initView() {
        phone = (EditText) v.findViewById(R.id.phone);
        codeMessage = (EditText) v.findViewById(R.id.message_code);
        password = (EditText) v.findViewById(R.id.password);
        checkPassword = (EditText) v.findViewById(R.id.check_password);

        edtRecommendationcode = (EditText) v.findViewById(R.id.edt_recommendation_code);
        tvRegisterRecommendationName = (TextView) v.findViewById(R.id.tv_register_recommendation_name);
    }


    private void initRegisterName() {
        // Shows the recommendation row before wiring its text watcher.
        v.findViewById(R.id.ll_recommended_code).setVisibility(View.VISIBLE);
        edtRecommendationcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 8 starts a lookup. With 7 characters the label is
                // cleared, the 8th character sends a request, and a 9th clears the label again.
                if (edtRecommendationcode.getText().toString().length() == 8)
                    findName();
                else tvRegisterRecommendationName.setText("");
            }
        });
    }

    private void findName() {
        String url = getString(R.string.base_url) + getString(R.string.url_get_recommend_name);
        Map<String, String> params = new HashMap<>();
        // Clears the previous name right away, so a stale name is not shown while the new request
        // is in flight.
        tvRegisterRecommendationName.setText("");
        params.put("recommendCode", edtRecommendationcode.getText().toString());
        RequestManager.ExtendListener extListener = getRecommendationNameMessage();
        RequestManager.addRequest(new DataRequest(
                Request.Method.POST
                , url, params
                , RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST)
                , RequestManager.getDefaultErrorHandler(getActivity(), extListener)
                , false), TAG);

    }

    private RequestManager.ExtendListener getRecommendationNameMessage() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Shows the name only when the reply has success true and a non-empty
                // recommendName. A missing or failed reply clears the label and shows the
                // unknown-error toast.
                if (jObj != null && jObj.optBoolean("success", false)) {

                    String data = jObj.optString("recommendName");
                    if (data.length() == 0) {
                        tvRegisterRecommendationName.setText("");

                    } else {

                        tvRegisterRecommendationName.setText(data);
                    }
                } else {

                    tvRegisterRecommendationName.setText("");
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.unknown_error);
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // An array reply, or an error in the next callback, just clears the label and
                // returns false.
                tvRegisterRecommendationName.setText("");
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                tvRegisterRecommendationName.setText("");
                return false;
            }
        };
    }


    private void initTimeButton(Bundle savedInstanceState) {
        btn_get_message = (TimeButton) v.findViewById(R.id.btn_get_message);
        // Passes the saved instance state to the button before its texts and length are set.
        btn_get_message.onCreate(savedInstanceState);
        // The length passed is 30 * 1000 = 30000. The before-text comes from the get_captcha
        // string resource.
        btn_get_message.setTextAfter("秒").setTextBefore(getResources().getString(R.string.get_captcha)).setLenght(30 * 1000);
        btn_get_message.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the attached context for toasts and as the error handler's context in
        // getMessageForCheck.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Only the countdown button is registered with this listener, in initTimeButton.
        switch (v.getId()) {
            case R.id.btn_get_message:
                String mobile = phone.getText().toString();
                getMessageForCheck(mobile);
                break;
        }
    }

    public void getMessageForCheck(String mobile) {
        // An invalid number only shows a toast and sends nothing.
        if (!CheckPhoneUtils.isCellPhone(mobile)) {
            ToastUtils.showToast(context, "请正确的手机号");
        } else {
            String url = getString(R.string.base_url) + getString(R.string.url_register_message);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            RequestManager.ExtendListener extListener = getMessage();
            RequestManager.addRequest(new DataRequest(
                    Request.Method.POST
                    , url, params
                    , RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST)
                    , RequestManager.getDefaultErrorHandler(context, extListener)
                    , false), TAG);
        }

    }

    private RequestManager.ExtendListener getMessage() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Chooses among three outcomes. success true stores "code" and shows a toast. Any
                // other non-empty object maps its responseCode to a message. A null reply or "{}"
                // gets the generic unknown-error toast.
                if (jObj != null && jObj.optBoolean("success", false)) {

                    code = jObj.optString("code");
                    ToastUtils.showToast(context, "发送成功");
                } else if (jObj != null && !jObj.toString().equals("{}")) {
                    int errorId = R.string.unknown_error;
                    // A responseCode that is missing (optInt gives 0) or not listed, such as 5,
                    // keeps unknown_error. For example, {"success":false,"responseCode":2} gives
                    // the user_is_in message.
                    switch (jObj.optInt("responseCode")) {
                        case 2:
                            errorId = R.string.user_is_in;
                            break;
                        case 3:
                            errorId = R.string.unknown_error;
                            break;
                        case 6:
                            errorId = R.string.error_data_empty;
                            break;
                        case 10:
                            errorId = R.string.error_get_message;
                            break;
                    }
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, errorId);
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.unknown_error);
                }
                return true;

            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }


    /**
     * Checks in a fixed order and stops at the first failure, which shows its own toast. A
     * 5-character code, for instance, fails the second check even if the passwords are empty.
     */
    public boolean checkData() {
        if (!CheckPhoneUtils.isCellPhone(phone.getText().toString())) {
            ToastUtils.showToast(context, "请正确的手机号");
        } else if (codeMessage.length() != 6) {
            ToastUtils.showToast(context, "请输入正确验证码");
        } else if (password.length() == 0 || checkPassword.length() == 0) {
            ToastUtils.showToast(context, "请输入密码");
        } else if (password.getText().toString().equals(checkPassword.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * The getters return the current text of the same fields that checkData validates.
     */
    public String getLoginName() {
        return phone.getText().toString();
    }


    public String getLoginCode() {
        return codeMessage.getText().toString();
    }


    public String getLogPassword() {
        return password.getText().toString();
    }

    public String getRecommondCode() {
        return edtRecommendationcode.getText().toString();
    }

}
