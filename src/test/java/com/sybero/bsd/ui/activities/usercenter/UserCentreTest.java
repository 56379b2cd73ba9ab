/*
 * Covers the user centre for a logged-in user and a logged-out one. Logged in, the centre shows
 * the user's name and opens BusinessStatusActivity. On that screen the test calls reminder and
 * cancelBill directly, against orders it has just added to the server tables. Logged out, each
 * login-gated entry leads to LoginActivity, while About Us opens. From About Us the test also
 * checks the service-number dialog and the share dialog.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.sybero.bsd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCentreTest extends AccountSteps {

    @Test
    public void showsTheUserAndHostsTheSections() throws Exception {
        UserCenterActivity centre = centre("13800000001");
        assertEquals("张三", ((TextView) centre.findViewById(R.id.user_name)).getText().toString());
        BusinessStatusActivity host = tap(centre, R.id.customer, BusinessStatusActivity.class);
        // The condition is never true, so this just runs 300 ms of queued work, enough for
        // business_fragment to be attached.
        pump(() -> false, 300);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.business_fragment) != null);

        com.google.gson.JsonObject order = new com.google.gson.JsonObject();
        order.addProperty("id", "L1");
        order.addProperty("mobile", "13800000001");
        // This order belongs to the logged-in mobile and is in state 10, so a reminder for it is
        // accepted. L9 is not in the table, so its reminder fails.
        order.addProperty("state", "10");
        order.add("flow", new com.google.gson.JsonArray());
        state.table("loanOrders").add(order);
        // reminder only shows a confirmation dialog, and the reminder_loanOrder request goes out
        // after btn_check is clicked.
        host.reminder("L1");
        clickInDialog(R.id.btn_check);
        awaitCall("reminder_loanOrder");
        assertEquals("催办成功", ShadowToast.getTextOfLatestToast());
        host.reminder("L9");
        clickInDialog(R.id.btn_check);
        awaitCall("reminder_loanOrder");
        assertEquals("催办失败，请稍后再试", ShadowToast.getTextOfLatestToast());

        com.google.gson.JsonObject depo = new com.google.gson.JsonObject();
        depo.addProperty("id", "D7");
        depo.addProperty("userId", "1");
        // The appointment is set two days from today, so the test gives the same result whatever
        // day it runs.
        depo.addProperty("appointTime", java.time.LocalDate.now().plusDays(2) + " 09:00");
        depo.addProperty("status", 1);
        state.table("depoOrders").add(depo);
        // cancelBill is passed the order JSON and position 0, and the id D7 ties it to the table
        // entry added above.
        host.cancelBill(new JSONObject("{\"id\":\"D7\",\"orderId\":\"O7\",\"productName\":\"定期\"}"), 0);
        awaitCall("depo_cancel");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The server changes status from 1 to 3 on the same object the test added, so the cancel
        // can be read from depo itself.
        assertEquals(3, depo.get("status").getAsInt());
    }

    @Test
    public void loggedOutSectionsAskForLoginButAboutUsOpens() {
        UserCenterActivity centre = centre(null);
        assertEquals("未登录", ((TextView) centre.findViewById(R.id.user_name)).getText().toString());
        // Each of these entries needs a login, so tapping it with no user opens LoginActivity
        // instead of its own screen.
        for (int id : new int[]{R.id.loan, R.id.ll_message_center, R.id.people_service}) {
            tap(centre, id, LoginActivity.class);
        }
        AboutUsActivity about = tap(centre, R.id.about_us, AboutUsActivity.class);
        assertEquals("当前版本号:1.0", ((TextView) about.findViewById(R.id.current_version)).getText().toString());
        click(about, R.id.service_telephone);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(about, R.id.share);
        Dialog share = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) share.findViewById(R.id.share_grid);
        // Clicking item 2 of the share grid ends with the share-failed toast.
        grid.performItemClick(null, 2, 2);
        pump(() -> false, 100);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
