/*
 * Drives the deposit booking flows from the rates screen. A rate row opens the deposit form and
 * the withdrawal icon opens the withdrawal form. Each test fills the form on the pager's current
 * page with an amount and a moment picked through the date and time dialogs, then submits it. It
 * checks what the stub stored in depoOrders, or, for refused input, the toast and the absence of
 * any apply_depo_product call.
 */
package com.sybero.bsd.ui.activities.accessmoney;

import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.pickDateTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class AccessMoneyApplyTest extends AppTestBase {

    /**
     * Waits for the product call and then the rate call, so the rate list has rows before a test
     * clicks one.
     */
    private AccessMoneyActivity openRates() {
        MainMenuActivity menu = launch("13800000001", "123456");
        AccessMoneyActivity rates = tap(menu, R.id.cunkuan_icon, AccessMoneyActivity.class);
        awaitCall("depo_get_product");
        awaitCall("deporate");
        return rates;
    }

    /** The form on the pager's current page. */
    private View page(android.support.v4.app.FragmentActivity a) {
        // Fragments are matched by their accessType argument against the pager's index, not by
        // their position in the fragment manager. For example, after switching to tab 1, the form
        // whose accessType is 1 is returned.
        int current = ((ViewPager) a.findViewById(R.id.accessmoney_detail_viewpager)).getCurrentItem();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("accessType") == current) {
                return f.getView();
            }
        }
        // Fails the test outright when no fragment carries the current index.
        throw new AssertionError("no form on page " + current);
    }

    private void fill(View form, String amount, Calendar when) {
        ((EditText) form.findViewById(R.id.et_appoint_money)).setText(amount);
        // Tapping the time field opens the date dialog that pickDateTime answers, so this click
        // must come first.
        form.findViewById(R.id.tv_appoint_time).performClick();
        pickDateTime(when);
    }

    /**
     * Tomorrow at 10:00, so the booking time is always in the future. Seconds and milliseconds
     * keep their current values.
     */
    private static Calendar tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /** A rate row opens the booking form; the counter booking is stored. */
    @Test
    public void bookDepositAtCounter() {
        AccessMoneyActivity rates = openRates();
        RecyclerView list = (RecyclerView) rates.findViewById(R.id.recyle_view);
        list.getChildAt(0).performClick();
        AccessMoneyApplyActivity apply = follow(rates, AccessMoneyApplyActivity.class);
        View form = page(apply);
        fill(form, "6", tomorrow());
        // The submit button sits on the activity, not on the page's form.
        apply.findViewById(R.id.immediate_application).performClick();
        awaitCall("apply_depo_product");
        List<JsonObject> orders = state.table("depoOrders");
        assertEquals(1, orders.size());
        JsonObject o = orders.get(0);
        // The values below come from the stub's seeded user and rate row, as stored by
        // apply_depo_product.
        assertEquals("2", o.get("appointType").getAsString());
        assertEquals("1", o.get("productType").getAsString());
        assertEquals("张三", o.get("appointName").getAsString());
        assertEquals("营业部", o.get("website").getAsString());
        assertEquals("101", o.get("termId").getAsString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Booking rules: an amount below serviceAmount, and a home booking without an address, are refused. */
    @Test
    public void lowAmountAndHomeWithoutAddressRefused() {
        AccessMoneyActivity rates = openRates();
        ((RecyclerView) rates.findViewById(R.id.recyle_view)).getChildAt(0).performClick();
        AccessMoneyApplyActivity apply = follow(rates, AccessMoneyApplyActivity.class);
        ViewGroup tabs = (ViewGroup) apply.findViewById(R.id.header_bar);
        assertEquals("上门代存", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.mechanism_btn).getVisibility());

        // Amount 3 on the counter page must be refused with the at-least-5 toast before any
        // request is made.
        fill(page(apply), "3", tomorrow());
        apply.findViewById(R.id.immediate_application).performClick();
        assertEquals("请修改金额，至少为5万元", ShadowToast.getTextOfLatestToast());

        // Tab 1 is the home-deposit page checked above. idle() lets the pager settle before page()
        // reads its current item.
        tabs.getChildAt(1).performClick();
        idle();
        View home = page(apply);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_appoint_address).getVisibility());
        // A valid amount of 8, but the address is left empty, so only the address rule can refuse
        // it.
        fill(home, "8", tomorrow());
        apply.findViewById(R.id.immediate_application).performClick();
        assertEquals("请输入上门地址", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this waits the whole timeout and gives any late request
        // time to show up in the counts below.
        pump(() -> false, 300);
        assertEquals(state.calls.toString(), 0, count("apply_depo_product"));
        assertEquals(0, state.table("depoOrders").size());
    }

    /** The withdrawal form books a withdrawal of the chosen kind. */
    @Test
    public void bookWithdrawal() {
        AccessMoneyActivity rates = openRates();
        // The withdrawal icon starts a different activity, whose pager page() searches in the same
        // way.
        rates.findViewById(R.id.iv_get_money).performClick();
        AccessGetMoneyActivity get = follow(rates, AccessGetMoneyActivity.class);
        View form = page(get);
        fill(form, "2", tomorrow());
        get.findViewById(R.id.immediate_application).performClick();
        awaitCall("apply_depo_product");
        JsonObject o = state.table("depoOrders").get(0);
        assertEquals("2", o.get("productType").getAsString());
        assertEquals("定期", o.get("qukuanTerm").getAsString());
        assertEquals("11", o.get("productId").getAsString());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
