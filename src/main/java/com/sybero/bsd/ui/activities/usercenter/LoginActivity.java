/*
 * Runs the sign-in screen: phone-and-password login, a follow-up step that asks for an SMS code,
 * and third-party login through QQ or WeChat. A phone login goes through sendLoginRequest and the
 * listener from getExtendListener. If the server answers with responseCode 31, the code row
 * appears, and from then on the login button sends sendMsgRequest instead. For QQ, the SDK calls
 * loginListener, then initOpenidAndToken, then responseComplete, which posts message 11. For
 * WeChat, openWeiXin starts the request, onLog receives the code and startWeiXinLog posts message
 * 12. The handler turns either message into startSSLLogin, which reads the token and user-info
 * fields that were filled just before.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.LoginRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.OnWeiXinLogListern;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CheckPhoneUtils;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.HttpUtils;
import com.sybero.bsd.utils.LocationUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.StatusBarUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.TimeButton;
import com.sybero.bsd.widget.model.QQTokenEntity;
import com.sybero.bsd.widget.model.QQUserInfo;
import com.sybero.bsd.widget.model.WxTokenEntity;
import com.sybero.bsd.widget.model.WxUserInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, OnWeiXinLogListern {
    /**
     * Every request from this screen is queued under this tag through RequestManager.addRequest.
     */
    public static final String TAG = LogUtils.makeLogTag(LoginActivity.class);

    private EditText name;
    private EditText password;
    private TextView forgetPassword;
    private Button login;
    private TextView register;
    private LinearLayout codeLine;
    private TimeButton timeButton;
    private EditText codeVlaue;
    /**
     * Guards against sending two password logins at once. sendLoginRequest sets it to true only
     * after the input passes its checks, and every callback of getExtendListener sets it back to
     * false. sendMsgRequest neither reads nor sets it.
     */
    private Boolean isLogin = false;
    /**
     * Copied from the "code" intent extra in onCreate. The value "noPassWord" prefills the mobile
     * number, clears the cached user and makes onKeyDown swallow the back key.
     */
    private String code;

    /**
     * Request codes for startActivityForResult; onActivityResult only checks REGISTER, and the
     * result of the password-recovery screen (FIND_PSWD) is not examined there.
     */
    private static final int REGISTER = 1;
    private static final int FIND_PSWD = 2;

    private static final int VALIDATE = 3;
    public IWXAPI api;

    /**
     * Created on the first QQ or WeChat tap and reused after that. onResume dismisses it on every
     * resume, and initOpenidAndToken shows it again if it is hidden.
     */
    private Dialog loadDialog;
    /**
     * These four entities are replaced by Gson results from worker-thread or SDK callbacks before
     * message 11 or 12 is posted. startSSLLogin and getSSLListener read them, so each must be set
     * for the login type being handled.
     */
    public WxTokenEntity wxTokenEntity;
    public WxUserInfo wxUserInfo;
    public QQTokenEntity qqTokenEntity;
    public QQUserInfo qqUserInfo;
    /**
     * Built in initView with the no-argument constructor, so it is bound to the thread that runs
     * onCreate. Message 11 starts the QQ server login and message 12 starts the WeChat one, which
     * brings worker-thread results back onto that thread.
     */
    public Handler handler;
    private static QQToken mQQToken;
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.StatusBarLightMode(LoginActivity.this);
        // Instance the tencent with id and application context.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        MainApplication.addNotificationListener(this);
        initView();
        code = getIntent().getStringExtra("code");
        if ("noPassWord".equals(code)) {
            name.setText(CommonUtils.readStringFromCache("mobile"));
            MainApplication.removeUserCache();
        }
        // INVISIBLE hides this row but still keeps its space in the layout, unlike GONE.
        findViewById(R.id.other_login_line).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        super.onResume();
    }

    /**
     * 登陆微信，获取token
     */
    private void startWeiXinLog(String code) {
        final String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET" +
                "&code=" + code + "&grant_type=authorization_code";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpUtils.doHttpsGet(tokenUrl);
                    JSONObject jsonObject = new JSONObject(response);
                    Gson gson = new Gson();
                    if ( wxTokenEntity == null ) {
                        wxTokenEntity = new WxTokenEntity();
                    }
                    // Gson maps the token response onto WxTokenEntity; its access token and openid
                    // build the profile URL on the next line.
                    wxTokenEntity = gson.fromJson(String.valueOf(jsonObject), WxTokenEntity.class);
                    final String openUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + wxTokenEntity.getAccess_token() + "&openid=" + wxTokenEntity.getOpenid();
                    response = HttpUtils.doHttpsGet(openUrl);
                    jsonObject = new JSONObject(response);
                    if ( wxUserInfo == null ) {
                        wxUserInfo = new WxUserInfo();
                    }
                    wxUserInfo = gson.fromJson(String.valueOf(jsonObject), WxUserInfo.class);

                    // Only an empty message is sent; the data travels in the wxTokenEntity and
                    // wxUserInfo fields, which startSSLLogin("2") reads on the handler's thread.
                    handler.sendEmptyMessage(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    private void initView() {
        name = (EditText) findViewById(R.id.login_name);
        password = (EditText) findViewById(R.id.login_password);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        login = (Button) findViewById(R.id.login_btn);
        register = (TextView) findViewById(R.id.register_btn);
        codeLine = (LinearLayout) findViewById(R.id.check_msg_line);
        codeVlaue = (EditText) findViewById(R.id.code_value);
        timeButton = (TimeButton) findViewById(R.id.btn_get_message);
        // The countdown text is the captcha label before and the suffix "秒" after, and the length
        // passed is 120 * 1000 = 120000.
        timeButton.setTextAfter("秒").setTextBefore(getResources().getString(R.string.get_captcha))
                .setLenght(120 * 1000);
        // All clickable views share this activity's onClick, which tells them apart by view id.
        timeButton.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        findViewById(R.id.qq_log).setOnClickListener(this);
        findViewById(R.id.weixin_log).setOnClickListener(this);



        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 11:
                        startSSLLogin("1");
                        break;
                    case 12:
                        startSSLLogin("2");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Sends the third-party identity to base_url plus url_sso_log. Type "2" takes its fields from
     * the WeChat entities and type "1" from the QQ ones; any other type sends nothing. Both
     * branches share the same response listener built by getSSLListener.
     */
    private void startSSLLogin(String type) {
        String urlssl = getString(R.string.base_url) + getString(R.string.url_sso_log);

        if ( "2".equals(type) ) {
            // 微信登陆
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("openId", wxUserInfo.getOpenid());
            params.put("accessToken", wxTokenEntity.getAccess_token());
            params.put("nickName", wxUserInfo.getNickname());
            // WeChat's numeric sex value is sent as it is, turned into a string.
            params.put("sex",""+wxUserInfo.getSex());
            RequestManager.ExtendListener exListener = getSSLListener(type);
            final LoginRequest loginRequest = new LoginRequest(Request.Method.POST, urlssl, params,
                    RequestManager.getJsonResponseHandler(exListener, CommonUtils.ALERT_TYPE.DIALOG),
                    RequestManager.getDefaultErrorHandler(this, exListener));
            RequestManager.addRequest(loginRequest, TAG, true, true);
        } else if ("1".equals(type)) {
            // qq 登陆
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("openId", qqTokenEntity.getOpenid());
            params.put("accessToken", qqTokenEntity.getAccess_token());
            params.put("nickName", qqUserInfo.getNickname());
            // Only the exact QQ gender string "男" gives "1". Any other value, including null
            // (because "男".equals(null) is false), gives "0".
            if ( "男".equals(qqUserInfo.getGender()) ) {
                params.put("sex","1");
            } else {
                params.put("sex","0");
            }
            RequestManager.ExtendListener exListener = getSSLListener(type);
            final LoginRequest loginRequest = new LoginRequest(Request.Method.POST, urlssl, params,
                    RequestManager.getJsonResponseHandler(exListener, CommonUtils.ALERT_TYPE.DIALOG),
                    RequestManager.getDefaultErrorHandler(this, exListener));
            RequestManager.addRequest(loginRequest, TAG, true, true);
        }
    }

    /**
     * Handles the server's answer to a third-party login. If success and bind are both true, it
     * opens BindingLogActivity and this screen stays open. If success is true and bind is not, it
     * saves the user, the openid, the session time and the login type, then finishes with
     * RESULT_OK. A non-null answer without success shows nothing here; only a null answer shows
     * the server-error toast.
     */
    private RequestManager.ExtendListener getSSLListener(final String type) {
        final String typeData = type;
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null && jObj.optBoolean("success", false)) {
                    if ( jObj.optBoolean("bind", false) ) {
                        startActivity(new Intent(LoginActivity.this, BindingLogActivity.class));
                    } else {
                        // The mobile number and password are empty strings because this login
                        // carries no phone credentials.
                        CommonUtils.saveUserInfor("", "", jObj);
                        if ( "1".equals(type) ) {
                            // The openid is taken from the QQ token for type "1" and from the
                            // WeChat profile for any other type.
                            CommonUtils.saveStringToCache("openId", qqTokenEntity.getOpenid());
                        } else {
                            CommonUtils.saveStringToCache("openId", wxUserInfo.getOpenid());
                        }
                        setSessionTimeOut();
                        // Stores "1" for QQ or "2" for WeChat; typeData is the same value as the
                        // captured type.
                        CommonUtils.saveStringToCache("threeLoginType", typeData);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (jObj == null) {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.server_error);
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

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_get_message:
                getCodeMsg();
                break;
            case R.id.login_btn:
                // The code row becomes visible only after a responseCode 31 answer, so later taps
                // send the SMS code as well. In both branches the password is hashed with
                // SecurityUtil.generateMD5 before it leaves this method.
                if (codeLine.isShown())
                    sendMsgRequest(name.getText().toString(),
                            SecurityUtil.generateMD5(password.getText().toString()));
                else
                    sendLoginRequest(name.getText().toString(),
                            SecurityUtil.generateMD5(password.getText().toString()));
                break;
            case R.id.forget_password:
                startActivityForResult(new Intent(this, FindPassWordActivity.class), FIND_PSWD);
                break;
            case R.id.qq_log:
                // The QQ and WeChat buttons share one loading dialog, shown before the SDK flow
                // starts.
                if (loadDialog == null) {
                    loadDialog = DialogUtils.createLoadingDialog(this, "正在登录..请稍后");
                    loadDialog.setCanceledOnTouchOutside(false);
                }
                loadDialog.show();
                loginQQ();
                break;
            case R.id.weixin_log:
                if (loadDialog == null) {
                    loadDialog = DialogUtils.createLoadingDialog(this, "正在登录..请稍后");
                    loadDialog.setCanceledOnTouchOutside(false);
                }
                loadDialog.show();
                openWeiXin();
                break;
            case R.id.register_btn:
                startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER);
                break;
            default:
                break;
        }
    }

    /**
     * 带验证码的登录请求
     */
    private void sendMsgRequest(String name, String password) {
        String url = getString(R.string.base_url) + getString(R.string.url_login);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", name);
        params.put("password", password);
        params.put("mobileValidateCode", codeVlaue.getText().toString());

        // regId is read from the "cache" preferences, defaulting to "". A missing or blank value
        // leaves deviceToken out of the request.
        String regId = MainApplication.getContext().getSharedPreferences(
                "cache", Context.MODE_PRIVATE).getString("regId", "");
        if (CommonUtils.isNotBlank(regId)) {
            params.put("deviceToken", regId);
        }

        BDLocation loc = LocationUtils.INSTANCE.getUserLoc();
        if (loc != null) {
            // The location is sent longitude first, for example a fix at longitude 121.5 and
            // latitude 31.2 gives "121.5,31.2". Without a fix the parameter is left out.
            params.put("location", loc.getLongitude() + "," + loc.getLatitude());
        }
        RequestManager.ExtendListener exListener = getExtendListener(name, password);
        DataRequest loginRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(exListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, exListener), false);
        RequestManager.addRequest(loginRequest, TAG);
    }

    /**
     * 获取验证码
     */
    private void getCodeMsg() {
        // Asks the server to send an SMS code to whatever is in the name field, without checking
        // it locally.
        String getcodeUrl = getString(R.string.base_url) + getString(R.string.url_getlogincode);

        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", name.getText().toString());
        RequestManager.ExtendListener extListener = getCaptcharExtendListener();
        DataRequest dataRequest = new DataRequest(Request.Method.POST, getcodeUrl, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), false);
        RequestManager.addRequest(dataRequest, TAG);
    }

    /**
     * The listener is static and touches no activity state. A success shows nothing; a failure
     * shows a dialog chosen by responseCode.
     */
    private static RequestManager.ExtendListener getCaptcharExtendListener() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null || !jObj.optBoolean("success", false)) {
                    if (jObj == null)
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.server_error);
                    else {
                        int errorId = R.string.unknown_error;
                        // A missing responseCode reads as 0 through optInt and falls to the
                        // default, so the message stays unknown_error.
                        switch (jObj.optInt("responseCode")) {
                            case 6:
                                errorId = R.string.error_data_empty;
                                break;
                            case 1:
                                errorId = R.string.user_not_exist;
                                break;
                            case 3:
                                errorId = R.string.server_error;
                                break;
                            case 5:
                                errorId = R.string.message_code_more;
                                break;
                            default:
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                    }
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
     * 微信登录
     */
    private void openWeiXin() {

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToast("没有安装微信");
            loadDialog.dismiss();
        } else {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            api.sendReq(req);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REGISTER == requestCode && 1 == resultCode && data.getStringExtra("close").equals("0")) {//注册成功
            startActivity(new Intent(this, RegisterSuccessActivity.class));
            sendLoginRequest(CommonUtils.readStringFromCache("mobile"), CommonUtils.readStringFromCache("password"));
        }

        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        if (requestCode == 11101 && resultCode == 0) {
            Tencent.handleResultData(data, loginListener);
        }
    }

    /**
     * 点击登录时做登录操作
     *
     * @param userMobile
     * @param password
     */
    private void sendLoginRequest(String userMobile, String password) {
        if (!isLogin) {
            if (!CheckPhoneUtils.isCellPhone(userMobile))
                ToastUtils.showToast(this, "请填写正确的手机号码");
            else if (password == null || password.equals("d4703f297aedf447c7dd85db46a3d075")) {
                ToastUtils.showToast(this, "请输入密码");
            } else {
                // The flag is set only after validation passes, so rejected input does not block
                // later attempts.
                isLogin = true;
                String url = getString(R.string.base_url) + getString(R.string.url_login);
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", userMobile);
                params.put("password", password);
                String regId = MainApplication.getContext().getSharedPreferences(
                        "cache", Context.MODE_PRIVATE).getString("regId", "");
                if (CommonUtils.isNotBlank(regId)) {
                    params.put("deviceToken", regId);
                }

                BDLocation loc = LocationUtils.INSTANCE.getUserLoc();
                if (loc != null) {
                    params.put("location", loc.getLongitude() + "," + loc.getLatitude());
                }

                final RequestManager.ExtendListener exListener = getExtendListener(userMobile, password);

                // The mobile number and hashed password are published on MainApplication before
                // the request is queued, whether or not the login then succeeds.
                MainApplication.currentMobile = userMobile;
                MainApplication.currentPassword = password;

                final LoginRequest loginRequest = new LoginRequest(Request.Method.POST, url, params,
                        RequestManager.getJsonResponseHandler(exListener, CommonUtils.ALERT_TYPE.DIALOG),
                        RequestManager.getDefaultErrorHandler(this, exListener));
                RequestManager.addRequest(loginRequest, TAG, true, true);
            }
        }
    }

    /**
     * The listener keeps the mobile number and hashed password so that a success can save them
     * with saveUserInfor. Every callback clears isLogin, so a new login becomes possible after any
     * kind of answer.
     */
    private RequestManager.ExtendListener getExtendListener(String userMobile, String password) {
        return new RequestManager.ExtendListener() {
            String uMobile = userMobile;
            String pswd = password;

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                isLogin = false;
                if (jObj != null && jObj.optBoolean("success", false)) {
                    setSessionTimeOut();
                    CommonUtils.saveUserInfor(uMobile, pswd, jObj);
                    setResult(RESULT_OK);
                    finish();
                } else if (jObj != null && jObj.length() != 0) {
                    int errorId = R.string.unknown_error;
                    // The error text is chosen from responseCode. For example, 9 gives
                    // wrong_password and 4 gives code_time_out; codes not listed keep
                    // unknown_error.
                    switch (jObj.optInt("responseCode")) {
                        case 7:
                            errorId = R.string.bad_data;
                            break;
                        case 6:
                            errorId = R.string.error_data_empty;
                            break;
                        case 8:
                            errorId = R.string.no_more_per;
                            break;
                        case 2:
                            errorId = R.string.user_is_in;
                            break;
                        case 1:
                            errorId = R.string.user_not_exist;
                            break;
                        case 9:
                            errorId = R.string.wrong_password;
                            break;
                        case 16:
                            errorId = R.string.not_exit_code;
                            break;
                        case 10:
                            // 短信验证码获取失败
                            errorId = R.string.error_get_message;
                            break;
                        case 4://验证码时间超时
                            errorId = R.string.code_time_out;
                            break;
                        case 3:
                            errorId = R.string.unknown_error;
                            break;
                        case 5:
                            errorId = R.string.message_code_more;
                            break;
                        default:
                            break;
                    }

                    // 31: 需要输入验证码
                    if (31 == jObj.optInt("responseCode")) {
                        codeLine.setVisibility(View.VISIBLE);
                        timeButton.performClick();
                        CommonUtils.showToast("请输入验证码");
                        // Focus is moved only after 100 ms, so the request runs after the
                        // visibility change has been handled and the field can accept focus.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                codeVlaue.setFocusableInTouchMode(true);
                                codeVlaue.requestFocus();
                                codeVlaue.requestFocusFromTouch();
                            }
                        }, 100);
                    } else {
                        // 判断返回错误类型
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, errorId);
                    }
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

    /**
     * 登录QQ登录
     */
    public void loginQQ() {

        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.logout(this);
            mTencent.login(this, "all", loginListener);
        }
    }

    /**
     * Lets only non-null, non-empty responses reach doComplete. The default doComplete, onError
     * and onCancel do nothing, so a failed QQ login leaves the dialog up until onResume closes it.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response)
                return;
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0)
                return;
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
        }
        
        @Override
        public void onCancel() {
        }
    }

    /**
     * The same listener is given to mTencent.login and to the result forwarding in
     * onActivityResult.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
        }
    };

    /**
     * Runs with the QQ login response. It relies on loadDialog having been created by the QQ
     * button tap. After the Gson mapping it gives the openid and token to the SDK. If a key is
     * missing, the JSONException is printed and responseComplete still runs with whatever the SDK
     * already holds.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        if (!loadDialog.isShowing())
            loadDialog.show();
        Gson gson = new Gson();
        if ( qqTokenEntity == null ) {
            qqTokenEntity = new QQTokenEntity();
        }
        qqTokenEntity = gson.fromJson(String.valueOf(jsonObject), QQTokenEntity.class);
        try {
            String openId = jsonObject.getString("openid");
            String accesstoken = jsonObject.getString("access_token");
            String expires_in = jsonObject.getString("expires_in");
            mTencent.setOpenId(openId);
            mTencent.setAccessToken(accesstoken, expires_in);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseComplete();
    }

    /**
     * Requests the QQ profile with the SDK's current token. A completed answer is mapped into
     * qqUserInfo and message 11 is posted; errors and cancellation do nothing, so no server login
     * follows.
     */
    private void responseComplete() {
        QQToken qqToken = mTencent.getQQToken();
        UserInfo info = new UserInfo(this, qqToken);
        info.getUserInfo(new IUiListener() {

            @Override
            public void onComplete(Object response) {
                Gson gson = new Gson();
                if ( qqUserInfo == null ) {
                    qqUserInfo = new QQUserInfo();
                }
                qqUserInfo = gson.fromJson(String.valueOf(response), QQUserInfo.class);

                handler.sendEmptyMessage(11);
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }




    @Override
    public void onLog(String code) {
        if (CommonUtils.isNotBlank(code)) {
            startWeiXinLog(code);
        }

    }



/**
 * Performs an HTTPS GET that trusts the certificate read from the app_pay.cer asset, registered
 * for port 443 on a new HttpClient. It returns the response body, or "" when the status is not 200
 * or anything fails along the way.
 */
String requestHTTPSPage(String mUrl) {
	        String result = "";
	        InputStream ins = null;
	        try {
	            CertificateFactory cerFactory = null;
	            try {
	                ins = getAssets().open("app_pay.cer");// 下载的证书放到项目中的assets目录中
	                cerFactory = CertificateFactory.getInstance("X.509");
	                Certificate cer = cerFactory.generateCertificate(ins);
	                // The key store comes from the "BC" provider as PKCS12, starts empty through
	                // load(null, null) and then holds that one certificate under the alias
	                // "trust".
	                KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
	                keyStore.load(null, null);
	                keyStore.setCertificateEntry("trust", cer);

	                SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);
	                Scheme sch = new Scheme("https", socketFactory, 443);
	                HttpClient mHttpClient = new DefaultHttpClient();
	                mHttpClient.getConnectionManager().getSchemeRegistry().register(sch);

	                BufferedReader reader = null;
	                try {
	                    Log.d(TAG, "executeGet is in,murl:" + mUrl);
	                    HttpGet request = new HttpGet();
	                    request.setURI(new URI(mUrl));
	                    HttpResponse response = mHttpClient.execute(request);

	                    if (response.getStatusLine().getStatusCode() != 200) {
	                        request.abort();

	                    } else {
	                        reader = new BufferedReader(
	                                new InputStreamReader(response.getEntity().getContent()));
	                        StringBuffer buffer = new StringBuffer();
	                        String line = "";
	                        // readLine drops the line breaks, so a body of "a\nb" comes back as
	                        // "ab".
	                        while ((line = reader.readLine()) != null) {
	                            buffer.append(line);
	                        }
	                        result = buffer.toString();
	                        Log.d(TAG, "mUrl=" + mUrl + "\nresult = " + result);
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                } finally {
	                    if (reader != null) {
	                        reader.close();
	                    }
	                }
	            } catch (Exception e) {
	            }
	        } catch (Exception e) {
	        } finally {
	            if (ins != null) {
	                try {
	                    ins.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return result;
	    } 
    
    /**
     * Stores the current epoch milliseconds as a string under "timeOut". Both the password login
     * and the third-party login call it on success.
     */
    private void setSessionTimeOut() {
        String currentMill = System.currentTimeMillis() + "";
        PreferenceUtil.commitString("timeOut", currentMill);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( "noPassWord".equals(code) && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
