/*
 * Seeds loan orders for two accounts and opens my loans for one of them, the way the user centre
 * does. It then follows a row into its progress timeline.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;
import com.sybero.bsd.ui.fragments.LoanDoneStatisticsFragment;

import org.junit.Test;

import java.util.List;

public class MyLoansTest extends LoanSteps {

    /**
     * The user centre's "my loans" entry, as UserCenterActivity starts it (its own screen is the
     * accounts area's; the intent is the one its R.id.loan click sends).
     */
    BusinessStatusActivity myLoans(String mobile) {
        // launch logs the account in before the screen starts, so its list requests are made as
        // that user.
        launch(mobile, "123456");
        return start(BusinessStatusActivity.class, new Intent(app(), BusinessStatusActivity.class)
                .putExtra("businessStatusType", 1));
    }

    /** My loans list the kept orders with their totals; a row opens its progress. */
    @Test
    public void myLoansListOrdersAndOpenProgress() {
        order("13800000001", "p101", "1", "3", "40");
        order("13800000001", "p101", "1", "5", "10");
        order("13800000004", "p101", "1", "7", "10");
        BusinessStatusActivity status = myLoans("13800000001");
        awaitCall("business_userCenterloanList");
        awaitCall("work_loan_ype_statistic");
        assertEquals("1", state.lastCall("business_userCenterloanList").get("type"));
        RecyclerView list = listOf(status, LoanDoneStatisticsFragment.class, R.id.recyle_view);
        List<View> rows = rows(list);
        // The third order belongs to another account and is left out; the first row is the order
        // of 5 in state 10, shown as 待完善资料.
        assertEquals(2, rows.size());
        assertEquals("[农户小额贷款, 待完善资料, 申请时间：2026-12-01, 5万元, 期限：12个月, 客户经理：等待处理, 暂无]",
                texts(rows.get(0)).toString());
        // Totals work as in LoanStatisticsTest: 3 plus 5 gives 8万元, with 5 and 3 split by the two
        // states.
        assertEquals("8万元", text(status, R.id.title_one));
        assertEquals("5万元", text(status, R.id.title_two));
        assertEquals("3万元", text(status, R.id.title_three));
        rows.get(0).performClick();
        LoanProgressTimeLineActivity progress = follow(status, LoanProgressTimeLineActivity.class);
        awaitCall("loan_order_pass_flowlist");
        assertEquals("完善申请表", text(progress, R.id.look_det));
        assertEquals("5万元", text(progress, R.id.apply_loan_money));
        List<View> steps = rows((RecyclerView) progress.findViewById(R.id.recyle_view));
        // The single flow step that order writes becomes the timeline's only row, showing its
        // dealInfo and dealDate.
        assertEquals("[提交申请, 2026-12-01 09:00]", texts(steps.get(0)).toString());
    }
}
