/*
 * Forwards a scanned payment code. onCreate reads RESULT_STRING from the intent, and when it is
 * not blank, onScanned logs it, passes it under the same key to PayChooseActivity and finishes
 * this screen. Without a code the screen stays open with its layout and a back arrow.
 */
package com.sybero.bsd.ui.activities.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

/**
 * 扫码付款: the scan screen of the bottom bar's pay tab. Reading the QR code is the camera's job,
 * which this build does not drive: a code handed in under RESULT_STRING counts as scanned. A
 * scanned code goes on to PayChooseActivity.
 */
public class PayCaptureActivity extends BaseActivity {
    public static final String TAG = LogUtils.makeLogTag(PayCaptureActivity.class);

    /**
     * Extra holding the content of a scanned QR code.
     */
    public static final String RESULT_STRING = "result_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_capture);
        setupActionBar();
        String code = getIntent().getStringExtra(RESULT_STRING);
        // A blank or absent code leaves the activity on screen; only a non-blank one moves on.
        if (CommonUtils.isNotBlank(code)) {
            onScanned(code);
        }
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("扫一扫");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void onScanned(String code) {
        LogUtils.LOGD(TAG, "Scanned: " + code);
        Intent intent = new Intent(this, PayChooseActivity.class);
        // The same key, RESULT_STRING, is reused, so PayChooseActivity reads the code through this
        // class's constant.
        intent.putExtra(RESULT_STRING, code);
        startActivity(intent);
        // Finishing takes the scan screen off the back stack, so going back from PayChooseActivity
        // does not land here.
        finish();
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        // The field is set before super.onResume runs.
        super.onResume();
    }
}
