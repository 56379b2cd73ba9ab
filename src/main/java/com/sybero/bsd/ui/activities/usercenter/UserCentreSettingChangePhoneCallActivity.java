/*
 * Lets the signed-in user replace the mobile number kept in the "mobile" cache entry. The old
 * number is shown masked, and a countdown button requests a verification code for the new number.
 * A second POST then submits the new number, the old number, the hashed login password and the
 * code. Each request is queued through RequestManager under TAG with its own ExtendListener, which
 * maps the server's responseCode to a dialog message. When the change succeeds, the cache entry is
 * overwritten with the new number and the screen closes.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 用户更改手机号码调取更改界面
 */
public class UserCentreSettingChangePhoneCallActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Tag under which both POST requests of this screen are added to RequestManager.
     */
    public static final String TAG = LogUtils
            .makeLogTag(PasswordManagerActivity.class);

    private EditText edtLoginPassword, edtMessage, edtNewPhone;
    private TextView tvOldPhone;
    private Button btnSend;
    /**
     * Countdown button for requesting a code; it receives this activity's onCreate bundle and
     * onDestroy call.
     */
    private TimeButton btnGetMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏深色浅色切换
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_user_centre_setting_change_phone);
        // initTimeButton and initView both look up views, so they must run after setContentView.
        initTimeButton(savedInstanceState);
        initView();
        setupActionBar();
    }

    private void initTimeButton(Bundle savedInstanceState) {
        btnGetMessage = (TimeButton) findViewById(R.id.btn_get_message);
        // The saved-state bundle goes to the TimeButton here, and onDestroy later calls
        // btnGetMessage.onDestroy, so the button follows the activity lifecycle at both ends.
        btnGetMessage.onCreate(savedInstanceState);
        // The length is given as 30 * 1000 = 30000, with the get_captcha string before the count
        // and 秒 after it.
        btnGetMessage.setTextAfter("秒").setTextBefore(getResources().getString(R.string.get_captcha)).setLenght(30 * 1000);
        btnGetMessage.setOnClickListener(this);

    }


    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.user_center_setting));
        //设置返回键监听
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCentreSettingChangePhoneCallActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Each time the screen comes to the front, it is recorded as MainApplication.currActivity,
        // before super.onResume.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView(){
        tvOldPhone = (TextView) findViewById(R.id.tv_old_phone);
        edtNewPhone = (EditText) findViewById(R.id.edt_new_phone);
        edtMessage = (EditText) findViewById(R.id.edt_message);
        edtLoginPassword = (EditText) findViewById(R.id.edt_login_password);
        btnSend = (Button) findViewById(R.id.btn_change);
        btnSend.setOnClickListener(this);

        //原手机号中间四位隐藏为****
        String mobile = CommonUtils.readStringFromCache("mobile");
        // Keeps characters 0-2 and everything from index 7 on, so 13800138000 becomes 138****8000;
        // the cached value must have at least 7 characters for both substring calls.
        tvOldPhone.setText(mobile.substring(0,3) + "****" + mobile.substring(7, mobile.length()));

    }

    @Override
    public void onClick(View v) {

        int v_id = v.getId();

        // Both the code button and the change button share this listener, so the view id picks the
        // action.
        switch (v_id){
            case R.id.btn_get_message:
                // The code is requested for whatever is currently typed in the new-phone field.
                getMessageForCheck(edtNewPhone.getText().toString());
                break;
            case R.id.btn_change:
                    sendChange();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        btnGetMessage.onDestroy();
        super.onDestroy();
    }

    //获取验证码

    
    public void getMessageForCheck(String mobile) {

        // First the format is checked by CheckPhoneUtils, then a number equal to the cached one is
        // rejected. Only a number that passes both is sent.
        if (!CheckPhoneUtils.isCellPhone(mobile)) {
            ToastUtils.showToast(this, "请正确的手机号");
        } else if (mobile.equals(CommonUtils
                .readStringFromCache("mobile"))) {
            ToastUtils.showToast(this, "新手机号与原手机号一致");
        } else {
            // send request
            String url = getString(R.string.base_url)
                    + getString(R.string.url_get_id);

            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);

            RequestManager.ExtendListener extListener = getMessage();

            // A POST with only the mobile parameter; extListener is given to both the JSON
            // response handler (toast alerts) and the default error handler.
            DataRequest request = new DataRequest(
                    Request.Method.POST,
                    url,
                    params,
                    RequestManager.getJsonResponseHandler(
                            extListener,
                            CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(
                            this, extListener), true);

            RequestManager.addRequest(request, TAG);

        }


    }

    private RequestManager.ExtendListener getMessage() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {

                // Only an explicit success=true counts as sent; a missing flag defaults to false.
                if (jObj != null && jObj.optBoolean("success", false)) {

                    com.sybero.bsd.utils.ToastUtils.showToast(UserCentreSettingChangePhoneCallActivity.this, "发送成功");
                } else if (jObj != null && !jObj.toString().equals("{}")) {
                    int errorId = R.string.unknown_error;

                        // For example, responseCode 5 shows message_code_more and 10 shows
                        // error_get_message. Codes 9 or 11 keep the unknown_error default.
                        switch (jObj.optInt("responseCode")) {

                            case 1:
                                errorId = R.string.user_not_exist;
                                break;
                            case 2:
                                errorId = R.string.user_is_in;
                                break;
                            case 3:
                                errorId = R.string.unknown_error;
                                break;
                            case 4:
                                errorId = R.string.code_time_out;
                                break;
                            case 5:
                                errorId = R.string.message_code_more;
                                break;
                            case 6:
                                errorId = R.string.error_data_empty;
                                break;
                            case 7:
                                errorId = R.string.data_not_same;
                                break;
                            case 8:
                                errorId = R.string.no_more_per;
                                break;
                            case 10:
                                errorId = R.string.error_get_message;
                                break;

                        }

                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);

                } else {
                    // error info
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.unknown_error);
                }

                // Every object response returns true here, while the array and error callbacks
                // below return false.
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
     * Only the code and password fields are checked for blanks before sending. The new number goes
     * out as typed.
     */
    private void sendChange(){
        if(CommonUtils.isBlank(edtMessage.getText().toString())){
            ToastUtils.showToast(this,"请获取验证码");
        }else if(CommonUtils.isBlank(edtLoginPassword.getText().toString())){
            ToastUtils.showToast(this,"请输入登录密码");
        }else{
            // send request
            String url = getString(R.string.base_url)
                    + getString(R.string.url_change_phone);

            Map<String, String> params = new HashMap<>();
            params.put("mobile", edtNewPhone.getText().toString());
            // The old number comes from the same cache entry that initView shows masked.
            params.put("oldmobile", CommonUtils.readStringFromCache("mobile"));
            // The login password is passed through SecurityUtil.generateMD5, so the typed text is
            // never put into params directly.
            params.put("password", SecurityUtil.generateMD5(edtLoginPassword.getText().toString()));
            params.put("code", edtMessage.getText().toString());

            // The new number is captured now as a final string, so the success handler caches
            // exactly what was submitted, even if the field is edited before the reply.
            RequestManager.ExtendListener extListener = registerAccount(edtNewPhone.getText().toString());

            DataRequest request = new DataRequest(
                    Request.Method.POST,
                    url,
                    params,
                    RequestManager.getJsonResponseHandler(
                            extListener,
                            CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(
                            this, extListener), true);

            RequestManager.addRequest(request, TAG);
        }
    }


    private RequestManager.ExtendListener registerAccount(final String newPhone) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {

                if (jObj != null && jObj.optBoolean("success", false)) {


                    ToastUtils.showToast(UserCentreSettingChangePhoneCallActivity.this,"您的手机号码已经修改成功");

                    // Overwrites the cached number only after the server confirms, then closes the
                    // screen.
                    CommonUtils.saveStringToCache("mobile",newPhone);

                    UserCentreSettingChangePhoneCallActivity.this.finish();

                } else if (jObj != null && !jObj.toString().equals("{}")) {
                    int errorId = R.string.unknown_error;

                    // The table differs from getMessage: 2 maps to new_mobile_has_exit, 7 maps to
                    // bad, and codes 9 (error_password) and 16 (code_not_exit) are added. Unlisted
                    // codes keep unknown_error.
                    switch (jObj.optInt("responseCode")) {
                        case 1:
                            errorId=	R.string.user_not_exist;
                            break;
                        case 2:
                            errorId=	R.string.new_mobile_has_exit;
                            break;
                        case 3:
                            errorId=	R.string.unknown_error;
                            break;
                        case 4:
                            errorId=	R.string.code_time_out;
                            break;
                        case 5:
                            errorId =R.string.message_code_more;
                            break;
                        case 6:
                            errorId=	R.string.error_data_empty;
                            break;
                        case 7:
                            errorId=	R.string.bad;
                            break;
                        case 8:
                            errorId =R.string.no_more_per;
                            break;
                        case 9:
                            errorId=	R.string.error_password;
                            break;case 10:
                            errorId=	R.string.error_get_message;
                            break;
                        case 16:
                            errorId=	R.string.code_not_exit;
                            break;

                    }

                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);

                } else {
                    // error info
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.unknown_error);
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

}
