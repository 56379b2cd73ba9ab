/*
 * Drives the credit-card approval flow end to end through the workbench harness inherited from
 * WorkbenchSteps. It covers the queue, the detail page, grabbing an unclaimed card, approving and
 * rejecting, the step materials form, the card form for review and the examination step fragment.
 * Screens are chained by following the activity each click starts and by waiting for named backend
 * calls before touching the new screen. Assertions then read toasts, views and the harness state,
 * which records each call's parameters and holds tables of card rows the flow updates. Each test
 * begins again from openCardQueue or from launch.
 */
package com.sybero.credit_card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.loanedit.LoanWorkSpaceSaveAndWatchInfoActivity;
import com.sybero.bsd.ui.activities.workbench.WorkBenchActivity;
import com.sybero.bsd.ui.activities.workbench.WorkbenchSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The inherited helpers used here include openWorkbench, follow, awaitCall, pump, rows, row, pick,
 * find, count, launch, start, app and the shared state.
 */
public class CreditCardApprovalTest extends WorkbenchSteps {

    /**
     * Signs in with the manager's phone number and taps grid position 5, which the tests expect to
     * open the card queue. It then waits for the audit list call.
     */
    private CreditWorkbenchActivity openCardQueue() {
        WorkBenchActivity bench = openWorkbench("13900000001");
        ((GridView) bench.findViewById(R.id.main_grid)).performItemClick(null, 5, 5);
        CreditWorkbenchActivity queue = follow(bench, CreditWorkbenchActivity.class);
        awaitCall("mobile_credit_card_auditlist");
        // Pumps with a limit of 3000 until rows appear, so callers that look up a row by its state
        // label never see an empty list.
        pump(() -> !rows(queue).isEmpty(), 3000);
        return queue;
    }

    @Test
    public void cardQueueListsWaitingApplications() {
        CreditWorkbenchActivity queue = openCardQueue();
        // the unclaimed one and the one this manager holds; not the finished one
        assertEquals(2, rows(queue).size());
        assertNotNull(row(queue, "客户经理审核"));
        // The row's amount column shows the amount in the unit 万.
        assertEquals("5万", ((TextView) row(queue, "客户经理审核").findViewById(R.id.loan_money)).getText().toString());
    }

