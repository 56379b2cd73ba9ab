/*
 * Inflates the result layout and sets the toolbar as the action bar with a back icon. The done
 * button and the icon each call finish, and the screen keeps no state and sets no result.
 */
package com.sybero.bsd.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;

/**
 * 支付结果: shown after a payment the server has confirmed. 完成 and back both close it.
 */
public class PayResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        setupActionBar();
        findViewById(R.id.btn_pay_result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        getSupportActionBar().setTitle("支付结果");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Set on every resume, not only on create, so currActivity points here again after another
        // screen was in front.
        MainApplication.currActivity = this;
        super.onResume();
    }
}
