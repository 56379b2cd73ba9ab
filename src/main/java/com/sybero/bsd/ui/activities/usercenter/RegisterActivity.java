/*
 * Runs the sign-up screen: the user enters a mobile number, requests an SMS code, picks a personal
 * or company account and may type an eight-character recommendation code, whose owner's name is
 * looked up and shown as they type. Each server call builds a parameter map, creates a
 * RequestManager.ExtendListener from a factory method, and queues a POST request tagged with TAG.
 * A successful registration saves the augmented response, sets result 1 for the caller and at once
 * sends a login request; that login's success finishes the screen. userType and isSending are
 * shared between the click handlers and the asynchronous listeners.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.LoginRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.MultActivity;
import com.sybero.bsd.utils.CheckPhoneUtils;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LocationUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.StatusBarUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.TimeButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the agreement link, both account-type radio buttons, the SMS
 * button and the register button, and dispatches all of them by view id in onClick.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = LogUtils.makeLogTag(RegisterActivity.class);
    private TimeButton btn_get_message;
    private Button btn_register;
    private EditText edt_register_login_name;
    private EditText edt_register_message;
    private EditText edt_register_login_password;
    private EditText edt_register_password_again;
    private EditText edt_register_login_company;
    private EditText edt_register_login_company_name;

    private TextView view_gone;
    private RadioButton rb_person;
    private LinearLayout ll_register_login_company;
    private LinearLayout ll_register_login_company_name;
    private RadioButton rb_company;
    /**
     * 0 means a personal account and 1 a company account. The radio buttons set it; it is sent as
     * the userType parameter and written into the saved response.
     */
    private int userType = 0;
    /**
     * Holds the code field returned by a successful SMS request.
     */
    private String code;
    /**
     * True while a registration request is pending. register sends nothing more until one of the
     * three registerAccount callbacks resets it, so a double tap on the button sends only one
     * request.
     */
    private Boolean isSending = false;
    private EditText edt_recommendation_code;
    private TextView tv_register_recommendation_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtil.StatusBarLightMode(this);
        // The countdown button gets the saved state so it can restore itself; onDestroy makes the
        // matching onDestroy call.
        initTimeButton(savedInstanceState);
        initView();
        // Must run after initView, because its TextWatcher uses edt_recommendation_code, which
        // stays null until initView assigns it.
        initRegisterName();
    }

    private void initRegisterName() {//注册输入名称框数据展示
        // The recommendation row is made visible here, whatever the layout declares for it.
        findViewById(R.id.ll_recommended_code).setVisibility(View.VISIBLE);
        edt_recommendation_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//监听输入的内容，画面展示内容
                // Only a length of exactly 8 triggers a lookup, one request each time the text
                // reaches that length. Any other length clears the shown name, so typing a ninth
                // character blanks a name found at eight.
                if (edt_recommendation_code.getText().toString().length() == 8) {
                    findName();
                } else {
                    tv_register_recommendation_name.setText("");
                }
            }
        });
    }

    /**
     * 功能描述：注册推荐人名字
     */
    private void findName() {
        String url = getString(R.string.base_url)
                + getString(R.string.url_get_recommend_name);
        Map<String, String> params = new HashMap<String, String>();
        // Cleared before the request so a name from an earlier code never stays beside a new code
        // while the answer is pending.
        tv_register_recommendation_name.setText("");
        params.put("recommendCode", edt_recommendation_code.getText().toString());
        RequestManager.ExtendListener extListener = getRecommendationNameMessage();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
                params, RequestManager.getJsonResponseHandler(extListener,
                CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this,
                extListener), false), TAG);
    }

    private RequestManager.ExtendListener getRecommendationNameMessage() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A missing or false success flag clears the name and shows a toast. A success
                // with an empty recommendName also leaves the field blank.
                if (jObj != null && jObj.optBoolean("success", false)) {
                    String ata = jObj.optString("recommendName");
                    if (ata.length() == 0) {
                        tv_register_recommendation_name.setText("");
                    } else {
                        tv_register_recommendation_name.setText(ata);
                    }

                } else {
                    tv_register_recommendation_name.setText("");
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                            R.string.unknown_error);
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // An array response or a network error also clears the name, so the field only
                // ever shows a name from a successful object response.
                tv_register_recommendation_name.setText("");
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {// 网络请求出错时的处理
                tv_register_recommendation_name.setText("");
                return false;
            }
        };
    }

    /**
     * 功能描述： //初始化倒计时按钮
     *
     * @param savedInstanceState
     */
    private void initTimeButton(Bundle savedInstanceState) {
        btn_get_message = (TimeButton) findViewById(R.id.btn_get_message);
        btn_get_message.onCreate(savedInstanceState);
        // The countdown lasts 30 * 1000 ms, that is 30 seconds. The seconds suffix follows the
        // number, and the captcha label shows before the countdown starts.
        btn_get_message.setTextAfter("秒").setTextBefore(getResources().getString(R.string.get_captcha)).setLenght(30 * 1000L);
        btn_get_message.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Marks this screen as the application's current activity before the base class resumes.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        edt_register_login_name = (EditText) findViewById(R.id.edt_register_login_name);
        edt_register_message = (EditText) findViewById(R.id.edt_register_message);
        edt_register_login_password = (EditText) findViewById(R.id.edt_register_login_password);
        edt_register_password_again = (EditText) findViewById(R.id.edt_register_password_again);
        rb_person = (RadioButton) findViewById(R.id.rb_person);
        rb_company = (RadioButton) findViewById(R.id.rb_company);
        ll_register_login_company = (LinearLayout) findViewById(R.id.ll_register_login_company);
        ll_register_login_company_name = (LinearLayout) findViewById(R.id.ll_register_login_company_name);
        edt_register_login_company = (EditText) findViewById(R.id.edt_register_login_company);
        edt_register_login_company_name = (EditText) findViewById(R.id.edt_register_login_company_name);
        view_gone = (TextView) findViewById(R.id.view_gone);
        btn_register = (Button) findViewById(R.id.btn_register);
        edt_recommendation_code = (EditText) findViewById(R.id.edt_recommendation_code);//推荐码
        tv_register_recommendation_name = (TextView) findViewById(R.id.tv_register_recommendation_name);//展示推荐人名字
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        rb_person.setOnClickListener(this);
        rb_company.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        switch (v_id) {
            case R.id.tv_agreement:
                // Opens the agreement in MultActivity, which receives the extra data set to "1".
                Intent intent=new Intent(this,MultActivity.class);
                intent.putExtra("data","1");
                startActivity(intent);
                break;
            case R.id.btn_get_message:
                getMessageForCheck(edt_register_login_name.getText().toString());
                break;
            case R.id.btn_register:
                // Both password fields are hashed with SecurityUtil.generateMD5 before register
                // sees them, so register compares hashes. Its minimum-length check reads the raw
                // field instead.
                register(edt_register_login_name.getText().toString(), edt_register_message.getText().toString(),
                        SecurityUtil.generateMD5(edt_register_login_password.getText().toString()), SecurityUtil.generateMD5(edt_register_password_again.getText().toString()));
                break;

            case R.id.rb_person:
                // For a personal account, hides both company inputs and their rows and shows
                // view_gone in their place. The company case does the reverse and sets userType to
                // 1.
                userType = 0;
                edt_register_login_company.setVisibility(View.GONE);
                edt_register_login_company_name.setVisibility(View.GONE);
                ll_register_login_company.setVisibility(View.GONE);
                ll_register_login_company_name.setVisibility(View.GONE);
                view_gone.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_company:
                userType = 1;
                view_gone.setVisibility(View.GONE);
                edt_register_login_company.setVisibility(View.VISIBLE);
                edt_register_login_company_name.setVisibility(View.VISIBLE);
                ll_register_login_company.setVisibility(View.VISIBLE);
                ll_register_login_company_name.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the onCreate call made on the countdown button in initTimeButton.
        btn_get_message.onDestroy();
        super.onDestroy();
    }

    /**
     * 功能描述：获取短信验证码
     */
    public void getMessageForCheck(String mobile) {
        // No request is sent unless the number passes CheckPhoneUtils.isCellPhone; otherwise only
        // a toast is shown.
        if (!CheckPhoneUtils.isCellPhone(mobile)) {
            ToastUtils.showToast(this, "请正确的手机号");
        } else {
            String url = getString(R.string.base_url)
                    + getString(R.string.url_register_message);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobile);
            RequestManager.ExtendListener extListener = getMessage();
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
                    params, RequestManager.getJsonResponseHandler(extListener,
                    CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this,
                    extListener), false), TAG);
        }
    }

    private RequestManager.ExtendListener getMessage() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null && jObj.optBoolean("success", false)) {
                    code = jObj.optString("code");
                    ToastUtils.showToast(RegisterActivity.this, "发送成功");
                } else {
                    // An error object is mapped by responseCode: 2, 3, 6 and 10 pick specific
                    // messages, and any other value keeps unknown_error. A null or empty {}
                    // response also shows unknown_error. All of these appear as toasts.
                    if (jObj != null && !jObj.toString().equals("{}")) {
                        int errorId = R.string.unknown_error;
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
                            default:
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, errorId);
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.unknown_error);
                    }

                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {// 网络请求出错时的处理
                return false;
            }
        };
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: phone format, a
     * non-blank SMS code, a raw password of at least 6 characters (so abc12 fails), then matching
     * hashes. Only after all of these pass are the company fields checked and the request sent.
     */
    private void register(String mobile, String message, String password, String password_again) {
        if (!CheckPhoneUtils.isCellPhone(mobile)) {
            ToastUtils.showToast(this, "请正确的手机号");
        } else if (CommonUtils.isBlank(message)) {
            ToastUtils.showToast(this, "请获取验证码");
        } else if (edt_register_login_password.length() < 6) {
            ToastUtils.showToast(this, "请输入密码，最少6位");
        } else if (!password.equals(password_again)) {
            ToastUtils.showToast(this, "两次输入的密码不一致");
        } else {
            if (userType == 1) {//当点击企业时
                // A company account needs a non-blank company name, sent as realName, and a login
                // name of 6 to 16 characters. For example, 5 characters is too short and 17 too
                // long, while 6 and 16 both pass.
                if (CommonUtils.isBlank(edt_register_login_company.getText().toString())) {
                    ToastUtils.showToast(this, "请输入公司");
                    return;
                }
                String loginName = edt_register_login_company_name.getText().toString();
                if (CommonUtils.isBlank(loginName)) {
                    ToastUtils.showToast(this, "请输入登录名");
                    return;
                } else if (loginName.length() < 6) {
                    ToastUtils.showToast(this, "您登录名太短");
                    return;
                } else if (loginName.length() > 16) {
                    ToastUtils.showToast(this, "您登录名太长");
                    return;
                }
            } else {//当点击个人时，清空企业工商名字，登录名
                // Clearing the company fields makes a personal registration send empty name and
                // realName values and later save an empty userRealName.
                edt_register_login_company_name.setText("");
                edt_register_login_company.setText("");
            }

            if (!isSending) {
                isSending = true;
                String url = getString(R.string.base_url)
                        + getString(R.string.url_register);
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("password", password);
                params.put("code", message);
                // userType is sent as text, "0" or "1".
                params.put("userType", userType + "");
                params.put("name", edt_register_login_company_name.getText() + "");
                params.put("realName", edt_register_login_company.getText() + "");
                params.put("recommendCode", edt_recommendation_code.getText().toString());
                // The listener keeps this mobile and hashed password so a successful registration
                // can save them and log in with the same values.
                RequestManager.ExtendListener extListener = registerAccount(mobile, password);
                RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
                        params, RequestManager.getJsonResponseHandler(extListener,
                        CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this,
                        extListener), false), TAG);
            }

        }
    }

    private RequestManager.ExtendListener registerAccount(String mobile, String password) {
        //同意点击注册按钮请求
        return new RequestManager.ExtendListener() {

            String uMobile = mobile;

            String pswd = password;

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Reset first in every callback so the register button works again whatever the
                // outcome.
                isSending = false;
                if (jObj != null && jObj.optBoolean("success", false)) {// 请求成功，保存用户名、密码、用户信息到缓存

                    try {
                        // Adds userType, idCertified "0", and the company field text as
                        // userRealName to the response before it is saved with the credentials. A
                        // JSONException here only prints the stack trace, and saving still goes
                        // ahead.
                        jObj.put("userType", userType + "");
                        jObj.put("idCertified", "0");
                        jObj.put("userRealName", edt_register_login_company.getText() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommonUtils.saveUserInfor(uMobile, pswd, jObj);
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity.this, LoginActivity.class);
                    intent.putExtra("close", "0");
                    // Result code 1 with close "0" is set for the caller, but the screen stays
                    // open until the login that follows succeeds.
                    RegisterActivity.this.setResult(1, intent);
                    // Logs in straight away with the same mobile and hashed password.
                    sendLoginRequest(mobile, password);

                } else {
                    // Uses the same responseCode mapping as the SMS listener plus 16 for a
                    // password error, and shows the message as a dialog rather than a toast.
                    if (jObj != null && !jObj.toString().equals("{}")) {
                        int errorId = R.string.unknown_error;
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
                                errorId = R.string.error_password_error;
                                break;
                            default:
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.unknown_error);
                    }

                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                isSending = false;
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {// 网络请求出错时的处理
                isSending = false;
                return false;
            }
        };
    }

    /**
     * 功能描述：发送登录请求
     *
     * @param userMobile 用户手机号
     * @param password   密码
     */
    private void sendLoginRequest(String userMobile, String password) {
        // Repeats the phone check because the method takes any mobile. A null password, or one
        // equal to the fixed constant, shows the password prompt and sends nothing.
        if (!CheckPhoneUtils.isCellPhone(userMobile)) {
            ToastUtils.showToast(this, "请填写正确的手机号码");
        } else if (password == null || password.equals("d4703f297aedf447c7dd85db46a3d075")) {
            // MD5 of the empty string means no password was entered
            ToastUtils.showToast(this, "请输入密码");
        } else {

            String url = getString(R.string.base_url)
                    + getString(R.string.url_login);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", userMobile);
            params.put("password", password);
            SharedPreferences sp = MainApplication.getContext()
                    .getSharedPreferences("cache", Context.MODE_PRIVATE);
            // The regId stored in the private cache preferences is sent as deviceToken only when
            // it is non-blank, so a device without one logs in without that parameter.
            String regId = sp.getString("regId", "");
            if (CommonUtils.isNotBlank(regId)) {
                params.put("deviceToken", regId);
            }
            // Location is sent as longitude then latitude joined by a comma; for example, 116.4
            // and 39.9 give "116.4,39.9". When there is no location the parameter is left out.
            BDLocation loc = LocationUtils.INSTANCE.getUserLoc();
            if (loc != null) {
                params.put("location", loc.getLongitude() + ","
                        + loc.getLatitude());
            }
            RequestManager.ExtendListener exListener = getExtendListener(userMobile, password);
            // The current credentials are stored on MainApplication before the request is queued,
            // not after it succeeds.
            MainApplication.currentMobile = userMobile;
            MainApplication.currentPassword = password;
            // Login uses LoginRequest rather than DataRequest and reports errors as dialogs.
            LoginRequest loginRequest = new LoginRequest(Request.Method.POST, url,
                    params, RequestManager.getJsonResponseHandler(exListener,
                    CommonUtils.ALERT_TYPE.DIALOG), RequestManager.getDefaultErrorHandler(this,
                    exListener));
            RequestManager.addRequest(loginRequest, TAG);
        }
    }

    /**
     * Builds the login listener; uMobile and pswd hold the values it saves on success.
     */
    private RequestManager.ExtendListener getExtendListener(String userMobile, String password) {
        return new RequestManager.ExtendListener() {
            String uMobile = userMobile;
            String pswd = password;

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null && jObj.optBoolean("success", false)) {
                    // On success the login response is saved with the credentials and the screen
                    // closes, returning the result set after registration.
                    CommonUtils.saveUserInfor(uMobile, pswd, jObj);
                    finish();

                } else {
                    if (jObj != null && jObj.length() != 0) {
                        switch (jObj.optInt("responseCode")) {
                            default:
                                break;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {// 网络请求出错时的处理
                return false;
            }
        };
    }
}
