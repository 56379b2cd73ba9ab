/*
 * Checks the loan order detail screen, which is started with an order JSON in its data extra. The
 * screen requests that order's approval history by its id and shows the applicant, the amount in
 * 万元, and each history entry with its step in brackets and its remark as the reason.
 */
package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;

import org.junit.Test;

public class ShowLoanTest extends AppTestBase {

    @Test
    public void orderDetailShowsItsHeaderAndHistory() {
        launch("13900000001", "123456");
        com.google.gson.JsonObject h = new com.google.gson.JsonObject();
        h.addProperty("orderId", "7003");
        h.addProperty("stateName", "行长审批");
        h.addProperty("doUserName", "王经理");
        h.addProperty("dealDate", "2026-11-21");
        h.addProperty("remark", "同意");
        // The history entry is added to the stub table before the activity starts, so the history
        // call made on start can return it. Its orderId matches the id in the data extra.
        state.table("workLoanHistory").add(h);
        ShowLoanActivity show = start(ShowLoanActivity.class, new Intent(app(), ShowLoanActivity.class)
                .putExtra("data", "{\"id\":\"7003\",\"orderVersion\":\"3\",\"applyUserName\":\"王五\",\"loanMoney\":\"3\"}"));
        awaitCall("approve_hisList");
        assertEquals("7003", state.lastCall("approve_hisList").get("orderId"));
        assertEquals("王五", ((TextView) show.findViewById(R.id.apply_loan_name)).getText().toString());
        assertEquals("3万元", ((TextView) show.findViewById(R.id.apply_loan_money)).getText().toString());
        String his = ((TextView) show.findViewById(R.id.order_his)).getText().toString();
        assertTrue(his, his.contains("【行长审批】") && his.contains("原因:同意"));
    }
}