    @Test
    public void approveACardNeedsAnAmountAboveZero() {
        CreditWorkbenchActivity queue = openCardQueue();
        row(queue, "客户经理审核").performClick();
        CreditCardApprovalActivity detail = follow(queue, CreditCardApprovalActivity.class);
        awaitCall("mobile_get_credit_card_audit_view");
        View submit = detail.findViewById(R.id.submit);
        // Submitting is refused in order: first without an opinion, then without an amount, then
        // with an amount of 0, each with its own toast.
        submit.performClick();
        assertEquals("请选择审批意见", ShadowToast.getTextOfLatestToast());
        // Position 0 on the opinion line selects the passing opinion, which the result text then
        // shows.
        pick(detail, R.id.edit_line_one, 0);
        assertEquals("通过", ((TextView) detail.findViewById(R.id.result)).getText().toString());
        submit.performClick();
        assertEquals("请输入建议金额", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.suggest_money)).setText("0");
        submit.performClick();
        assertEquals("金额不能等于0", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.suggest_money)).setText("4");
        ((TextView) detail.findViewById(R.id.reason)).setText("收入稳定");
        // With opinion, amount 4 and reason filled, the audit call goes out with doFlag pass, and
        // the detail screen finishes.
        submit.performClick();
        awaitCall("mobile_audit_credit_card");
        assertEquals("pass", state.lastCall("mobile_audit_credit_card").get("doFlag"));
        assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The harness's second card row is the one this manager holds; after approval it has state
        // 2 and credit amount 4.
        JsonObject card = state.tables.get("creditCards").get(1);
        assertEquals("2", card.get("state").getAsString());
        assertEquals("4", card.get("creditAmount").getAsString());
    }

    @Test
    public void grabAnUnclaimedCardThenRejectWithoutAmount() {
        CreditWorkbenchActivity queue = openCardQueue();
        // The row labelled as waiting is the unclaimed card, so its detail shows the grab button.
        row(queue, "待处理").performClick();
        CreditCardApprovalActivity detail = follow(queue, CreditCardApprovalActivity.class);
        awaitCall("mobile_get_credit_card_audit_view");
        View grab = detail.findViewById(R.id.rob_order);
        assertEquals(View.VISIBLE, grab.getVisibility());
        // Grabbing sends the grab call and then reloads the audit view, after which submit becomes
        // visible.
        grab.performClick();
        awaitCall("mobile_grab_credit_card");
        awaitCall("mobile_get_credit_card_audit_view");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.submit).getVisibility());
        // Position 1 is the rejecting opinion; it goes through without any amount.
        pick(detail, R.id.edit_line_one, 1);
        detail.findViewById(R.id.submit).performClick();
        awaitCall("mobile_audit_credit_card");
        assertEquals("reject", state.lastCall("mobile_audit_credit_card").get("doFlag"));
        // The first card row, the grabbed one, is left at state 50 after rejection.
        assertEquals("50", state.tables.get("creditCards").get(0).get("state").getAsString());
    }

    /** The approver fills the step's materials of a card; they come back when the card is opened again. */
    @Test
    public void approverSavesTheCardsMaterialsAndSeesThemAgain() {
        CreditWorkbenchActivity queue = openCardQueue();
        // Two rounds: the first finds the field empty and saves the text, and the second expects
        // it reloaded, then saves the same text again.
        for (String expected : new String[]{"", "已上门核实"}) {
            row(queue, "客户经理审核").performClick();
            CreditCardApprovalActivity detail = follow(queue, CreditCardApprovalActivity.class);
            awaitCall("mobile_get_credit_card_audit_view");
            // This button loads every template of the card before the materials screen opens.
            detail.findViewById(R.id.look_det).performClick();
            awaitCall("mobile_get_Credit_all_temp");
            LoanWorkSpaceSaveAndWatchInfoActivity info = follow(detail, LoanWorkSpaceSaveAndWatchInfoActivity.class);
            java.util.List<View> fields = new java.util.ArrayList<>();
            // find collects each view with id edt_data under the window's decor view; this card's
            // step has one text field.
            find(info.getWindow().getDecorView(), R.id.edt_data, fields);
            assertEquals(1, fields.size());
            assertEquals(expected, ((EditText) fields.get(0)).getText().toString());
            ((EditText) fields.get(0)).setText("已上门核实");
            info.findViewById(R.id.btn_save_now_page).performClick();
            awaitCall("mobile_submit_temple_value");
            assertEquals("家访记录提交成功", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The card form for review opens with the application's templates; a bad phone is refused, then it is sent. */
    @Test
    public void cardFormDetailChecksAndSendsTheForm() {
        launch("13900000001", "123456");
        // Started directly with id 8002 and version 1; the id is passed on as the template
        // request's id.
        CreditCardApprovalDetailActivity detail = start(CreditCardApprovalDetailActivity.class,
                new Intent(app(), CreditCardApprovalDetailActivity.class).putExtra("id", "8002").putExtra("version", "1"));
        awaitCall("mobile_get_credit_card_aduti_templet");
        assertEquals("8002", state.lastCall("mobile_get_credit_card_aduti_templet").get("id"));
        assertEquals("信用卡审核", ((TextView) detail.findViewById(R.id.title_name)).getText().toString());
        java.util.List<View> fields = new java.util.ArrayList<>();
        find(detail.getWindow().getDecorView(), R.id.edt_data, fields);
        assertEquals(2, fields.size());
        ((EditText) fields.get(0)).setText("营业部");
        ((EditText) fields.get(1)).setText("1380000");
        View submit = detail.findViewById(R.id.btn_save_now_page);
        submit.performClick();
        // The second field must hold a mobile number, so seven digits are refused before any apply
        // call is sent.
        assertEquals("联系电话请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("mobile_credit_card_apply"));
        ((EditText) fields.get(1)).setText("13800000003");
        submit.performClick();
        awaitCall("mobile_credit_card_apply");
        // A valid number lets the apply call carry the value list, phone included, and a
        // creditLoan whose submitFlag is 1; a dialog is then left showing.
        assertTrue(state.lastCall("mobile_credit_card_apply").get("templetValueList").contains("13800000003"));
        assertTrue(state.lastCall("mobile_credit_card_apply").get("creditLoan").contains("\"submitFlag\":\"1\""));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The examination step page opens inside the approval screen and takes no decision without an opinion. */
    @Test
    public void examinationStepNeedsAnOpinion() {
        CreditWorkbenchActivity queue = openCardQueue();
        row(queue, "客户经理审核").performClick();
        CreditCardApprovalActivity detail = follow(queue, CreditCardApprovalActivity.class);
        awaitCall("mobile_get_credit_card_audit_view");
        // The fragment is built by hand with two actions, an order id and the state values.
        // commitNow then adds it over the content view, so getView is ready at once.
        CreditCardExaminationStepFragment step = new CreditCardExaminationStepFragment();
        Bundle args = new Bundle();
        args.putString("commonTips", "[{\"actionType\":\"pass\"},{\"actionType\":\"reject\"}]");
        args.putString("orderId", "8002");
        args.putString("state", "1");
        args.putString("now_state", "1");
        args.putString("idNo", "0");
        step.setArguments(args);
        detail.getSupportFragmentManager().beginTransaction().add(android.R.id.content, step).commitNow();
        View page = step.getView();
        // Choosing a reason before an opinion is refused, and so is submitting; neither sends the
        // approval call.
        page.findViewById(R.id.select_reason).performClick();
        assertEquals("请先选择审批意见", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.submit).performClick();
        assertEquals("请选择意见", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("loan_approve_process"));
    }
}
