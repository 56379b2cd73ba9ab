/*
 * Verifies the device with an SMS code before completing a login. The mobile and password come
 * from Intent extras, or from the cache when no mobile was passed. Tapping get_captcha requests a
 * code, and a successful reply starts a 120-second countdown. Login posts mobile, password, the
 * code and, when present, a push token and location. Three flags (isRequestSent, isTimerStart,
 * isLogin) block duplicate requests, and the response listeners clear them. A successful login
 * saves the user info and opens MainMenuActivity. Leaving by the toolbar arrow or the back key
 * clears the user cache.
 */
package com.sybero.bsd.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LocationUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdValidateActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(IdValidateActivity.class);
    private String mobile;
    private String password;
    private EditText mInputCaptcha;
    private TextView mGetCaptcha;
    /**
     * True from queueing a code request until its JSON reply or error arrives; while true, further
     * get_captcha taps do nothing.
     */
    private boolean isRequestSent;
    /**
     * True while the countdown runs; it also blocks new code requests, so after a successful reply
     * the timer takes over from isRequestSent.
     */
    private boolean isTimerStart;
    private Button mLogin;
    private String getcodeUrl;
    /**
     * Guard that keeps a second login request from being queued; every login listener callback
     * resets it.
     */
    private Boolean isLogin = false;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_validate);

        setupActionBar();
        setupUIComponents();
        initCounter();

        getcodeUrl = getString(R.string.base_url) + getString(R.string.url_getlogincode);
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(getString(R.string.validate_device));
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow clears the cached user data before closing, the same as the
                // back key in onKeyDown.
                MainApplication.removeUserCache();
                IdValidateActivity.this.finish();

            }
        });
    }

    /**
     * 初始化倒计时
     */
    private void initCounter() {
        // 120 000 ms in 1000 ms steps. Each tick shows whole seconds left, for example 119 500 ms
        // displays 119.
        int countDownTime = 120 * 1000;
        timer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCaptcha.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Once the countdown ends, a new code can be requested, the label returns to the
                // get-code text and its color is restored.
                isTimerStart = false;
                mGetCaptcha.setText(getString(R.string.get_captcha));
                mGetCaptcha.setTextColor(getResources().getColor(R.color.refresh_progress_2));
            }
        };
    }

    private void setupUIComponents() {
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");

        // Used when the mobile extra is blank. The password is then also taken from the cache, so
        // both always come from the same source.
        if (CommonUtils.isBlank(mobile)) {
            mobile = CommonUtils.readStringFromCache("mobile");
            password = CommonUtils.readStringFromCache("password");
        }
        ((TextView) findViewById(R.id.mobile)).setText(mobile);
        mInputCaptcha = (EditText) findViewById(R.id.input_captcha);
        mGetCaptcha = (TextView) findViewById(R.id.get_captcha);
        mGetCaptcha.setOnClickListener(this);

        mLogin = (Button) findViewById(R.id.login);
        mLogin.setOnClickListener(this);

        mInputCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login is enabled only at exactly six characters; five or seven disable it again.
                if (s.length() == 6) {
                    mLogin.setEnabled(true);
                } else {
                    mLogin.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_captcha:
                // Both guards must be clear: no code request in flight and no countdown running.
                if (!isRequestSent && !isTimerStart) {
                    String url = getcodeUrl;
                    Map<String, String> params = new HashMap<>();
                    params.put("userName", mobile);
                    RequestManager.ExtendListener extListener = getCaptcharExtendListener();

                    DataRequest cusRequest = new DataRequest(Request.Method.POST,
                            url, params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(this, extListener),
                            false);
                    RequestManager.addRequest(cusRequest, TAG);
                    // Set after queueing; the captcha listener clears it when the reply or error
                    // arrives.
                    isRequestSent = true;
                }
                break;
            case R.id.login:
                sendLoginRequest(mobile, password);
                break;
        }
    }


    private void sendLoginRequest(final String userMobile, final String password) {
        // A tap while a login is pending is ignored until one of the listener callbacks resets
        // isLogin.
        if (!isLogin) {
            isLogin = true;
            String url = getString(R.string.base_url) + getString(R.string.url_login);

            Map<String, String> params = new HashMap<>();
            params.put("mobile", userMobile);
            params.put("password", password);
            params.put("mobileValidateCode", mInputCaptcha.getText().toString());

            //用户推送的deviceToken
            String regId = MainApplication.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE).getString("regId", "");
            if (CommonUtils.isNotBlank(regId))
                params.put("deviceToken", regId);

            //设备位置信息
            BDLocation loc = LocationUtils.INSTANCE.getUserLoc();
            // Sent only when a location is available, as longitude then latitude joined by a
            // comma, for example "120.1,30.2".
            if (loc != null) {
                params.put("location", loc.getLongitude() + "," + loc.getLatitude());
            }

            RequestManager.ExtendListener exListener = getExtendListener(userMobile, password);

            DataRequest cusRequest = new DataRequest(Request.Method.POST,
                    url, params,
                    RequestManager.getJsonResponseHandler(
                            exListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(IdValidateActivity.this,
                            exListener), false);
            RequestManager.addRequest(cusRequest, TAG);
        }
    }

    private RequestManager.ExtendListener getExtendListener(final String userMobile, final String password) {
        return new RequestManager.ExtendListener() {
            // The credentials are captured here so a successful reply can pass them to
            // saveUserInfor.
            String uMobile = userMobile;
            String pswd = password;

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Cleared first so that a login can be retried after any kind of reply.
                isLogin = false;
                if (jObj == null || !jObj.optBoolean("success", false)) {
                    if (jObj == null) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                R.string.server_error);
                    } else {
                        //根据响应码来给用户提供提示
                        int errorId = R.string.unknown_error;
                        // optInt returns 0 when responseCode is missing. 0 and any other unlisted
                        // code keep unknown_error. For example 9 shows wrong_password and 16 shows
                        // not_exit_code.
                        switch (jObj.optInt("responseCode")) {
                            case 4:
                                errorId = R.string.code_time_out;
                                break;
                            case 1:
                                errorId = R.string.user_not_exist;
                                break;
                            case 2:
                                errorId = R.string.user_is_in;
                                break;
                            case 5:
                                errorId = R.string.message_code_more;
                                break;
                            case 6:
                                errorId = R.string.error_data_empty;
                                break;
                            case 7:
                                errorId = R.string.bad_data;
                                break;
                            case 8:
                                errorId = R.string.no_more_per;
                                break;
                            case 9:
                                errorId = R.string.wrong_password;
                                break;
                            case 10:
                                errorId = R.string.error_get_message;
                                break;
                            case 16:
                                errorId = R.string.not_exit_code;
                                break;
                            case 3:
                                errorId = R.string.unknown_error;
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, errorId);
                    }
                } else {
                    //保存用户信息
                    CommonUtils.saveUserInfor(uMobile, pswd, jObj);
                    Intent intent = new Intent(IdValidateActivity.this, MainMenuActivity.class);
                    startActivity(intent);
                }

                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                isLogin = false;
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                isLogin = false;
                return false;
            }
        };
    }

    private RequestManager.ExtendListener getCaptcharExtendListener() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Cleared first so another code can be requested if this reply is a failure.
                isRequestSent = false;
                if (jObj == null || !jObj.optBoolean("success", false)) {
                    if (jObj == null) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG,
                                R.string.server_error);
                    } else {
                        int errorId = R.string.unknown_error;
                        // Failures of the code request are shown as dialogs and map only codes 1,
                        // 3, 5 and 6; every other code shows unknown_error.
                        switch (jObj.optInt("responseCode")) {
                            case 1:
                                errorId = R.string.user_not_exist;
                                break;
                            case 3:
                                errorId = R.string.server_error;
                                break;
                            case 5:
                                errorId = R.string.message_code_more;
                                break;
                            case 6:
                                errorId = R.string.error_data_empty;
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                    }
                } else {
                    // On success the label color changes and the countdown starts, and
                    // isTimerStart then blocks new requests until onFinish.
                    mGetCaptcha.setTextColor(getResources().getColor(R.color.deal_record_symbol_color));
                    timer.start();
                    isTimerStart = true;
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // A network or server error frees the button so the user can ask for a code again.
                isRequestSent = false;
                return false;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the user cache and finishes the activity; every other key goes to
        // the default handling, whose result is returned.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MainApplication.removeUserCache();
                finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
