package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoanReportTest extends WorkbenchSteps {

    private TextView view(ClientInformationActivity queue, int id) {
        List<View> found = new ArrayList<>();
        find(queue.getWindow().getDecorView(), id, found);
        return (TextView) found.get(0);
    }

    /** Taps a date field and sets the date in the picker it opens. */
    private void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        pickDate(to, 2026, 12, 1);
        pickDate(from, 2026, 12, 10);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", from.getText().toString());
        pickDate(from, 2026, 11, 1);
        awaitCall("work_loan_order");
        assertEquals("20261101", state.lastCall("work_loan_order").get("start"));
        assertEquals("20261201", state.lastCall("work_loan_order").get("end"));
        // the orders of 2026-11-20 and 2026-12-01
        assertEquals("贷款笔数:2笔", view(queue, R.id.tv_nub).getText().toString());
        assertEquals("贷款金额:8万", view(queue, R.id.tv_price).getText().toString());
    }
}
