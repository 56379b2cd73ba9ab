/*
 * Covers the non-credit loan flow from the product detail screen. It checks the detail's ranges,
 * rate band, rate table and share dialog, and an application whose amount, term and branch end up
 * as one stored order. It also checks the refusals for bad amounts and a missing branch, and the
 * redirects for a user who is logged out or has no real-name check. pickBranch is shared with the
 * credit tests.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.usercenter.AuthenticationActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.ui.fragments.ProductionRateViewPagerFragment;
import com.sybero.loan.ui.LoanApplyWithoutCreditActivity;
import com.sybero.loan.ui.LoanOrderContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoanApplyTest extends LoanSteps {


    /** The detail shows ranges, the rate band and table; sharing goes to the WeChat stand-in. */
    @Test
    public void productDetailShowsRatesAndShares() {
        // The second argument picks the product; 0 gives p101, as the next line checks.
        LoanProductDetailActivity d = detail("13800000001", 0);
        assertEquals("p101", state.lastCall("loan_product_detail").get("productId"));
        assertEquals("农户小额贷款", text(d, R.id.title_loan));
        // The band is drawn as lowest rate, "~" and highest rate on three lines.
        assertEquals("4.35%\n~\n5.22%", text(d, R.id.rate_loan));
        assertEquals("1-30", text(d, R.id.money_loan));
        assertEquals("面向农户的小额贷款，手续简便。", text(d, R.id.business_describe));
        d.findViewById(R.id.tab_product_rate).performClick();
        // Gives the rate tab's fragment time to load its list.
        pump(() -> false, 200);
        RecyclerView rates = listOf(d, ProductionRateViewPagerFragment.class, R.id.recyle_view);
        assertEquals(2, rates.getAdapter().getItemCount());
        // The first row of the table reads 4.35% for terms from 1 to 12 months.
        assertEquals("[4.35%, 1个月, 12个月]", texts(rows(rates).get(0)).toString());
        d.findViewById(R.id.share).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        grid.performItemClick(null, 0, 0);
        // No app can take the share on the test device, so choosing the first target only shows
        // this toast.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** Amount, term and branch go to the server as one order, and the dialog leads to the form. */
    @Test
    public void applyWithoutCreditStoresOrderAndLeadsToForm() {
        LoanProductDetailActivity d = detail("13800000001", 0);
        LoanApplyWithoutCreditActivity apply = tap(d, R.id.immediate_application, LoanApplyWithoutCreditActivity.class);
        awaitCall("loanOrg");
        // The branch list is requested for the "贷款" (loan) service.
        assertEquals("贷款", state.lastCall("loanOrg").get("service"));
        ((EditText) apply.findViewById(R.id.loan_money)).setText("5");
        ((EditText) apply.findViewById(R.id.loan_term)).setText("18");
        // An 18-month term lies beyond the first row's 1 to 12 months, so the rate shown is the
        // band's top, 5.22%.
        assertEquals("5.22%", text(apply, R.id.loan_rate));
        // Branch index 1 is the one that is later stored as "东关分理处".
        pickBranch(apply, 1);
        apply.findViewById(R.id.submit_loan).performClick();
        awaitCall("loan_simple_submitorder");
        JsonObject order = state.table("loanOrders").get(0);
        assertEquals("5", order.get("loanMoney").getAsString());
        assertEquals("18", order.get("loanMonth").getAsString());
        assertEquals("东关分理处", order.get("assignOrgName").getAsString());
        assertEquals("p101", order.get("productId").getAsString());
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_check).performClick();
        Intent next = shadowOf(apply).getNextStartedActivity();
        assertEquals(LoanOrderContentActivity.class.getName(), next.getComponent().getClassName());
        // The check-progress button opens the stored order by its server id, with type "0".
        assertEquals(order.get("id").getAsString(), next.getStringExtra("id"));
        assertEquals("0", next.getStringExtra("type"));
    }

    /** Refused applications: no amount, 0, too much (cut to the maximum), no branch; nothing is sent. */
    @Test
    public void applyRefusesWrongAmountsAndMissingBranch() {
        LoanProductDetailActivity d = detail("13800000001", 0);
        LoanApplyWithoutCreditActivity apply = tap(d, R.id.immediate_application, LoanApplyWithoutCreditActivity.class);
        awaitCall("loanOrg");
        EditText money = (EditText) apply.findViewById(R.id.loan_money);
        ((EditText) apply.findViewById(R.id.loan_term)).setText("12");
        apply.findViewById(R.id.submit_loan).performClick();
        // An empty amount is refused with the product's maximum, 30.0, in the message.
        assertEquals("请填写正确金额,输入金额小于30.0", ShadowToast.getTextOfLatestToast());
        money.setText("0");
        // The next toast has the same text, so clearing the last one makes sure the assertion sees
        // a new toast.
        ShadowToast.reset();
        apply.findViewById(R.id.submit_loan).performClick();
        assertEquals("请填写正确金额,输入金额小于30.0", ShadowToast.getTextOfLatestToast());
        money.setText("31");
        // The field cuts the typed 31 down to the maximum of 30 at once, before anything is
        // submitted.
        assertEquals("30", money.getText().toString());
        apply.findViewById(R.id.submit_loan).performClick();
        // Once the amount is accepted, the missing branch is what blocks the submit.
        assertEquals("请选择网点", ShadowToast.getTextOfLatestToast());
        pump(() -> false, 300);
        // After a short wait no submit request has arrived for any of the three tries.
        assertEquals(0, count("loan_simple_submitorder"));
    }

    /** Before applying: nobody logged in goes to the login, an account without real name to the certification. */
    @Test
    public void applyNeedsLoginAndRealName() {
        // A null user opens the detail with nobody logged in.
        LoanProductDetailActivity d = detail(null, 0);
        d.findViewById(R.id.immediate_application).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // The account 13800000002 is logged in but has no real-name check.
        d = detail("13800000002", 0);
        d.findViewById(R.id.immediate_application).performClick();
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the branch dialog and asks its adapter for a fresh row view at the given position,
     * then clicks that row's show_line. This works only because the click handler is attached
     * inside getView, so the row does not have to be on screen.
     */
    static void pickBranch(android.app.Activity apply, int position) {
        apply.findViewById(R.id.loan_website).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.show_line).performClick();
    }
}
