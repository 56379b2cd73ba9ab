/*
 * Shows a login check dialog that verifies the user by fingerprint or by password before calling
 * back into the app. The "isDialogShow" cache flag gates it: create() runs only when the flag is
 * not "0", sets it to "0" while the dialog is up, and every exit path sets it back to "1". The
 * instance that create() is called on never shows itself; it builds a second instance as the
 * visible window and keeps the view references and error count in its own fields. The
 * "isNeedFinger" preference picks the starting panel, and the fingerprint panel falls back to the
 * password panel on any failure.
 */
package com.sybero.bsd.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.loanfour.GSCreditApprovalListActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.finger.BaseFingerprint;
import com.sybero.bsd.utils.finger.FingerprintIdentify;

public class WorkLoginCheckCopyDialog extends Dialog {

	private Context context;
	private EditText password;
	private Button submit;
	private TextView tv_content;
	/**
	 * The dialog actually shown; its dismiss() is what every success, failure and cancel path
	 * calls.
	 */
	private WorkLoginCheckCopyDialog passwordDialog;
	/**
	 * Wrong password entries so far; the third wrong entry (when this is already 2) ends the
	 * session instead of allowing another try.
	 */
	private int errorTime=0;
	private TextView dialog_cancel;
	private PasswordLis passwordLis;

	private LinearLayout llPassword;
	private LinearLayout llFinger;
	private Button btnChange;
	private FingerprintIdentify mFingerprintIdentify;
	private TextView msgFinger;
	
	public WorkLoginCheckCopyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void setPassword(PasswordLis password) {
		this.passwordLis=password;
	}

