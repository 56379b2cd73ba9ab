/*
 * Seeds three orders for one account and opens the statistics centre from the user centre. Its
 * loan tab must list only the loan orders with their totals; the test then switches the spinner to
 * the market entry.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatisticsStatusActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.fragments.LoanDoneStatisticsFragment;

import org.junit.Test;

public class LoanStatisticsTest extends LoanSteps {

    /** The user centre's statistics centre opens on its loan tab: the user's loans and their totals; its market tab too. */
    @Test
    public void statisticsCentreShowsLoans() {
        order("13800000001", "p101", "1", "3", "40");
        order("13800000001", "p101", "1", "5", "10");
        order("13800000001", "c1", "2", "10", "10");
        MainMenuActivity menu = launch("13800000001", "123456");
        UserCenterActivity centre = tap(menu, R.id.iv_user_center, UserCenterActivity.class);
        BusinessStatisticsStatusActivity stats = tap(centre, R.id.statistics_center, BusinessStatisticsStatusActivity.class);
        awaitCall("business_userCenterloanList");
        awaitCall("work_loan_ype_statistic");
        // Type 1 asks for loans only, so the type-2 credit order of 10 is left out and two rows
        // remain.
        assertEquals("1", state.lastCall("business_userCenterloanList").get("type"));
        assertEquals(2, rows(listOf(stats, LoanDoneStatisticsFragment.class, R.id.recyle_view)).size());
        // The totals come from the two loans: 3 plus 5 gives 8万元, 5万元 matches the order in state
        // 10, and 3万元 matches the one in state 40.
        assertEquals("[8万元, 5万元, 3万元, 5万元]", "[" + text(stats, R.id.title_one) + ", " + text(stats, R.id.title_two)
                + ", " + text(stats, R.id.title_three) + ", " + text(stats, R.id.right_text) + "]");

        // its 集市 entry shows the market counts (the user's one listing on sale)
        ((android.widget.Spinner) stats.findViewById(R.id.business_type)).setSelection(2);
        // Position 2 of the business_type spinner is the market entry; selecting it sends the
        // market count request, whose answer fills R.id.one.
        awaitCall("business_marketcountstatis");
        assertEquals("1", text(stats, R.id.one));
    }
}
