/*
 * Shows the confirmation screen after sign-up and builds its texts from values read through
 * CommonUtils.readStringFromCache: the mobile number, the account type and, for non-personal
 * accounts, the real name. Its button opens identity verification for personal accounts, and both
 * the button and the finish link close the screen.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.StatusBarUtil;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_success, tv_finish;
    private Button btn_add_person_info;
    private TextView toast;
    private TextView mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_register_success);
        initView();
        initWord();
    }

    /**
     * 功能描述：设置注册成功提示文字
     */
    private void initWord() {
        // Only userType "0" gets the plain message. Any other value puts a greeting with
        // userRealName, the key RegisterActivity adds to the response before saving, in front of
        // the same text.
        if (CommonUtils.readStringFromCache("userType").equals("0")) {
            tv_success.setText("您可以使用注册的手机号码登录艳阳天，如需办理 存款、贷款等业务，须先完善个人信息。");
        } else {
            String edt = "您可以使用注册的手机号码登录艳阳天，如需办理 存款、贷款等业务，须先完善个人信息。";
            String welcome = "亲爱的" + CommonUtils.readStringFromCache("userRealName") + "," +
                    "\n恭喜您成功注册艳阳天！\n";
            tv_success.setText(welcome + edt);
        }
    }

    private void initView() {
        tv_success = (TextView) findViewById(R.id.tv_success);
        btn_add_person_info = (Button) findViewById(R.id.btn_add_person_info);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        btn_add_person_info.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        toast = (TextView) findViewById(R.id.toast);
        // The heading takes the app name from resources.
        toast.setText("恭喜您成功注册" + getResources().getString(R.string.app_name) + "!");
        mobile= (TextView) findViewById(R.id.mobile);
        mobile.setText(CommonUtils.readStringFromCache("mobile"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_person_info:
                //个人信息完善
                if (CommonUtils.readStringFromCache("userType", "0").equals("0")) {
                    startActivity(new Intent(this, AuthenticationActivity.class));
                }
                finish();
                break;
            case R.id.tv_finish:
                finish();
                break;
        }
    }
}
