/*
 * Lets the user enter an amount and pick one of two payment methods, then opens the success screen
 * with that amount. isPayAli records the choice, and showChooseImg makes exactly one of the two
 * choice markers visible. Submitting with an empty or non-numeric amount shows a toast and stays
 * on this screen.
 */
package com.sybero.bsd.ui.activities.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.InputEdittext;

public class PayChooseActivity extends AppCompatActivity implements View.OnClickListener {
    TextView mChoose1, mChoose2, mPaySubmit;
    RelativeLayout mPayByCard, mPayByAli;
    ImageView mBack;
    InputEdittext moneyET;
    /**
     * Defaults to the mChoose1 option until the bank card row is tapped.
     */
    boolean isPayAli = true;
    String money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_choose);

        initDate();
        initView();
    }

    protected void initDate() {

    }

    protected void initView() {
        mChoose1 = (TextView) findViewById(R.id.shop_pay_choose_img_1);
        mChoose2 = (TextView) findViewById(R.id.shop_pay_choose_img_2);
        mPaySubmit = (TextView) findViewById(R.id.shop_pay_submit);
        moneyET = (InputEdittext) findViewById(R.id.money);
        mPayByCard = (RelativeLayout) findViewById(R.id.pay_by_bankcard);
        mPayByAli = (RelativeLayout) findViewById(R.id.pay_by_ali);
        mBack = (ImageView) findViewById(R.id.back);

        mBack.setOnClickListener(this);
        mPayByCard.setOnClickListener(this);
        mPayByAli.setOnClickListener(this);
        mPaySubmit.setOnClickListener(this);
        moneyET.setDecLen(2);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * mChoose1 marks the pay_by_ali row and mChoose2 marks the bank card row. This method runs
     * only after a row is tapped.
     */
    public void showChooseImg() {
        if (isPayAli) {
            mChoose1.setVisibility(View.VISIBLE);
            mChoose2.setVisibility(View.GONE);
        } else {
            mChoose1.setVisibility(View.GONE);
            mChoose2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pay_by_ali:
                isPayAli = true;
                showChooseImg();
                break;
            case R.id.pay_by_bankcard:
                isPayAli = false;
                showChooseImg();
                break;
            case R.id.shop_pay_submit:
                money = moneyET.getText().toString() + "";
                // Empty or non-numeric input stops here with a prompt to enter the amount, so
                // PaySuccessActivity never receives an invalid amount from this path.
                if (money.equals("") || !CommonUtils.isNumber(money)) {
                    ToastUtils.showShortToast("请输入支付金额");
                    return;
                }
                if (isPayAli) {
                    //TODO 调用支付宝

                }
                // The amount travels as a string extra under the key "money", which
                // PaySuccessActivity reads back. This screen then finishes, so back navigation
                // skips it.
                Intent intent = new Intent(PayChooseActivity.this,PaySuccessActivity.class);
                intent.putExtra("money",money);
                startActivity(intent);
                finish();
                break;
        }
    }
}
