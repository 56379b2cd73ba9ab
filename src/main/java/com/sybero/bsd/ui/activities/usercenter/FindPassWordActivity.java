/*
 * Drives a password-reset screen: the user enters a phone number, asks for an SMS verification
 * code, then submits that code with a new password typed twice. Both buttons route through
 * onClick, which validates the input and posts a form request through RequestManager under TAG.
 * Each request gets its own ExtendListener that turns the server's success flag and responseCode
 * into a toast or dialog. The TimeButton takes the saved state in onCreate and must be released in
 * onDestroy, and a successful reset closes the activity.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CheckPhoneUtils;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.StatusBarUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.TimeButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tag passed with every request this activity queues.
     */
    public static final String TAG = LogUtils.makeLogTag(FindPassWordActivity.class);

    private EditText edt_register_login_name;
    private EditText edt_register_login_password;
    private EditText edt_register_message;
    private EditText edt_register_password_again;
    private Button btn_register;
    private TimeButton btn_get_message;
    /**
     * Set from the "code" field of a successful SMS response; the reset request sends the text
     * typed into edt_register_message instead.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        StatusBarUtil.StatusBarLightMode(this);
        // The saved state goes to the TimeButton's own onCreate before the other views are wired;
        // onDestroy below is its counterpart.
        initTimeButton(savedInstanceState);
        initView();
    }

    private void initTimeButton(Bundle savedInstanceState) {
        btn_get_message = (TimeButton) findViewById(R.id.btn_get_message);
        btn_get_message.onCreate(savedInstanceState);
        btn_get_message
                .setTextAfter("秒")
                .setTextBefore(getResources().getString(R.string.get_captcha))
                .setLenght(30 * 1000);
        btn_get_message.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only on create, so this screen is recorded again after the
        // user returns from another one.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {

        edt_register_login_name = (EditText) findViewById(R.id.edt_register_login_name);
        edt_register_message = (EditText) findViewById(R.id.edt_register_message);
        edt_register_login_password = (EditText) findViewById(R.id.edt_register_login_password);
        edt_register_password_again = (EditText) findViewById(R.id.edt_register_password_again);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        switch (v_id) {
            case R.id.btn_get_message:
                // Only the phone number is needed to request a code.
                getMessageForCheck(edt_register_login_name.getText().toString());
                break;
            case R.id.btn_register:
                // Both passwords are MD5-hashed before validation, so register compares hashes;
                // identical inputs give identical hashes.
                register(edt_register_login_name.getText().toString(),
                        edt_register_message.getText().toString(),
                        SecurityUtil.generateMD5(edt_register_login_password.getText().toString()),
                        SecurityUtil.generateMD5(edt_register_password_again.getText().toString()));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the TimeButton along with the activity.
        btn_get_message.onDestroy();
        super.onDestroy();
    }

    /**
     * 发送验证码
     */
    public void getMessageForCheck(String mobile) {
        // An invalid number shows a toast and sends nothing.
        if (!CheckPhoneUtils.isCellPhone(mobile)) {
            ToastUtils.showToast(this, "请填写正确的手机号码");
            return;
        }
        String url = getString(R.string.base_url) + getString(R.string.url_find_password_message);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        RequestManager.ExtendListener extListener = getMessage();
        // The same listener goes to both the JSON handler and the default error handler, so server
        // replies and network failures reach one object.
        DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), false);
        RequestManager.addRequest(dataRequest, TAG);
    }

    private RequestManager.ExtendListener getMessage() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Failure covers a null body as well as a missing or false "success" flag, since
                // optBoolean defaults to false.
                if (jObj == null || !jObj.optBoolean("success", false)) {
                    // A null or empty object carries no responseCode, so only the generic message
                    // can be shown.
                    if (jObj == null || jObj.toString().equals("{}")) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.unknown_error);
                    } else {
                        int errorId = R.string.unknown_error;

                        // optInt gives 0 for a missing code, which keeps the default
                        // unknown_error. For example, responseCode 10 shows error_get_message and
                        // 2 shows user_is_in.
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
                    }
                } else {
                    // optString gives an empty string if the reply has no "code".
                    code = jObj.optString("code");
                    ToastUtils.showToast(FindPassWordActivity.this, "发送成功");
                }
                // Every object response returns true, whether it succeeded or failed.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array replies and errors return false and are left to RequestManager's handlers.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }

    /**
     * 重置密码
     */
    private void register(String mobile, String message, String password, String passwordAgain) {
        // Checks run in order and stop at the first failure, so only one toast is shown per click.
        if (!CheckPhoneUtils.isCellPhone(mobile)) {
            ToastUtils.showToast(this, "请填写正确的手机号码");
            return;
        }
        if (CommonUtils.isBlank(message)) {
            ToastUtils.showToast(this, "请获取验证码");
            return;
        }
        // Length is taken from the EditText's raw text because password already holds a hash of
        // fixed length.
        if (CommonUtils.isBlank(password) || edt_register_login_password.length() < 6) {
            ToastUtils.showToast(this, "请输入密码，最少6位");
            return;
        }
        if (CommonUtils.isBlank(passwordAgain)) {
            ToastUtils.showToast(this, "请重复输入密码");
            return;
        }
        // Compares the two MD5 hashes built in onClick.
        if (!password.equals(passwordAgain)) {
            ToastUtils.showToast(this, "两次输入的密码不一致");
            return;
        }
        String url = getString(R.string.base_url) + getString(R.string.url_find_password);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The server receives the hash, not the plain password, and "code" is whatever the user
        // typed.
        params.put("password", password);
        params.put("code", message);
        RequestManager.ExtendListener extListener = registerAccount();
        DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), false);
        RequestManager.addRequest(dataRequest, TAG);
    }

    private RequestManager.ExtendListener registerAccount() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null || !jObj.optBoolean("success", false)) {
                    if (jObj == null || jObj.toString().equals("{}")) {
                        // Failures from the reset request use a DIALOG rather than the TOAST used
                        // for the SMS request.
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.unknown_error);
                    } else {
                        int errorId = R.string.unknown_error;

                        // Same mapping as the SMS listener, except that responseCode 16 also maps
                        // to error_get_message.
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
                            case 16:
                                errorId = R.string.error_get_message;
                                break;
                        }

                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                    }
                } else {
                    ToastUtils.showToast(FindPassWordActivity.this,"您的密码已经重置，请重新登录");
                    // After a successful reset the screen closes, so the user returns to the
                    // previous activity to log in again.
                    finish();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // As in the SMS listener, arrays and errors return false for RequestManager to
                // handle.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }
}
