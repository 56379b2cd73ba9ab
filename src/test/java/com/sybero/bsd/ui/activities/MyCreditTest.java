/*
 * Seeds a credit order of 10 and a loan of 4 for one account. It then opens the credit screen and
 * checks its totals, the breakdown dialog and the credit application list.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.fragments.loanfour.CreditLoanUserCentreFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class MyCreditTest extends LoanSteps {

    /** The credit line's total, rest and use (less what was borrowed), its parts, and the credit applications. */
    @Test
    public void myCreditShowsTotalsPartsAndApplications() {
        order("13800000001", "c1", "2", "10", "40");
        order("13800000001", "p102", "1", "4", "10");
        launch("13800000001", "123456");
        runCreditUpdateService();
        // After the cached login, the product list goes out with creditFlag 1 for this account,
        // unlike 0 in LoanProductsTest.
        assertEquals("1", state.lastCall("loan_product_list").get("creditFlag"));
        // the user centre's "loan_amount" entry starts this screen
        LoanAmountShowActivity credit = start(LoanAmountShowActivity.class, new Intent(app(), LoanAmountShowActivity.class));
        awaitCall("user_credit_money");
        awaitCall("business_userCenterloanList");
        // The rest is the credit total less the borrowed loan: 10 minus 4 gives 6, and 4 shows as
        // used.
        assertEquals("10万元", text(credit, R.id.title_one));
        assertEquals("6万元", text(credit, R.id.title_two));
        assertEquals("4万元", text(credit, R.id.title_three));
        credit.findViewById(R.id.rl_content).performClick();
        assertEquals("[农户授信, 10, 6, 4]",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.ll_content)).toString());
        // Type 2 asks for credit applications only, so the loan of 4 is not a row.
        assertEquals("2", state.lastCall("business_userCenterloanList").get("type"));
        List<View> rows = rows(listOf(credit, CreditLoanUserCentreFragment.class, R.id.recyle_view));
        assertEquals(1, rows.size());
        assertEquals("农户授信", texts(rows.get(0)).get(0));
    }
}
