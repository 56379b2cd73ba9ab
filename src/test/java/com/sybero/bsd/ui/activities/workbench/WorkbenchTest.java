/*
 * Walks the loan approval flow on the workbench against the stub server: opening behind the
 * password check, the waiting queue, grabbing an order, an approval step with its password,
 * reassigning the approver, committee votes and the video interview. The tests switch between two
 * staff members with openWorkbenchAs. They read the stub's workLoanOrders table by index to check
 * the state each server call leaves.
 */
package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.service.MyBackGroundService;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.loanfour.GSCreditApprovalListActivity;
import com.sybero.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchTest extends WorkbenchSteps {

    @Test
    public void workbenchOpensBehindPasswordCheckWithItsServiceAndTiles() {
        WorkBenchActivity bench = openWorkbench("13900000001");
        boolean started = false;
        // Drains every service start the application recorded and notes whether
        // MyBackGroundService was among them. The loop stops when getNextStartedService returns
        // null.
        for (Intent service; (service = shadowOf((android.app.Application) app()).getNextStartedService()) != null; ) {
            started |= MyBackGroundService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue("the background service runs", started);
        GridView grid = (GridView) bench.findViewById(R.id.main_grid);
        // The grid has seven tiles, and the tile built for position 5 reads 信用卡.
        assertEquals(7, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(5, null, grid);
        assertEquals("信用卡", ((TextView) tile.findViewById(R.id.item_desc)).getText().toString());
    }

    @Test
    public void approvalQueueListsTheWaitingOrders() {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000001"));
        // waiting: the unassigned order in state 0 and the one assigned to this manager, not the passed one
        assertEquals(3, rows(queue).size());
        assertNotNull(row(queue, "待抢单"));
        assertNotNull(row(queue, "客户经理受理"));
        // the loan tab's button orders for a customer: the loan screen in mode 2
        List<View> buttons = new ArrayList<>();
        find(queue.getWindow().getDecorView(), R.id.replace_order, buttons);
        buttons.get(0).performClick();
        Intent order = shadowOf(queue).getNextStartedActivity();
        assertEquals(com.sybero.bsd.ui.activities.LoanActivity.class.getName(), order.getComponent().getClassName());
        // submitFlag is read back as the string 2, not as an int extra.
        assertEquals("2", order.getStringExtra("submitFlag"));
    }

    @Test
    public void grabAnOrderFromItsRowOnlyOnce() {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000001"));
        View waiting = row(queue, "待抢单");
        // Tapping the 待抢单 row sends customer_loan_order with its order id 7001 as grapLoanOrderId,
        // and the detail screen then opens.
        waiting.performClick();
        awaitCall("customer_loan_order");
        assertEquals("7001", state.lastCall("customer_loan_order").get("grapLoanOrderId"));
        GSCreditApprovalListActivity detail = follow(queue, GSCreditApprovalListActivity.class);
        awaitCall("loan_state_List");
        // After the grab, the detail shows the order at the 客户经理受理 step.
        assertEquals("当前节点： 客户经理受理", ((TextView) detail.findViewById(R.id.tv_now_data)).getText().toString());
        // the stale row grabs again: the server refuses, no screen opens
        waiting.performClick();
        awaitCall("customer_loan_order");
        assertNull(shadowOf(queue).getNextStartedActivity());
        // and from the detail's grab dialog (the same order): refused as taken
        Intent i = new Intent(app(), GSCreditApprovalListActivity.class);
        // The extra describes the same order 7001, in state 1, and isGrabLoan makes the detail
        // offer its grab button.
        i.putExtra("data", "{\"id\":\"7001\",\"state\":\"1\",\"orderVersion\":\"1\"}");
        i.putExtra("submitFlag", "1");
        i.putExtra("isGrabLoan", true);
        GSCreditApprovalListActivity grab = start(GSCreditApprovalListActivity.class, i);
        grab.findViewById(R.id.iv_get_loan).performClick();
        // btn_check confirms the grab dialog and sends the grab a third time.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_check).performClick();
        awaitCall("customer_loan_order");
        assertEquals("7001", state.lastCall("customer_loan_order").get("grapLoanOrderId"));
        assertEquals("很遗憾，此单已被他人接单！", ShadowToast.getTextOfLatestToast());
        // After both refusals, the first order's assignUserId reads 101.
        assertEquals("101", State.class.cast(state).tables.get("workLoanOrders").get(0).get("assignUserId").getAsString());
    }

    @Test
    public void approvalStepNeedsOpinionAndReasonThenMovesTheOrderOn() {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000001"));
        row(queue, "调查").performClick();
        GSCreditApprovalListActivity detail = follow(queue, GSCreditApprovalListActivity.class);
        awaitCall("loan_state_List");
        awaitCall("approve_hisList");
        // the steps in groups: 受理 (two steps), 面签, 会签, 终审
        assertEquals(4, ((ViewGroup) detail.findViewById(R.id.menu_lin)).getChildCount());
        View submit = detail.findViewById(R.id.submit);
        // Submitting without an opinion is refused first. Opinion 1 then needs a reason, while
        // opinion 0 goes through without one.
        submit.performClick();
        assertEquals("请选择意见", ShadowToast.getTextOfLatestToast());
        pick(detail, R.id.result, 1);
        submit.performClick();
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        pick(detail, R.id.result, 0);
        ((TextView) detail.findViewById(R.id.suggest_money)).setText("6");
        ((TextView) detail.findViewById(R.id.suggest_term)).setText("12");
        ((TextView) detail.findViewById(R.id.suggest_rate)).setText("6.5");
        // With opinion 0 and the suggested money, term and rate filled in, the submit opens the
        // approval password dialog.
        submit.performClick();
        Dialog pw = ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.password)).setText("654321");
        pw.findViewById(R.id.submit).performClick();
        // A wrong password reaches the server, is refused with 审批密码错误, and leaves the detail open.
        awaitCall("loan_approve_process");
        assertEquals("审批密码错误", ShadowToast.getTextOfLatestToast());
        // the next submit asks for the password again
        submit.performClick();
        // Each submit builds a new password dialog, so the old reference is replaced before
        // typing.
        assertTrue(ShadowDialog.getLatestDialog() != pw);
        pw = ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.password)).setText("123456");
        pw.findViewById(R.id.submit).performClick();
        awaitCall("loan_approve_process");
        java.util.Map<String, String> sent = state.lastCall("loan_approve_process");
        assertEquals("pass", sent.get("doFlag"));
        assertEquals("6", sent.get("money"));
        assertEquals("12", sent.get("month"));
        // The password is sent hashed through State.md5 under autidPassword, not as it was typed.
        assertEquals(State.md5("123456"), sent.get("autidPassword"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Index 3 of workLoanOrders is the order that was at 调查, and after the pass its state
        // reads 13.
        com.google.gson.JsonObject order = state.tables.get("workLoanOrders").get(3);
        assertEquals("13", order.get("state").getAsString());
    }

    @Test
    public void reassignTheApproverWithinTheDepartment() {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000002"));
        row(queue, "客户经理受理").performClick();
        GSCreditApprovalListActivity detail = follow(queue, GSCreditApprovalListActivity.class);
        awaitCall("loan_state_List");
        View change = detail.findViewById(R.id.iv_change_loan);
        // The change button is visible to the second staff member at the 客户经理受理 step.
        assertEquals(View.VISIBLE, change.getVisibility());
        change.performClick();
        awaitCall("list_selectDeptPermissionUser");
        // The user list is requested for department 11.
        assertEquals("11", state.lastCall("list_selectDeptPermissionUser").get("deptId"));
        Dialog pick = ShadowDialog.getLatestDialog();
        ((com.sybero.bsd.widget.wheel.WheelView) pick.findViewById(R.id.wheel_view_wv)).setCurrentItem(0);
        // Wheel item 0 is 王经理, the name the success toast reports.
        pick.findViewById(R.id.btn_check).performClick();
        awaitCall("list_fina_assignLoanOrde");
        assertEquals("您成功把订单指派给:王经理", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // the new approver finds it waiting in his queue (his two orders, the unassigned one and this)
        assertEquals(4, rows(openQueue(openWorkbenchAs("13900000001"))).size());
    }

    @Test
    public void signStepIsDecidedByTheCommitteesVotes() {
        WorkBenchActivity bench = openWorkbench("13900000002");
        // the interview (面签) passes the order on to the sign step, whose committee is both staff members
        GSCreditApprovalListActivity detail = openRow(openQueue(bench), "面签");
        pick(detail, R.id.result, 0);
        detail.findViewById(R.id.submit).performClick();
        // At the interview step the submit is confirmed through an alert dialog's positive button
        // rather than a password dialog.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCall("loan_approve_process");
        vote(openRow(openQueue(bench), "会签"), "0");
        // After the first agreeing vote, the order at index 5 still reads state 3.
        assertEquals("3", state.tables.get("workLoanOrders").get(5).get("state").getAsString());
        // the second agreeing vote is the committee's majority: the order moves on to 行长审批
        vote(openRow(openQueue(openWorkbenchAs("13900000001")), "会签"), "1");
        assertEquals("4", state.tables.get("workLoanOrders").get(5).get("state").getAsString());
    }

    /**
     * Opens the detail of the first queue row that carries the given step label and waits for its
     * state list and history.
     */
    private GSCreditApprovalListActivity openRow(ClientInformationActivity queue, String step) {
        row(queue, step).performClick();
        GSCreditApprovalListActivity detail = follow(queue, GSCreditApprovalListActivity.class);
        awaitCall("loan_state_List");
        awaitCall("approve_hisList");
        return detail;
    }

    /** At the sign step: the committee's size and the agreeing votes so far show, then this member agrees. */
    private void vote(GSCreditApprovalListActivity detail, String yes) {
        // The test calls this with yes 0 and then 1. At this step the opinion goes out as agree
        // rather than pass.
        assertEquals("2", ((TextView) detail.findViewById(R.id.people_num)).getText().toString());
        assertEquals(yes, ((TextView) detail.findViewById(R.id.one)).getText().toString());
        pick(detail, R.id.result, 0);
        detail.findViewById(R.id.submit).performClick();
        Dialog pw = ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.password)).setText("123456");
        pw.findViewById(R.id.submit).performClick();
        awaitCall("loan_approve_process");
        assertEquals("agree", state.lastCall("loan_approve_process").get("doFlag"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interviewRowOpensTheVideoInterview() {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000002"));
        // The 面签 row's video button is visible and opens the interview screen.
        View video = row(queue, "面签").findViewById(R.id.iv_into_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        Intent call = shadowOf(queue).getNextStartedActivity();
        assertEquals(com.sybero.bsd.ui.activities.interview.InterViewActivity.class.getName(), call.getComponent().getClassName());
        // The room id extra is the order id 7006, and content_type is read with -1 as the default
        // so that a missing extra would fail.
        assertEquals("7006", call.getStringExtra("org.appspot.apprtc.ROOMID"));
        assertEquals(0, call.getIntExtra("content_type", -1));
        // The interview activity is then started from the same intent to check that it shows that
        // room.
        com.sybero.bsd.ui.activities.interview.InterViewActivity iv = start(com.sybero.bsd.ui.activities.interview.InterViewActivity.class, call);
        assertEquals("房间号：7006", ((TextView) iv.findViewById(R.id.tv_room_id)).getText().toString());
    }
}
