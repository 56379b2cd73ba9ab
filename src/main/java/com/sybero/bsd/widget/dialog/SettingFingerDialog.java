/*
 * Asks for a fingerprint and reports the outcome to a FingerDialogListener. create stores the
 * listener and builds a second SettingFingerDialog as the shown window. A back press, the cancel
 * link and running out of tries all go through cancel() on that window, whose cancel listener
 * calls the listener's cancel. A match calls checkAnswer(true) and closes the window with dismiss,
 * which does not fire the cancel listener, so the listener hears one of the two callbacks and not
 * both. The layout is shared with the login check, with the panel-switch button hidden.
 */
package com.sybero.bsd.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.finger.BaseFingerprint;
import com.sybero.bsd.utils.finger.FingerprintIdentify;

/**
 * 设置指纹输入密码弹窗
 */
public class SettingFingerDialog extends Dialog {

    private TextView tv_content;
    private Button submit;
    private EditText password;
    private TextView dialog_cancel;
    private int errorTime = 0;
    private Context context;
    /**
     * The window that is actually shown; create stores its views in this object's fields.
     */
    private SettingFingerDialog passwordDialog;
    /**
     * Called from the shown window's callbacks; create sets it before any of them can fire.
     */
    private FingerDialogListener fingerDialogListener;
    private LinearLayout llPasswolard, llFinger;
    private Button btnChange;
    private TextView msgFinger;
    private FingerprintIdentify mFingerprintIdentify;


    public SettingFingerDialog(Context context) {
        super(context);
        this.context = context;

    }

    public void create(FingerDialogListener fingerDialogListener) {
        this.fingerDialogListener = fingerDialogListener;
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_login_finger_password, null);

        passwordDialog = new SettingFingerDialog(context);
        passwordDialog.setCancelable(false);
        // Android calls this listener for cancel() but not for dismiss(), which is how success and
        // abandonment are told apart.
        passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SettingFingerDialog.this.fingerDialogListener.cancel();
            }
        });
        passwordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // setCancelable(false) turns off the default back handling, so the first back
                // press is made into an explicit cancel to reach the listener.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    passwordDialog.cancel();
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
        llFinger = (LinearLayout) linearLayout.findViewById(R.id.ll_finger);
        btnChange = (Button) linearLayout.findViewById(R.id.btn_change);
        msgFinger = (TextView) linearLayout.findViewById(R.id.msg_finger);
        // Hiding the switch button keeps the user out of the password panel, so this dialog checks
        // fingerprints only.
        btnChange.setVisibility(View.GONE);
        tv_content.setText("");

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.cancel();
            }
        });
        initFinger();

    }


    /**
     * With no enrolled fingerprint, only a hint is shown and no identification starts, so the user
     * can leave only by back or the cancel link. Otherwise three tries run: each miss shows the
     * tries left, a match reports true and dismisses, and running out cancels the window.
     * Exceptions reported by FingerprintIdentify are not acted on here.
     */
    private void initFinger() {
        mFingerprintIdentify = new FingerprintIdentify((Activity) context, new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {

            }
        });
        if (!mFingerprintIdentify.isRegisteredFingerprint()) {
            msgFinger.setText("\n您还未录入指纹，请前往设置指纹内录入指纹.");
        } else {
            msgFinger.setText("\n开始验证，共3次机会，请放置指纹");
            mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
                @Override
                public void onSucceed() {
                    msgFinger.setText("\n验证通过");
                    fingerDialogListener.checkAnswer(true);
                    passwordDialog.dismiss();
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    msgFinger.setText("\n指纹不匹配，剩余机会：" + availableTimes);
                }

                @Override
                public void onFailed() {
                    passwordDialog.cancel();
                }
            });
        }
    }


    /**
     * This class calls checkAnswer only with true; a failed or abandoned check arrives as cancel
     * instead.
     */
    public interface FingerDialogListener {
        void checkAnswer(Boolean passed);

        void cancel();
    }

}
