/*
 * Checks the interest calculators on the tool screen. openTools reaches the screen from the main
 * menu and returns the view of the fragment tagged with the chosen tab's id; each test fills the
 * fields, taps count and reads the results. The deposit page fetches its rate from the stub for
 * the chosen kind and term, while the loan page computes from typed values and picked dates alone.
 * click and choose turn the looper after every tap, because ButterKnife's click guard stays
 * disabled until a posted reset runs, and a second tap before that would be ignored.
 */
package com.sybero.bsd.ui.activities.tool;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.widget.view.CommonBaseLinelayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ToolTest extends AppTestBase {

    /** The tool screen as the bottom bar's 工具 entry starts it from the main menu, on the page of tab. */
    private View openTools(int tab) throws Exception {
        // ButterKnife's click guard is static and is re-armed by a post that an earlier test may have left unrun
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        MainMenuActivity menu = launch("13800000001", "123456");
        ToolMainActivity tools = tapBar(menu, R.id.bottom_tool, ToolMainActivity.class);
        tools.findViewById(tab).performClick();
        idle();
        // The screen tags each page's fragment with its tab id as a string, and that tag is how
        // the page is found here.
        return tools.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).getView();
    }

    /** A tap, and the turn of the looper that re-arms ButterKnife's click guard. */
    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static CommonBaseLinelayout field(View a, int id) {
        return (CommonBaseLinelayout) a.findViewById(id);
    }

    /** Picks row position of the open select dialog. */
    private void choose(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.dialog_list);
        // getView builds the row fresh at position, and its show_line child carries the click the
        // dialog listens for.
        list.getAdapter().getView(position, null, list).findViewById(R.id.show_line).performClick();
        idle();
    }

    private void pickDate(int y, int m, int d) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, as in DatePickerDialog.updateDate.
        date.updateDate(y, m, d);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The rate of the chosen kind and term comes from the server; interest = days × rate/100/360 × amount. */
    @Test
    public void depositInterest() throws Exception {
        View tools = openTools(R.id.asset);
        awaitCall("depo_get_product");
        click(tools, R.id.breed);
        choose(0);
        click(tools, R.id.type);
        // Kind row 0 and term row 5 produce the deporate request checked below.
        choose(5);
        awaitCall("deporate");
        assertEquals("一年", state.lastCall("deporate").get("termName"));
        assertEquals("个人存款", state.lastCall("deporate").get("subType"));
        assertEquals("1.75", field(tools, R.id.rate).getText());
        field(tools, R.id.money).setText("10000");
        click(tools, R.id.count);
        // One year counts as 360 days: 360 × 1.75/100/360 × 10000 = 175.00. The total adds the
        // principal, giving 10175.00.
        assertEquals("175.00", field(tools, R.id.accrual).getText());
        assertEquals("10175.00", field(tools, R.id.total_money).getText());
    }

    /** Loan interest over the picked dates, no server; a start after the end is refused. */
    @Test
    public void loanInterestAndDateOrder() throws Exception {
        View tools = openTools(R.id.loan);
        field(tools, R.id.money).setText("10000");
        field(tools, R.id.rate).setText("3.6");
        click(tools, R.id.early_date);
        pickDate(2026, 0, 1);
        click(tools, R.id.late_date);
        pickDate(2026, 3, 1);
        click(tools, R.id.count);
        // The picked span is 90 days, so 90 × 3.6/100/360 × 10000 = 90.00 overall. A 30-day month
        // gives 30.00.
        assertEquals("30.00", field(tools, R.id.accrual_month).getText());
        assertEquals("90.00", field(tools, R.id.accrual_all).getText());
        assertEquals("10090.00", field(tools, R.id.total_money).getText());

        click(tools, R.id.early_date);
        // Moving the start past the end makes the next count refuse with a toast instead of
        // computing.
        pickDate(2026, 5, 1);
        click(tools, R.id.count);
        assertEquals("贷款起始日不得晚于贷款终止日", ShadowToast.getTextOfLatestToast());
    }

    /** On a device whose clock changes in spring, the days across the change still count whole. */
    @Test
    public void loanInterestAcrossTheClockChange() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default zone is set before the screen opens and restored in finally, so later tests
        // keep theirs.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"));
        try {
            View tools = openTools(R.id.loan);
            field(tools, R.id.money).setText("10000");
            field(tools, R.id.rate).setText("3.6");
            click(tools, R.id.early_date);
            pickDate(2026, 2, 1);
            click(tools, R.id.late_date);
            pickDate(2026, 3, 1);
            click(tools, R.id.count);
            // The span includes the spring change, a 23-hour day, so dividing elapsed milliseconds
            // by a day length would truncate 31 to 30. Counting 31 whole days gives 31 ×
            // 3.6/100/360 × 10000 = 31.00.
            assertEquals("31.00", field(tools, R.id.accrual_all).getText());
            assertEquals("10031.00", field(tools, R.id.total_money).getText());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}
