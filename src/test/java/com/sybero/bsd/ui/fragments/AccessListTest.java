/*
 * Seeds two deposit appointments for user 1, one for tomorrow and one for today, then opens the
 * user centre's status screen on the deposit type. It checks the listed amounts and times, and the
 * rule that only the later appointment can be cancelled. booked() writes each row straight into
 * the server state's depoOrders table and returns that same object, so the test can later read the
 * server-side status change through it. cancelOf() climbs from a row's text to the nearest
 * ancestor that holds a cancel button, so each click hits that row's own button.
 */
package com.sybero.bsd.ui.fragments;

import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.texts;
import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class AccessListTest extends AppTestBase {

    /**
     * Every booked row belongs to user 1 and the mobile used to log in, shares the 10:00 slot and
     * starts at status 0; an id of "501" gives orderId "D501".
     */
    private JsonObject booked(String id, String day, String amount, String productType) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("orderId", "D" + id);
        o.addProperty("userId", "1");
        o.addProperty("productId", "11");
        o.addProperty("productName", "人民币存款");
        o.addProperty("productType", productType);
        o.addProperty("appointType", "2");
        o.addProperty("appointTime", day + " 10:00");
        o.addProperty("appointAccount", amount);
        o.addProperty("appointName", "张三");
        o.addProperty("telephone", "13800000001");
        o.addProperty("address", "");
        o.addProperty("website", "营业部");
        o.addProperty("status", 0);
        state.table("depoOrders").add(o);
        return o;
    }

    /** The cancel button of the row that shows text. */
    private View cancelOf(View root, String text) {
        View v = withText(root, text);
        // The text must sit inside a row that has a cancel button; otherwise the walk reaches the
        // window root, whose parent is not a View, and the cast fails.
        while (v.findViewById(R.id.btn_cancel) == null) {
            ViewParent p = v.getParent();
            v = (View) p;
        }
        return v.findViewById(R.id.btn_cancel);
    }

    /** The appointments and totals show in the user centre; a later day's one is cancelled, today's is not. */
    @Test
    public void listAndCancelAppointments() {
        // Both dates come from the clock at run time, so the same-day rule is tested against the
        // real current day.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        String today = LocalDate.now().toString();
        JsonObject later = booked("501", tomorrow, "6", "1");
        JsonObject now = booked("502", today, "2", "2");
        MainMenuActivity menu = launch("13800000001", "123456");
        // the user centre's 存取款 entry starts the status screen with this intent
        BusinessStatusActivity status = start(BusinessStatusActivity.class,
                new Intent(menu, BusinessStatusActivity.class).putExtra("businessStatusType", 0));
        awaitCall("depo_order_list");
        View root = status.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("6.0万元") && texts(root).contains("4.0万元"));
        assertTrue(texts(root).toString(), texts(root).contains(tomorrow + " 10:00") && texts(root).contains(today + " 10:00"));

        // Tapping today's row must only raise a toast and send no cancel call, which the single
        // depo_cancel count at the end confirms.
        cancelOf(root, today + " 10:00").performClick();
        assertEquals("当天不能取消预约", ShadowToast.getTextOfLatestToast());
        cancelOf(root, tomorrow + " 10:00").performClick();
        awaitCall("depo_cancel");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The server records the cancel by setting the row's status to 3, while today's row keeps
        // its 0.
        assertEquals(3, later.get("status").getAsInt());
        assertEquals(0, now.get("status").getAsInt());
        assertEquals(1, count("depo_cancel"));
    }
}
