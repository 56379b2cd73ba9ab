/*
 * Confirms a submitted loan application: it builds a colour-coded message around the "leftMoney"
 * intent extra and wires three buttons. Each button sets MainApplication.startCode and then opens
 * MainMenuActivity. The main button sets "loan" and finishes this screen, while complete and back
 * set "loanMain" and leave this screen on the stack.
 */
package com.sybero.bsd.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.utils.LogUtils;

public class LoanCreditSuccessActivity extends BaseActivity {
    public static final String TAG = LogUtils.makeLogTag(LoanCreditSuccessActivity.class);
    private Intent intent;
    private TextView successMsg;
    private TextView complete;
    private TextView btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_credit_success);
        setView();
    }

    private void setView() {
        // Keeps the launching intent, whose "leftMoney" extra supplies the amount shown in the
        // message.
        intent = getIntent();
        successMsg = (TextView) findViewById(R.id.success_msg);
        btn = (TextView)findViewById(R.id.btn);
        String money = intent.getStringExtra("leftMoney");
        String firMsg = "您的贷款申请已受理,剩余";
        String proMsg = "贷款额度为";
        String unitMsg = "万";
        String secMsg = ",请在";
        String daysMsg = "3个工作日";
        String contact = "内到我行办理贷款相关手续！若有疑问可咨询我行客户经理.";
        String value = firMsg + proMsg + money + unitMsg + secMsg + daysMsg + contact;
        // The five spans colour the message black, red, black, red, black, so both the amount part
        // and the working-days part stand out.
        SpannableStringBuilder style = new SpannableStringBuilder(value);

        ForegroundColorSpan light1 = new ForegroundColorSpan(this.getResources().getColor(R.color.black));
        ForegroundColorSpan light2 = new ForegroundColorSpan(this.getResources().getColor(R.color.red));
        ForegroundColorSpan light3 = new ForegroundColorSpan(this.getResources().getColor(R.color.black));
        ForegroundColorSpan light4 = new ForegroundColorSpan(this.getResources().getColor(R.color.red));
        ForegroundColorSpan light5 = new ForegroundColorSpan(this.getResources().getColor(R.color.black));
        // Example with money "5": the 12-character prefix, 5-character label, 1-character amount
        // and 1-character unit give amountEnd 19. The 3-character separator gives secEnd 22, and
        // the 5-character days text gives daysEnd 27. The red span therefore covers the label, the
        // amount and the unit.
        int amountEnd = firMsg.length() + proMsg.length() + money.length() + unitMsg.length();
        int secEnd = amountEnd + secMsg.length();
        int daysEnd = secEnd + daysMsg.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing over text inserted at its edges.
        style.setSpan(light1, 0, firMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(light2, firMsg.length(), amountEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(light3, amountEnd, secEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(light4, secEnd, daysEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(light5, daysEnd, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        successMsg.setText(style);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static start code is set before the menu activity is started.
                MainApplication.startCode = "loan";
                Intent intent = new Intent(LoanCreditSuccessActivity.this, MainMenuActivity.class);
                startActivity(intent);
                // Removes this screen so it is not returned to from the menu.
                finish();
            }
        });
        findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the main button, this path does not finish the activity.
                MainApplication.startCode = "loanMain";
                startActivity(new Intent(LoanCreditSuccessActivity.this, MainMenuActivity.class));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.startCode = "loanMain";
                startActivity(new Intent(LoanCreditSuccessActivity.this, MainMenuActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * Installs the toolbar as the support action bar, sets its title, and makes the navigation
     * icon finish this activity.
     */
    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("贷款申请");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanCreditSuccessActivity.this.finish();
            }
        });
    }
}
