/*
 * Locks the app behind a re-check of the signed-in user, by fingerprint or by password, and signs
 * the user out after repeated failures or on cancel. create guards against stacking with the
 * cached flag isDialogShow, then shows a second instance of this class as an uncancelable window
 * and stores its views in this object's fields. The helper methods switch between that window's
 * fingerprint and password panels. A match by either route sets the flag back to "1" and dismisses
 * the window. Three wrong passwords or the cancel link start MainMenuActivity and clear
 * preferences, user cache, session and login state.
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
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.finger.BaseFingerprint;
import com.sybero.bsd.utils.finger.FingerprintIdentify;

/**
 * 登录验证弹窗：指纹或密码校验，失败后退出登录
 */

public class NormalPlayerLoginDialog extends Dialog {
    private Context context;
    private TextView tv_content;
    private Button submit;
    private EditText password;
    private TextView dialog_cancel;
    /**
     * Wrong passwords entered so far; it stays between 0 and 2, since the third miss signs out
     * instead of counting.
     */
    private int errorTime = 0;
    /**
     * The window that is actually shown; the view fields point into its layout, so the helpers
     * work only after create has run.
     */
    private NormalPlayerLoginDialog passwordDialog;
    private LinearLayout llPassword, llFinger;
    private Button btnChange;
    private TextView msgFinger;
    private FingerprintIdentify mFingerprintIdentify;


    public NormalPlayerLoginDialog(Context context) {
        super(context);
        this.context = context;

    }

    public void create() {
        // "0" means a check window is already up, so a second call does nothing; the flag is set
        // before anything is built, and only the success paths reset it to "1".
        if (!CommonUtils.readStringFromCache("isDialogShow").equals("0")) {
            CommonUtils.saveStringToCache("isDialogShow", "0");
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_login_finger_password, null);
            passwordDialog = new NormalPlayerLoginDialog(context);
            passwordDialog.setCancelable(false);
            passwordDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Swallows the first back press, together with setCancelable(false) above, so
                    // the window cannot be left without passing the check or signing out.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            passwordDialog.show();
            passwordDialog.getWindow().setContentView(linearLayout);//注意位置
            passwordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            tv_content = (TextView) linearLayout.findViewById(R.id.msg);
            dialog_cancel = (TextView) linearLayout.findViewById(R.id.cancel_dialog);
            submit = (Button) linearLayout.findViewById(R.id.submit);
            password = (EditText) linearLayout.findViewById(R.id.password);
            llPassword = (LinearLayout) linearLayout.findViewById(R.id.ll_password);
            llFinger = (LinearLayout) linearLayout.findViewById(R.id.ll_finger);
            btnChange = (Button) linearLayout.findViewById(R.id.btn_change);
            msgFinger = (TextView) linearLayout.findViewById(R.id.msg_finger);
            tv_content.setText("");
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The typed text is hashed with MD5 and compared with the cached password
                    // value; on a match the flag returns to "1".
                    if (SecurityUtil.generateMD5(password.getText().toString()).equals(CommonUtils.readStringFromCache("password"))) {
                        CommonUtils.saveStringToCache("isDialogShow", "1");
                        passwordDialog.dismiss();
                        return;
                    }
                    // Trace: the first miss sets errorTime to 1 and shows 2 tries left, the second
                    // sets 2 and shows 1 left, and the third finds errorTime at 2 and signs out.
                    if (errorTime < 2) {
                        errorTime++;
                        tv_content.setText(context.getString(R.string.login_check_error) + "(还剩余" + (2 - errorTime + 1) + "次)");
                        password.setText("");
                    } else if (errorTime >= 2) {
                        // Sign-out starts MainMenuActivity, dismisses the window, then wipes
                        // preferences, user cache and session and marks the user logged out.
                        context.startActivity(new Intent(context, MainMenuActivity.class));
                        passwordDialog.dismiss();
                        PreferenceUtil.removeAll();
                        MainApplication.removeUserCache();
                        RequestManager.resetSession();
                        MainApplication.setLogin(false);
                    }
                }
            });
            // Cancelling counts as a failed check and signs out at once, with the same steps as
            // the third wrong password.
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordDialog.dismiss();
                    context.startActivity(new Intent(context, MainMenuActivity.class));
                    PreferenceUtil.removeAll();
                    MainApplication.removeUserCache();
                    RequestManager.resetSession();
                    MainApplication.setLogin(false);
                }
            });
            password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    CommonUtils.isNotBlank(password.getText().toString());
                    // Submit stays disabled until the field holds at least six characters.
                    if (password.getText().length() >= 6) {
                        submit.setEnabled(true);
                    } else {
                        submit.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // The keyboard's done action submits; returning true consumes every editor
                    // action, not only done.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        submit.performClick();
                    }
                    return true;
                }
            });
            // Lets the user leave fingerprint mode for the password panel; toPassWord also stops a
            // running identification.
            btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPassWord();
                }
            });
            // Fingerprint mode is used only when the stored isNeedFinger preference is "0"; it
            // defaults to "1", which gives the password panel.
            if (PreferenceUtil.getString("isNeedFinger", "1").equals("0")) {
                toFinger();
                initFinger();
            } else {
                toPassWord();
            }
        }
    }

    /**
     * Runs fingerprint identification with three tries. Errors reported by FingerprintIdentify are
     * logged and fall back to the password panel. Missing hardware also falls back, and so does
     * having no enrolled fingerprint, with a hint to enroll one. onNotMatch shows the tries left,
     * onFailed switches to the password panel with a message, and onSucceed resets the flag and
     * dismisses.
     */
    private void initFinger() {
        mFingerprintIdentify = new FingerprintIdentify((Activity) context, new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                Log.i("error", String.valueOf(exception.getMessage()));
                toPassWord();
            }
        });
        msgFinger.setText("\n开始验证，共3次机会，请放置指纹");
        if (!mFingerprintIdentify.isHardwareEnable()) {
            toPassWord();
        } else if (!mFingerprintIdentify.isRegisteredFingerprint()) {
            toPassWord("您未录入指纹请先前往手机设置-指纹，录入手机指纹");
        }
        mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {
                msgFinger.setText("\n验证通过");
                CommonUtils.saveStringToCache("isDialogShow", "1");
                passwordDialog.dismiss();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                msgFinger.setText("\n指纹不匹配，剩余机会：" + availableTimes);
            }

            @Override
            public void onFailed() {
                toPassWord("指纹验证失败");
            }
        });
    }

    /**
     * Shows the password panel and hides the fingerprint one; mFingerprintIdentify is null until
     * initFinger runs, hence the check before cancelling.
     */
    private void toPassWord() {
        llPassword.setVisibility(View.VISIBLE);
        llFinger.setVisibility(View.GONE);
        if (mFingerprintIdentify != null)
            mFingerprintIdentify.cancelIdentify();
    }

    /**
     * Does the same switch as toPassWord(), and also puts msg in the password panel's message
     * line.
     */
    private void toPassWord(String msg) {
        llPassword.setVisibility(View.VISIBLE);
        llFinger.setVisibility(View.GONE);
        tv_content.setText(msg);
        if (mFingerprintIdentify != null)
            mFingerprintIdentify.cancelIdentify();
    }

    /**
     * Shows the fingerprint panel without starting identification; initFinger does that.
     */
    private void toFinger() {
        llPassword.setVisibility(View.GONE);
        llFinger.setVisibility(View.VISIBLE);
    }
}
