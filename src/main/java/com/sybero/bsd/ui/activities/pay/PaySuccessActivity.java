/*
 * Shows the paid amount passed in the "money" extra, and closes when either the back icon or the
 * submit button is tapped.
 */
package com.sybero.bsd.ui.activities.pay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.bsd.R;

public class PaySuccessActivity extends AppCompatActivity implements View.OnClickListener {
    TextView moneyTV, submit;
    String money;
    ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // initDate runs first because initView puts the money string into moneyTV.
        initDate();
        initView();
    }

    protected void initDate() {
        // Appends the currency unit to the extra. For example, "12.5" becomes "12.5元". If the
        // extra is missing, Java string concatenation turns the null into the text "null" before
        // the unit.
        money = getIntent().getStringExtra("money") + "元";
    }

    protected void initView() {

        moneyTV = (TextView) findViewById(R.id.money);
        submit = (TextView) findViewById(R.id.submit);
        mBack = (ImageView) findViewById(R.id.back);

        mBack.setOnClickListener(this);
        submit.setOnClickListener(this);

        moneyTV.setText(money);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Both buttons only close this screen. Because PayChooseActivity finished itself when it
        // opened this one, closing returns to whatever screen came before the payment choice.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                finish();
                break;
        }
    }
}
