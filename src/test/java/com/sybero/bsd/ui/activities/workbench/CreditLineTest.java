/*
 * Runs a customer's credit-line screens end to end. LoanCreditApplyActivity checks purpose, amount
 * and branch in that order and shows a separate toast for each failure. It then hands on to
 * CreditApplyActicity, which loads the code and the profile and files a credit_order. A second
 * filing is refused while the first is still being processed. Given the isGetMoney and data
 * extras, the same first screen becomes a draw screen limited to the amount passed in data.
 */
package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.loanfour.CreditApplyActicity;
import com.sybero.bsd.ui.activities.loanfour.LoanCreditApplyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A customer's credit-line application (LoanCreditApplyActivity, CreditApplyActicity) and a draw on the line. */
public class CreditLineTest extends WorkbenchSteps {

    @Test
    public void applyForACreditLineThenNotTwice() {
        launch("13800000004", "123456");
        LoanCreditApplyActivity apply = start(LoanCreditApplyActivity.class, new Intent(app(), LoanCreditApplyActivity.class));
        awaitCall("loanOrg");
        Spinner use = (Spinner) apply.findViewById(R.id.loan_type);
        // With nothing chosen, the purpose check fails before the amount and branch are looked at.
        apply.findViewById(R.id.submit_loan).performClick();
        assertEquals("请选择贷款用途", ShadowToast.getTextOfLatestToast());
        // Position 3 is refused until a purpose is typed. Position 0, used next, is stored as its
        // own label in loanUseway.
        use.setSelection(3);
        apply.findViewById(R.id.submit_loan).performClick();
        assertEquals("请输入贷款用途", ShadowToast.getTextOfLatestToast());
        use.setSelection(0);
        ((EditText) apply.findViewById(R.id.loan_money)).setText("3");
        apply.findViewById(R.id.submit_loan).performClick();
        assertEquals("请选择网点", ShadowToast.getTextOfLatestToast());
        // pick chooses item 1 of the branch list. Its name is shown in the field, and its org id,
        // o2, goes with the order as assignOrgId.
        pick(apply, R.id.loan_website, 1);
        assertEquals("东关分理处", ((TextView) apply.findViewById(R.id.loan_website)).getText().toString());
        CreditApplyActicity form = tap(apply, R.id.submit_loan, CreditApplyActicity.class);
        awaitCall("credit_code");
        // The applicant form asks for credit_code and then the profile, and its name field is
        // filled only after both.
        awaitCall("loan_loanPersonDetail");
        assertEquals("赵六", ((EditText) form.findViewById(R.id.edit_name)).getText().toString());
        ((Spinner) form.findViewById(R.id.sp_marriage)).setSelection(0);
        ((Spinner) form.findViewById(R.id.sp_house)).setSelection(0);
        ((EditText) form.findViewById(R.id.edit_area_cld)).setText("20");
        form.findViewById(R.id.btn_submit).performClick();
        awaitCall("credit_order");
        assertEquals("您的授信申请提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<JsonObject> orders = state.tables.get("workLoanOrders");
        JsonObject made = orders.get(orders.size() - 1);
        assertEquals("3", made.get("loanMoney").getAsString());
        assertEquals("o2", made.get("assignOrgId").getAsString());
        assertEquals("购买种子", made.get("loanUseway").getAsString());
        assertEquals("赵六", made.get("applyUserName").getAsString());
        // one still in process refuses another
        form.findViewById(R.id.btn_submit).performClick();
        awaitCall("credit_order");
        assertEquals("您已有正在审批中的贷款申请，请勿重复提交", ShadowToast.getTextOfLatestToast());
        assertEquals(orders.size(), state.tables.get("workLoanOrders").size());
    }

    @Test
    public void drawOnTheCreditLineWithinWhatIsLeft() {
        launch("13800000001", "123456");
        LoanCreditApplyActivity draw = start(LoanCreditApplyActivity.class, new Intent(app(), LoanCreditApplyActivity.class)
                .putExtra("isGetMoney", true).putExtra("data", "10"));
        assertEquals("提取金额", ((TextView) draw.findViewById(R.id.credit_title)).getText().toString());
        EditText money = (EditText) draw.findViewById(R.id.loan_money);
        // An amount of 0 is refused as not valid, 12 is refused because it is more than the 10
        // available, and 4 is accepted. Neither refusal sends fetch_credit_order.
        money.setText("0");
        draw.findViewById(R.id.submit_loan).performClick();
        assertEquals("请填写正确金额", ShadowToast.getTextOfLatestToast());
        money.setText("12");
        draw.findViewById(R.id.submit_loan).performClick();
        assertEquals("超出可用金额", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("fetch_credit_order"));
        money.setText("4");
        draw.findViewById(R.id.submit_loan).performClick();
        awaitCall("fetch_credit_order");
        assertEquals("恭喜您，\n您的授信提取已提交至我行。", ShadowToast.getTextOfLatestToast());
        assertTrue(draw.isFinishing());
        // The draw is recorded in creditDraws with the amount as typed, 4, and not as a decimal.
        assertEquals("4", state.tables.get("creditDraws").get(0).get("loanMoney").getAsString());
    }
}
