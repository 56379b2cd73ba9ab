/*
 * Exercises the loan report reached from the approval queue: the third child of the queue's header
 * bar opens it, two date pickers filter it, and its tabs switch to credit totals and a per-staff
 * ranking. Each test logs in through openWorkbench, opens the queue, and waits with awaitCall on
 * the named server call after every tap before asserting on the views or on what state recorded as
 * sent.
 */
package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoanReportTest extends WorkbenchSteps {

    /**
     * Searches the whole window by id rather than calling findViewById, because the report pages
     * can hold the same id more than once. It returns the first match in depth-first order and
     * throws when nothing matches.
     */
    private TextView view(ClientInformationActivity queue, int id) {
        List<View> found = new ArrayList<>();
        find(queue.getWindow().getDecorView(), id, found);
        return (TextView) found.get(0);
    }

    /** Taps a date field and sets the date in the picker it opens. */
    private void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the one-based month argument is shifted down:
        // pickDate(to, 2026, 12, 1) sets month index 11.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs idle() so the positive button's effects are processed before the caller asserts.
        idle();
    }

    @Test
    public void loanReportRefusesAStartAfterTheEnd() {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000001"));
        ((ViewGroup) queue.findViewById(R.id.header_bar)).getChildAt(2).performClick();
        awaitCall("work_loan_order");
        assertEquals("贷款笔数:6笔", view(queue, R.id.tv_nub).getText().toString());
        TextView from = view(queue, R.id.from_time);
        TextView to = view(queue, R.id.to_time);
        // The end date is set first, so the later start of 2026-12-10 falls after it, is refused
        // with a toast and leaves the start field empty.
        pickDate(to, 2026, 12, 1);
        pickDate(from, 2026, 12, 10);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", from.getText().toString());
        // A valid start of 2026-11-01 starts a new report query, with both dates sent as yyyyMMdd.
        pickDate(from, 2026, 11, 1);
        awaitCall("work_loan_order");
        assertEquals("20261101", state.lastCall("work_loan_order").get("start"));
        assertEquals("20261201", state.lastCall("work_loan_order").get("end"));
        // the orders of 2026-11-20 and 2026-12-01
        assertEquals("贷款笔数:2笔", view(queue, R.id.tv_nub).getText().toString());
        // Only the two orders inside the chosen range are counted and totalled.
        assertEquals("贷款金额:8万", view(queue, R.id.tv_price).getText().toString());
    }

    @Test
    public void creditReportAndRankingCountTheOrders() {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000001"));
        JsonObject credit = new JsonObject();
        credit.addProperty("type", "2");
        credit.addProperty("productName", "农户授信");
        credit.addProperty("loanMoney", "6");
        credit.addProperty("createDate", "2026-12-06 10:00");
        credit.addProperty("assignUserName", "王经理");
        // The credit row goes into the stub's workLoanOrders table before the report opens, so it
        // is already there when the credit tab queries.
        state.tables.get("workLoanOrders").add(credit);
        ((ViewGroup) queue.findViewById(R.id.header_bar)).getChildAt(2).performClick();
        awaitCall("work_loan_order");
        view(queue, R.id.wr_tab_two).performClick();
        awaitCall("work_loan_credit");
        List<View> totals = new ArrayList<>();
        find(queue.getWindow().getDecorView(), R.id.tv_price, totals);
        // Index 1 is taken because tv_price appears once per report page, and the credit page
        // comes after the loan page in the view tree.
        assertEquals("授信金额:6万", ((TextView) totals.get(1)).getText().toString());
        view(queue, R.id.wr_tab_three).performClick();
        awaitCall("work_loan_rank");
        List<View> lists = new ArrayList<>();
        find(queue.getWindow().getDecorView(), R.id.rec_one, lists);
        RecyclerView rank = (RecyclerView) lists.get(0);
        // A RecyclerView binds no rows until it is measured and laid out, so the ranking is first
        // given an exact size of 480 by 2000.
        rank.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rank.layout(0, 0, 480, 2000);
        // the loans each holds: 赵主管 20 + 15, 王经理 10 + 3 + 8
        assertEquals("赵主管", ((TextView) rank.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("35万", ((TextView) rank.getChildAt(0).findViewById(R.id.money)).getText().toString());
        assertEquals("2", ((TextView) rank.getChildAt(1).findViewById(R.id.num)).getText().toString());
    }
}