	/**
	 * Must be called on an instance built with an Activity context, because initFinger casts the
	 * context to Activity.
	 */
	public void create() {
		if (!CommonUtils.readStringFromCache("isDialogShow").equals("0")) {
			CommonUtils.saveStringToCache("isDialogShow", "0");
			LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_login_finger_password, null);
			passwordDialog = new WorkLoginCheckCopyDialog(context);
			passwordDialog.setCancelable(false);
			passwordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Swallows only the first back press (repeat count 0), so together with
					// setCancelable(false) the user cannot back out of the check.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						return true;
					}
					return false;
				}
			});
			passwordDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					CommonUtils.saveStringToCache("isDialogShow", "1");
				}
			});
			passwordDialog.show();
			// The inflated layout is installed after show(), so the view lookups below only work
			// after this point.
			passwordDialog.getWindow().setContentView(layout);
			// Dialog windows can block the soft keyboard by default; clearing this flag lets the
			// password field receive input.
			passwordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			tv_content = (TextView) layout.findViewById(R.id.msg);
			dialog_cancel = (TextView) layout.findViewById(R.id.cancel_dialog);
			submit = (Button) layout.findViewById(R.id.submit);
    		password = (EditText) layout.findViewById(R.id.password);
			llPassword = (LinearLayout) layout.findViewById(R.id.ll_password);
			llFinger = (LinearLayout) layout.findViewById(R.id.ll_finger);
			btnChange = (Button) layout.findViewById(R.id.btn_change);
			msgFinger = (TextView) layout.findViewById(R.id.msg_finger);
			tv_content.setText("");
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is hashed and compared with the cached "password" value, so the
					// listener receives the hash, which is the same form the fingerprint path
					// passes on.
					if (SecurityUtil.generateMD5(password.getText().toString()).equals(CommonUtils.readStringFromCache("password"))) {
						CommonUtils.saveStringToCache("isDialogShow", "1");
						if(passwordLis!=null)
						{
							passwordLis.actionBack(SecurityUtil.generateMD5(password.getText().toString()));
						}
						passwordDialog.dismiss();
					}else{
						if (errorTime<2)
						{
							errorTime++;
							// The remaining count is 2 - errorTime + 1: after the first miss
							// errorTime is 1 and it shows 2, after the second it shows 1.
							tv_content.setText(context.getString(R.string.login_check_error)+"(还剩余"+(2-errorTime+1)+"次)");
							//清空密码框的内容
							password.setText("");
						}else if(errorTime>=2)
						{
							passwordDialog.dismiss();
							// Both branches send the user to the main menu and clear the user
							// cache; only the one for activities other than
							// GSCreditApprovalListActivity also sets fristInWork.
							if(MainApplication.currActivity.getClass()!=GSCreditApprovalListActivity.class){
								MainApplication.fristInWork = true;
								CommonUtils.saveStringToCache("isDialogShow", "1");
								// With a missing preference the default "true" applies and the
								// menu opens plainly; any other value sets startCode to
								// "UserCenter" first.
								if("true".equals(PreferenceUtil.getString("true", "true"))){
									context.startActivity(new Intent(context,MainMenuActivity.class));
								}else{
									MainApplication.startCode="UserCenter";
									context.startActivity(new Intent(context,MainMenuActivity.class));
								}
								MainApplication.removeUserCache();
					
							}else{
								MainApplication.removeUserCache();
								CommonUtils.saveStringToCache("isDialogShow", "1");
								if("true".equals(PreferenceUtil.getString("true", "true"))){
									context.startActivity(new Intent(context,MainMenuActivity.class));
								}else{
									MainApplication.startCode="UserCenter";
									context.startActivity(new Intent(context,MainMenuActivity.class));
								}
								MainApplication.removeUserCache();
							}
						}
					}
				}
			});
			// 点击取消
			dialog_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					passwordDialog.dismiss();
						// When "isSingle" is "true" the cancel only dismisses; the dismiss
						// listener still resets "isDialogShow".
						if (!"true".equals(PreferenceUtil.getString("isSingle", "false"))) {
							MainApplication.isDialogCancel = true;	//标识 dialog 取消
							CommonUtils.saveStringToCache("isDialogShow", "1");
							if("true".equals(PreferenceUtil.getString("true", "true"))){
								context.startActivity(new Intent(context,MainMenuActivity.class));
							}else{
								MainApplication.startCode="UserCenter";
								context.startActivity(new Intent(context,MainMenuActivity.class));
							}
						}
				}
			});


			password.addTextChangedListener(new TextWatcher(){
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					CommonUtils.isNotBlank(password.getText().toString());
					// Submit stays disabled until at least 6 characters are typed, so shorter
					// entries never count as a wrong attempt.
					if(password.getText().toString().length()>=6){
						submit.setEnabled(true);
					}else{
						submit.setEnabled(false);
					}
				}
				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
			password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
					if (actionId == EditorInfo.IME_ACTION_DONE){
						submit.performClick();
					}
					// Returning true consumes every editor action, not only Done.
					return true;
				}
			});

			btnChange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toPassWord();
				}
			});

			// Only an explicit "0" starts on the fingerprint panel; the default "1" goes straight
			// to the password panel.
			if (PreferenceUtil.getString("isNeedFinger","1").equals("0")){
				toFinger();
				initFinger();
			}else{
				toPassWord();
			}
    	}
	}

	private void initFinger() {
		// Any exception raised by the fingerprint library moves the user to the password panel
		// rather than leaving the finger panel stuck.
		mFingerprintIdentify = new FingerprintIdentify((Activity) context, new BaseFingerprint.FingerprintIdentifyExceptionListener() {
			@Override
			public void onCatchException(Throwable exception) {
				Log.i("error", String.valueOf(exception.getMessage()));
				toPassWord();
			}
		});
		msgFinger.setText("\n开始验证，共3次机会，请放置指纹");
		// 设备不支持或未录入指纹
		if (!mFingerprintIdentify.isHardwareEnable()) {
			toPassWord();
		} else if (!mFingerprintIdentify.isRegisteredFingerprint()) {
			toPassWord("您未录入指纹请先前往手机设置-指纹，录入手机指纹");
		}
		// Allows 3 scans: each miss reports the remaining count through onNotMatch, and the third
		// miss triggers onFailed.
		mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
			@Override
			public void onSucceed() {
				 msgFinger.setText("\n验证通过");
				CommonUtils.saveStringToCache("isDialogShow", "1");
				if (passwordLis!=null){
					// There is no typed password here, so the cached hash is handed on, matching
					// what the password path passes.
					passwordLis.actionBack(CommonUtils.readStringFromCache("password"));
				}
				passwordDialog.dismiss();
			}
			@Override
			public void onNotMatch(int availableTimes) {
				msgFinger.setText("\n指纹不匹配，剩余机会："+availableTimes);
			}
			@Override
			public void onFailed() {
				toPassWord("指纹验证失败");// 3次失败
			}
		});
	}

	/**
	 * Cancelling identification stops fingerprint listening once the password panel is visible.
	 */
	private void toPassWord() {
		llPassword.setVisibility(View.VISIBLE);
		llFinger.setVisibility(View.GONE);
		if (mFingerprintIdentify != null){
			mFingerprintIdentify.cancelIdentify();
		}
	}
	/**
	 * Same switch as above, but it also puts the reason into the message line of the password
	 * panel.
	 */
	private void toPassWord(String msg) {
		llPassword.setVisibility(View.VISIBLE);
		llFinger.setVisibility(View.GONE);
		tv_content.setText(msg);
		if (mFingerprintIdentify != null){
			mFingerprintIdentify.cancelIdentify();
		}
	}
	private void toFinger() {
		llPassword.setVisibility(View.GONE);
		llFinger.setVisibility(View.VISIBLE);
	}



	/**
	 * 登录密码回调对象
	 * 
	 */
	public interface PasswordLis{
		/**
		 * 
		 * 具体操作，与用户交互
		 * @param password
		 */
		void actionBack(String password);
	}
}
