/*
 * Shows the outcome of adding a bank card, chosen by the Intent's result extra. A result of 0,
 * which is also the value when the extra is absent, shows the success panel and finishes after
 * three seconds. Any other value shows the failure panel with the reason extra, and the screen
 * closes when the check button is pressed. initView must run before the title and data setup,
 * since both use its views.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.widget.view.ActionTitleLayout;

public class CardAnswerActivity extends BaseActivity {
    private ActionTitleLayout actionTitleLayout;

    private LinearLayout llyt_add_true;
    private LinearLayout llyt_add_false;
    private TextView tv_add_false_reason;

    private Button btn_check;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_answer);
        initView();
        initTite();
        initData();
    }

    private void initData() {
        // A missing result extra counts as success because of the default 0.
        int result = getIntent().getIntExtra("result",0);
        if (result == 0){
            actionTitleLayout.showBack("完成");
            llyt_add_true.setVisibility(View.VISIBLE);
            // The Handler binds to the main thread's looper, so finish() runs there 3000 ms later
            // without any user action.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CardAnswerActivity.this.finish();
                }
            },3000);
        }else {
            actionTitleLayout.showBack("关闭");
            llyt_add_false.setVisibility(View.VISIBLE);
            btn_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardAnswerActivity.this.finish();
                }
            });
            // A missing reason extra gives null, and the TextView shows empty text.
            tv_add_false_reason.setText(getIntent().getStringExtra("reason"));
        }
    }

    private void initTite() {
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setImgGone();
        actionTitleLayout.setTitleText("添加银行卡");
    }

    private void initView() {
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        btn_check = (Button) findViewById(R.id.btn_check);

        llyt_add_false = (LinearLayout) findViewById(R.id.llyt_add_false);
        llyt_add_true = (LinearLayout) findViewById(R.id.llyt_add_true);
        tv_add_false_reason = (TextView) findViewById(R.id.tv_add_false_reason);
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }
}
