/*
 * Covers the credit product flow from the product detail with index 1. With a credit line the form
 * shows the line's rest, refuses an amount above it with a dialog, and stores an order within it,
 * after which a second application is refused. With the user's creditOn set to "0" the credit
 * check is skipped. An account without a credit line is sent to choose a credit product.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoanCreditTest extends LoanSteps {


    /** With a credit line the form opens; above the rest the "信用不足" dialog; within it the order is kept. */
    @Test
    public void borrowWithinCreditLine() {
        LoanProductDetailActivity d = detail("13800000001", 1);
        d.findViewById(R.id.immediate_application).performClick();
        awaitCall("has_loan_order_in_process");
        // Applying first checks for an order in process, then opens this form, which is picked up
        // from the detail's started activities.
        LoanMoneyApplyActivity apply = follow(d, LoanMoneyApplyActivity.class);
        awaitCall("user_credit_money");
        awaitCall("loanOrg");
        // The rest of the credit line, 10, is shown once user_credit_money has answered.
        assertEquals("10", ((TextView) apply.findViewById(R.id.tv_other_data)).getText().toString());
        ((Spinner) apply.findViewById(R.id.loan_type)).setSelection(0);
        ((EditText) apply.findViewById(R.id.loan_money)).setText("12");
        ((EditText) apply.findViewById(R.id.loan_term)).setText("6");
        // the product's single rate is per mille
        assertEquals("6.5‰", ((TextView) apply.findViewById(R.id.loan_rate)).getText().toString());
        // Branch picking is the same dialog as in the non-credit form.
        LoanApplyTest.pickBranch(apply, 0);
        apply.findViewById(R.id.submit_loan).performClick();
        // 12 is above the rest of 10, so the submit is stopped by the insufficient-credit dialog.
        assertEquals("您的信用不足，请重新申请授信",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // Cancelling keeps the form open with its fields, so only the amount has to change.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        ((EditText) apply.findViewById(R.id.loan_money)).setText("6");
        // 6 fits within the rest of 10 and goes out as an order.
        apply.findViewById(R.id.submit_loan).performClick();
        awaitCall("loan_simple_submitorder");
        JsonObject order = state.table("loanOrders").get(0);
        assertEquals("6", order.get("loanMoney").getAsString());
        // Spinner position 0 stores the purpose "生产经营".
        assertEquals("生产经营", order.get("loanUseway").getAsString());
        assertEquals("1", order.get("creditType").getAsString());
        // The order just stored now counts as in process, so a second application from the detail
        // is refused.
        d.findViewById(R.id.immediate_application).performClick();
        awaitCall("has_loan_order_in_process");
        assertEquals("您有未完成的申请，请耐心等待完成后再次申请", ShadowToast.getTextOfLatestToast());
    }

    /** With the bank's credit switch off: no credit check, the order goes out and the form is offered. */
    @Test
    public void borrowWithCreditSwitchOff() {
        // The user's creditOn of "0" turns the bank's credit check off for this account.
        state.users.get("13800000001").addProperty("creditOn", "0");
        LoanProductDetailActivity d = detail("13800000001", 1);
        d.findViewById(R.id.immediate_application).performClick();
        awaitCall("has_loan_order_in_process");
        LoanMoneyApplyActivity apply = follow(d, LoanMoneyApplyActivity.class);
        awaitCall("loanOrg");
        // With the switch off, the remaining credit is never requested.
        assertEquals(0, count("user_credit_money"));
        ((Spinner) apply.findViewById(R.id.loan_type)).setSelection(0);
        ((EditText) apply.findViewById(R.id.loan_money)).setText("6");
        ((EditText) apply.findViewById(R.id.loan_term)).setText("6");
        LoanApplyTest.pickBranch(apply, 0);
        apply.findViewById(R.id.submit_loan).performClick();
        awaitCall("loan_simple_submitorder");
        assertEquals("6", state.table("loanOrders").get(0).get("loanMoney").getAsString());
        // After the submit the dialog offers to complete the applicant's data.
        assertEquals("完善资料可加快审批",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info_add)).getText().toString());
    }

    /** Without a credit line: the toast, and the credit products to choose from. */
    @Test
    public void borrowWithoutCreditLineLeadsToCreditApplication() {
        // The account 13800000004 has no credit line.
        LoanProductDetailActivity d = detail("13800000004", 1);
        d.findViewById(R.id.immediate_application).performClick();
        awaitCall("has_loan_order_in_process");
        assertEquals("您未授信，请先提交授信", ShadowToast.getTextOfLatestToast());
        assertEquals(CreateLoanDialogActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
