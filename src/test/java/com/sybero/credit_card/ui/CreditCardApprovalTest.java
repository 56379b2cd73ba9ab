package com.sybero.credit_card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.workbench.WorkBenchActivity;
import com.sybero.bsd.ui.activities.workbench.WorkbenchSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CreditCardApprovalTest extends WorkbenchSteps {

    private CreditWorkbenchActivity openCardQueue() {
        WorkBenchActivity bench = openWorkbench("13900000001");
        ((GridView) bench.findViewById(R.id.main_grid)).performItemClick(null, 5, 5);
        CreditWorkbenchActivity queue = follow(bench, CreditWorkbenchActivity.class);
        awaitCall("mobile_credit_card_auditlist");
        pump(() -> !rows(queue).isEmpty(), 3000);
        return queue;
    }

    @Test
    public void cardQueueListsWaitingApplications() {
        CreditWorkbenchActivity queue = openCardQueue();
        // the unclaimed one and the one this manager holds; not the finished one
        assertEquals(2, rows(queue).size());
        assertNotNull(row(queue, "客户经理审核"));
        assertEquals("5万", ((TextView) row(queue, "客户经理审核").findViewById(R.id.loan_money)).getText().toString());
    }

    @Test
    public void approveACardNeedsAnAmountAboveZero() {
        CreditWorkbenchActivity queue = openCardQueue();
        row(queue, "客户经理审核").performClick();
        CreditCardApprovalActivity detail = follow(queue, CreditCardApprovalActivity.class);
        awaitCall("mobile_get_credit_card_audit_view");
        View submit = detail.findViewById(R.id.submit);
        submit.performClick();
        assertEquals("请选择审批意见", ShadowToast.getTextOfLatestToast());
        pick(detail, R.id.edit_line_one, 0);
        assertEquals("通过", ((TextView) detail.findViewById(R.id.result)).getText().toString());
        submit.performClick();
        assertEquals("请输入建议金额", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.suggest_money)).setText("0");
        submit.performClick();
        assertEquals("金额不能等于0", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.suggest_money)).setText("4");
        ((TextView) detail.findViewById(R.id.reason)).setText("收入稳定");
        submit.performClick();
        awaitCall("mobile_audit_credit_card");
        assertEquals("pass", state.lastCall("mobile_audit_credit_card").get("doFlag"));
        assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        JsonObject card = state.tables.get("creditCards").get(1);
        assertEquals("2", card.get("state").getAsString());
        assertEquals("4", card.get("creditAmount").getAsString());
    }

    @Test
    public void grabAnUnclaimedCardThenRejectWithoutAmount() {
        CreditWorkbenchActivity queue = openCardQueue();
        row(queue, "待处理").performClick();
        CreditCardApprovalActivity detail = follow(queue, CreditCardApprovalActivity.class);
        awaitCall("mobile_get_credit_card_audit_view");
        View grab = detail.findViewById(R.id.rob_order);
        assertEquals(View.VISIBLE, grab.getVisibility());
        grab.performClick();
        awaitCall("mobile_grab_credit_card");
        awaitCall("mobile_get_credit_card_audit_view");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.submit).getVisibility());
        pick(detail, R.id.edit_line_one, 1);
        detail.findViewById(R.id.submit).performClick();
        awaitCall("mobile_audit_credit_card");
        assertEquals("reject", state.lastCall("mobile_audit_credit_card").get("doFlag"));
        assertEquals("50", state.tables.get("creditCards").get(0).get("state").getAsString());
    }
}
