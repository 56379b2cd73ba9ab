/*
 * Starts each loan result screen directly with the extras its callers put in. Each check confirms
 * the texts come only from those extras, with fixed units and wording added around them.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;

import org.junit.Test;

public class LoanResultScreensTest extends LoanSteps {

    /** The static result screens show what their extras carry; the success screen leads back to the loans. */
    @Test
    public void resultScreensShowTheirExtras() {
        LoanCreditSuccessActivity success = start(LoanCreditSuccessActivity.class,
                new Intent(app(), LoanCreditSuccessActivity.class).putExtra("leftMoney", "6"));
        // The leftMoney extra 6 is placed inside the fixed acceptance message, with 万 after it.
        assertEquals("您的贷款申请已受理,剩余贷款额度为6万,请在3个工作日内到我行办理贷款相关手续！若有疑问可咨询我行客户经理.",
                text(success, R.id.success_msg));
        // Completing leaves MainApplication.startCode as loanMain and starts MainMenuActivity, not
        // a loan screen.
        success.findViewById(R.id.complete).performClick();
        assertEquals("loanMain", MainApplication.startCode);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

        LoanDetailsActivity details = start(LoanDetailsActivity.class, new Intent(app(), LoanDetailsActivity.class)
                .putExtra("data", "{\"productName\":\"农户小额贷款\",\"orderNo\":\"D1001\",\"loanMoney\":\"5\","
                        + "\"loanMonth\":\"12\",\"repayType\":\"等额本息还款\",\"createDate\":\"2026-12-01\",\"loanRate\":\"4.35\"}"));
        // Each JSON field lands in one view: loanMoney 5 becomes 5万元, loanMonth 12 becomes 12个月,
        // loanRate 4.35 becomes 4.35%, and orderNo gets the 贷款编号: prefix.
        assertEquals("[农户小额贷款, 贷款编号:D1001, 5万元, 12个月, 等额本息还款, 2026-12-01, 4.35%]",
                "[" + text(details, R.id.name) + ", " + text(details, R.id.loan_id) + ", " + text(details, R.id.total_money)
                        + ", " + text(details, R.id.total_term) + ", " + text(details, R.id.loan_type) + ", "
                        + text(details, R.id.loan_time) + ", " + text(details, R.id.loan_rate) + "]");

        // Both approval screens show the message extra unchanged.
        ExaminePassActivity pass = start(ExaminePassActivity.class,
                new Intent(app(), ExaminePassActivity.class).putExtra("message", "您的授信已审核通过"));
        assertEquals("您的授信已审核通过", text(pass, R.id.message_value));
        ExaminePassTwoActivity passTwo = start(ExaminePassTwoActivity.class,
                new Intent(app(), ExaminePassTwoActivity.class).putExtra("message", "您的贷款已审核通过"));
        assertEquals("您的贷款已审核通过", text(passTwo, R.id.message_value));
    }
}
