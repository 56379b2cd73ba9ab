/*
 * Opens the market (grid position 2), service (3) and news (4) statistics screens from one
 * workbench and checks the total each one shows after its own server call. For news it also checks
 * that an empty start date is sent, and that tapping the start field shows a date picker.
 */
package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class WorkStatisticsTest extends WorkbenchSteps {

    @Test
    public void marketAndServiceStatisticsShowTheirTotals() {
        WorkBenchActivity bench = openWorkbench("13900000001");
        GridView grid = (GridView) bench.findViewById(R.id.main_grid);
        grid.performItemClick(null, 2, 2);
        WorkDepositActivity market = follow(bench, WorkDepositActivity.class);
        awaitCall("work_deposit");
        assertEquals("总计:20笔", ((TextView) market.findViewById(R.id.tv_name)).getText().toString());

        // The workbench is still open after the first follow, so the same grid is tapped again to
        // open the service screen.
        grid.performItemClick(null, 3, 3);
        WorkServiceActivity service = follow(bench, WorkServiceActivity.class);
        awaitCall("work_grant");
        List<View> shown = new ArrayList<>();
        // tv_show_data can occur more than once in the service screen, so the window is searched
        // and the first match is the one checked.
        find(service.getWindow().getDecorView(), R.id.tv_show_data, shown);
        assertEquals("36.00", ((TextView) shown.get(0)).getText().toString());
    }

    @Test
    public void newsCountsEveryNoticeAndItsStartDateOpensThePicker() {
        WorkBenchActivity bench = openWorkbench("13900000001");
        ((GridView) bench.findViewById(R.id.main_grid)).performItemClick(null, 4, 4);
        WorkNewsActivity news = follow(bench, WorkNewsActivity.class);
        awaitCall("work_news");
        // no start date yet: every notice up to today counts
        assertEquals("", state.lastCall("work_news").get("start"));
        assertEquals("公告:6份", ((TextView) news.findViewById(R.id.tv_name)).getText().toString());

        news.findViewById(R.id.tv_start_data).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Only the picker's type and its showing state are checked; no date is set.
        assertTrue(picker instanceof DatePickerDialog && picker.isShowing());
    }
}
