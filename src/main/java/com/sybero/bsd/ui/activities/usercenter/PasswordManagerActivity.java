/*
 * Lets a logged-in user change their password by verifying the cached mobile number with an SMS
 * code. The user first requests a code, then submits the old password, the new password and its
 * confirmation. Local checks run before each POST, and server results come back through
 * ExtendListener callbacks. On success the hashed new password is written to the cache and the
 * screen closes. The mobile number is always re-read from the cache rather than taken from the
 * masked label.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.io.RequestManager.ExtendListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.StatusBarUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.TimeButton;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PasswordManagerActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Log tag that also serves as the queue tag for every request this screen adds to
	 * RequestManager.
	 */
	public static final String TAG = LogUtils
			.makeLogTag(PasswordManagerActivity.class);
	
	private TextView edt_register_login_name;
	
	private EditText edt_register_message;
	
	private EditText edt_register_login_password;
	
	private EditText edt_register_password_again;
	
	private Button btn_register;
	
	private EditText checkPawword;

	private TimeButton btn_get_message;
	
	/**
	 * Set from the "code" field of a successful code-request response; nothing in this class reads
	 * it.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.StatusBarLightMode(PasswordManagerActivity.this);
		setContentView(R.layout.activity_password_manager);
		// The countdown button gets the saved state so it can resume a running countdown after
		// recreation.
		initTimeButton(savedInstanceState);
		initView();
		initTitle();
	}

	private void initTimeButton(Bundle savedInstanceState) {
		btn_get_message = (TimeButton)findViewById(R.id.btn_get_message);
		btn_get_message.onCreate(savedInstanceState);
		// Sets a 30 * 1000 ms, or 30 second, countdown with the "秒" suffix and shows the
		// get_captcha string when idle.
		btn_get_message.setTextAfter("秒").setTextBefore(getResources().getString(R.string.get_captcha)).setLenght(30 * 1000L);
		btn_get_message.setOnClickListener(this);
	}
	
	private void initTitle() {
		ActionTitleLayout  actionTitleLayout = (ActionTitleLayout)findViewById(R.id.action_title_bar);
		actionTitleLayout.showTitle(false);
		actionTitleLayout.setImgGone();
		actionTitleLayout.setTitleText("密码管理");
	}
	
	@Override
	protected void onResume() {
		// Records this screen as the application's current activity on every resume, before the
		// superclass runs.
		MainApplication.currActivity = this;
		super.onResume();
	}

	private void initView() {
		edt_register_login_name = (TextView) findViewById(R.id.edt_register_login_name);
		edt_register_message = (EditText) findViewById(R.id.edt_register_message);

		edt_register_login_password = (EditText) findViewById(R.id.edt_register_login_password);
		edt_register_password_again = (EditText) findViewById(R.id.edt_register_password_again);
		
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		
		// Show the cached mobile number with the middle digits masked
		String mobile = CommonUtils.readStringFromCache("mobile");
		// Masks digits 4 to 7, so "13812345678" shows as "138****5678". The cached number must
		// have at least 7 characters, or substring throws.
		edt_register_login_name.setText(mobile.substring(0, 3)+"****"+mobile.substring(7, mobile.length()));
		checkPawword= (EditText) findViewById(R.id.check_password);
	}

	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		switch (v_id) {
		case R.id.btn_get_message:
			// The code goes to the full cached number, not to the masked text in the label.
			getMessageForCheck(CommonUtils.readStringFromCache("mobile"));
			break;

		case R.id.btn_register:
			// Both password fields are MD5-hashed before validation, so register sees only hashes
			// for them. Its length and confirmation checks re-read the raw EditText contents.
			register( CommonUtils.readStringFromCache("mobile"),edt_register_message.getText().toString(), SecurityUtil.generateMD5(edt_register_login_password.getText().toString()), SecurityUtil.generateMD5(edt_register_password_again.getText().toString()));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the onCreate call on the button so its countdown state is released with the
		// activity.
		btn_get_message.onDestroy();
		super.onDestroy();
	}

	/******************* 发送验证码 ********************/
	private boolean isPhone(String userMobile)
	{
		// Accepts exactly 11 digits: a 1, then 3, 4, 5, 7, 8 or 9, then nine more digits. After 15
		// the third digit may be any digit except 4.
		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(userMobile);
		return m.matches();
	}
	public void getMessageForCheck(String mobile) {
		if (!isPhone(mobile))
		{
			ToastUtils.showToast(this, "请正确的手机号");
			return;
		}
		
		String url = getString(R.string.base_url) + getString(R.string.url_reset_password_message);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		ExtendListener extListener = getMessage();
		// POST with only the mobile number. Successes and errors both end in the listener built by
		// getMessage.
		RequestManager.addRequest(new DataRequest(Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener,CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this,extListener), true), TAG);
	}

	private ExtendListener getMessage() {
		return new ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				// A missing or false "success" counts as failure. An empty object "{}" or a null
				// body falls through to the generic unknown_error dialog.
				if (jObj != null && jObj.optBoolean("success", false)) {
					code=jObj.optString("code");
					ToastUtils.showToast(PasswordManagerActivity.this, "发送成功");
				} else if (jObj != null
						&& !jObj.toString().equals("{}")) {
					int errorId = R.string.unknown_error;
					// Maps server responseCode values to string resources. Codes 10 and 16 share
					// error_get_message, and any unlisted code keeps unknown_error.
					switch (jObj.optInt("responseCode")) {
					case 2:
						errorId = R.string.user_is_in;
						break;
					case 3:
						errorId = R.string.unknown_error;
						break;
					case 5:
						errorId = R.string.message_code_more;
						break;
					case 6:
						errorId = R.string.error_data_empty;
						break;
					case 10:
						errorId=R.string.error_get_message;
						break;
						case 16:
							errorId = R.string.error_get_message;
						break;
					}
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
				} else {
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG,
							R.string.unknown_error);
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

	/************************* 注册 *************************/
	private void register(String mobile, String message, String password, final String passwordAgain) {
		if (!isPhone(mobile)) 
		{
			ToastUtils.showToast(this, "请正确的手机号");
			return;
		}
		
		if (CommonUtils.isBlank(message)) 
		{
			ToastUtils.showToast(this, "请获取验证码");
			return;
		}
		
		// Length checks use the raw fields, since the arguments are fixed-length hashes.
		if (edt_register_login_password.length() < 6) {
			ToastUtils.showToast(this, "请输入正确的原密码");
			return;
		}
		
		if (edt_register_password_again.length() < 6) {
			ToastUtils.showToast(this, "请输入新密码，最少6位");
			return;
		}
		
		// Equal hashes mean the old and new plain passwords are identical, so an unchanged
		// password is refused before any request.
		if (password.equals(passwordAgain)) {
			ToastUtils.showToast(this, "新密码不能与原密码一致");
			return;
		}

		if (CommonUtils.isBlank(checkPawword.getText().toString())) {
			ToastUtils.showToast(this, "请输入确认密码");
			return;
		}
		// Compares the raw new password with the raw confirmation field; the confirmation is never
		// hashed or sent.
		if (!edt_register_password_again.getText().toString().equals(checkPawword.getText().toString())) {
			ToastUtils.showToast(this, "两次输入的新密码不一致");
			return;
		}
		String url = getString(R.string.base_url) + getString(R.string.url_reset_password);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// "password" carries the hashed old password, "newPassword" the hashed new one, and "code"
		// the SMS code the user typed.
		params.put("password", password);
		params.put("newPassword", passwordAgain);
		params.put("code", message);
		ExtendListener extListener = registerAccount(passwordAgain);
		RequestManager.addRequest(new DataRequest(Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener,CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this,extListener), true), TAG);
	}

	private ExtendListener registerAccount(final String passwordAgain) {
		return new ExtendListener() {
			// Keeps the hashed new password so the success branch can cache it after the request
			// finishes.
			String pwd = passwordAgain;
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj != null && jObj.optBoolean("success", false)) {
					ToastUtils.showToast(PasswordManagerActivity.this, "您的密码已经修改成功");
					// The cache stores the MD5 hash under "password", not the plain text. finish()
					// then closes the screen only on success.
					CommonUtils.saveStringToCache("password", pwd);
					finish();
				} else if (jObj != null && !jObj.toString().equals("{}")) {
					int errorId = R.string.unknown_error;
					// Here code 16 maps to code_not_exit, unlike the code request where it shows
					// error_get_message. Code 9 maps to error_password.
					switch (jObj.optInt("responseCode")) {
					case 2:
						errorId = R.string.user_is_in;
						break;
					case 3:
						errorId = R.string.unknown_error;
						break;
						case 16:
							errorId = R.string.code_not_exit;
							break;
						case 4:
							errorId = R.string.code_time_out;
							break;
					case 6:
						errorId = R.string.error_data_empty;
						break;
					case 9:
						errorId = R.string.error_password;
						break;
					case 10:
						errorId=R.string.error_get_message;
						break;
					}
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
				} else {
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG,
							R.string.unknown_error);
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
