/*
 * Covers the deposit appointment screen, reached from the second workbench tile: cancelling an
 * appointment with a reason, completing it with a different savings term, and confirming one that
 * then comes back as waiting. openAppointments logs in as the second staff member and waits for
 * the appointment list. appointment lays the list out and finds a row by its order number. The
 * tests then read the stub's workDepoOrders table to see what each server call changed.
 */
package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class WorkMoneyTest extends WorkbenchSteps {

    /** The appointment row whose order number is orderId, laid out. */
    static View appointment(WorkMoneyActivity screen, String orderId) {
        List<View> lists = new ArrayList<>();
        find(screen.getWindow().getDecorView(), R.id.recyle_view, lists);
        RecyclerView rv = (RecyclerView) lists.get(0);
        // The list is measured and laid out at a 3000-pixel height, so rows further down are also
        // bound and can be searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 3000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView id = (TextView) rv.getChildAt(i).findViewById(R.id.order_id);
            if (id != null && orderId.equals(id.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        // Returns null when no bound row carries that order number, and callers then fail as soon
        // as they read from the row.
        return null;
    }

    @Test
    public void cancelAnAppointmentNeedsAReason() {
        WorkMoneyActivity screen = openAppointments();
        View row = appointment(screen, "D20261201001");
        assertEquals("待处理", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
        assertEquals("2万", ((TextView) row.findViewById(R.id.apply_money)).getText().toString());
        row.findViewById(R.id.btn_cancel).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = (ListView) reasons.findViewById(R.id.dialog_list);
        // Position 3 of the reasons list needs typed text. Submitting it with the text box empty
        // is refused with 请填写原因, and no cancel call is made.
        list.getAdapter().getView(3, null, list).findViewById(R.id.show_line).performClick();
        reasons.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("depoorder_cancel"));
        ((EditText) reasons.findViewById(R.id.other_reason)).setText("客户改期");
        reasons.findViewById(R.id.submit_btn).performClick();
        awaitCall("depoorder_cancel");
        assertEquals("客户改期", state.lastCall("depoorder_cancel").get("cancelReason"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The cancelled appointment is the first row of workDepoOrders, and its status reads 3
        // after the cancel.
        assertEquals("3", state.tables.get("workDepoOrders").get(0).get("status").getAsString());
    }

    private WorkMoneyActivity openAppointments() {
        // Logs in as the second staff member; grid position 1 then leads to the appointments
        // screen.
        WorkBenchActivity bench = openWorkbench("13900000002");
        ((GridView) bench.findViewById(R.id.main_grid)).performItemClick(null, 1, 1);
        WorkMoneyActivity screen = follow(bench, WorkMoneyActivity.class);
        awaitCall("work_bench_depoorder");
        return screen;
    }

    @Test
    public void completeADepositWithAnotherTerm() {
        WorkMoneyActivity screen = openAppointments();
        appointment(screen, "D20261201001").findViewById(R.id.btn_submit).performClick();
        WorkMoneyCompleteActivity done = follow(screen, WorkMoneyCompleteActivity.class);
        awaitCall("get_production_info");
        // The term and rate come pre-filled from get_production_info for the appointment's
        // product: 一年 at 1.75%.
        assertEquals("一年", ((TextView) done.findViewById(R.id.product_term)).getText().toString());
        assertEquals("1.75%", ((TextView) done.findViewById(R.id.product_term_rate)).getText().toString());
        // the savings terms of the product: 活期, 三个月, 一年, 七天通知
        pick(done, R.id.product_term_line, 1);
        // Picking position 1 of the term list (三个月) refreshes the rate to that term's 1.35%.
        assertEquals("1.35%", ((TextView) done.findViewById(R.id.product_term_rate)).getText().toString());
        ((EditText) done.findViewById(R.id.product_money)).setText("3");
        done.findViewById(R.id.submit_btn).performClick();
        awaitCall("depoorder_complete");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(done.isFinishing());
        JsonObject o = state.tables.get("workDepoOrders").get(0);
        assertEquals("2", o.get("status").getAsString());
        assertEquals("三个月", o.get("depoTerm").getAsString());
        assertEquals("3", o.get("appointAccount").getAsString());
        // After the complete call, the row keeps 2026-12-15 09:00 as its appointTime while its
        // status, term and amount change.
        assertEquals("2026-12-15 09:00", o.get("appointTime").getAsString());
    }

    @Test
    public void confirmAnAppointmentThenItWaitsToBeDone() {
        WorkMoneyActivity screen = openAppointments();
        View row = appointment(screen, "D20261210004");
        assertEquals("正在确认", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
        // The check button on a row in the 正在确认 state sends mobile_confirm_order with the row's
        // assignId, 9004.
        row.findViewById(R.id.check).performClick();
        awaitCall("mobile_confirm_order");
        assertEquals("9004", state.lastCall("mobile_confirm_order").get("assignId"));
        awaitCall("work_bench_depoorder");
        // A second work_bench_depoorder call reloads the list, so the test polls with pump, with a
        // limit of 3000, until the row reads 待处理. It looks the row up again on each poll because
        // rebinding may place the order in a different child view.
        assertTrue(pump(() -> "待处理".equals(((TextView) appointment(screen, "D20261210004").findViewById(R.id.order_state)).getText().toString()), 3000));
    }
}
