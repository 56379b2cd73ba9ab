/*
 * Shows a single loan's details, parsed from a JSON string in the "data" intent extra. Name, order
 * number, amount, term, repayment type, creation date and rate go into labels, with fixed prefixes
 * and units.
 */
package com.sybero.bsd.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanDetailsActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(LoanDetailsActivity.class);
    private ActionTitleLayout actionTitleLayout;
    private TextView name;
    private TextView loanId;
    private TextView totalMoney;
    private TextView totalTerm;
    private TextView totalType;
    private TextView totalTime;
    private TextView totalRate;
    private JSONObject content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_details);
        // If the extra does not parse, the stack trace is printed and content keeps its previous
        // value.
        try {
            content = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initView must run first, because setView writes into the labels it looks up.
        initView();
        setView();
    }

    private void setView() {
        // optString returns an empty string for missing keys, so a missing field shows only its
        // prefix or unit, e.g. just the month suffix for an absent loanMonth.
        name.setText(content.optString("productName"));
        loanId.setText("贷款编号:" + content.optString("orderNo"));
        totalMoney.setText(content.optString("loanMoney") + "万元");
        totalTerm.setText(content.optString("loanMonth") + "个月");
        totalType.setText(content.optString("repayType"));
        totalTime.setText(content.optString("createDate"));
        totalRate.setText(content.optString("loanRate") + "%");
    }

    @Override
    protected void onResume() {
        // Records this activity in the application's static field before the superclass resume
        // runs.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        // Hides the default title and image and shows the loan-details title text instead.
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("贷款详情");
        actionTitleLayout.setImgGone();
        name = (TextView) findViewById(R.id.name);
        loanId = (TextView) findViewById(R.id.loan_id);
        totalMoney = (TextView) findViewById(R.id.total_money);
        totalTerm = (TextView) findViewById(R.id.total_term);
        totalType = (TextView) findViewById(R.id.loan_type);
        totalTime = (TextView) findViewById(R.id.loan_time);
        totalRate = (TextView) findViewById(R.id.loan_rate);
    }

}
