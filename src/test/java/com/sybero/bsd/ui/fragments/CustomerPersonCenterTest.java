/*
 * Seeds three service orders, two for user 1 and one for user 2, and opens the status screen on
 * the service type. It checks that only the caller's orders and their counts show, and that a row
 * opens its detail as fetched from the server. applied() adds each order to the serviceOrders
 * state table with fixed applicant, condition and feedback texts, which the detail screen is then
 * expected to display.
 */
package com.sybero.bsd.ui.fragments;

import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.texts;
import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.ui.activities.CustomerUserCentreDetailActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;

import org.junit.Test;

import java.util.List;

public class CustomerPersonCenterTest extends AppTestBase {

    private void applied(String id, String userId, String name, String type, String statusList, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("userId", userId);
        o.addProperty("productName", name);
        o.addProperty("productType", type);
        o.addProperty("applyTime", "2026-12-01");
        o.addProperty("statusList", statusList);
        o.addProperty("status", status);
        o.addProperty("applName", "张三");
        o.addProperty("applPhone", "13800000001");
        o.addProperty("conditionDesc", "发热三天");
        o.addProperty("feedBack", "已联系医院");
        state.table("serviceOrders").add(o);
    }

    /** My service orders with their counts; a row opens its detail from the server. */
    @Test
    public void serviceOrdersAndDetail() {
        // Of user 1's orders only 801 is 已完成, so the completed total must read 1; 803 belongs to
        // user 2 and must not add a second 看病 row.
        applied("801", "1", "看病", "2", "3", "已完成");
        applied("802", "1", "保险", "5", "1", "待受理");
        applied("803", "2", "看病", "2", "3", "已完成");
        MainMenuActivity menu = launch("13800000001", "123456");
        // the user centre's 服务 entry starts the status screen with this intent
        BusinessStatusActivity status = start(BusinessStatusActivity.class,
                new Intent(menu, BusinessStatusActivity.class).putExtra("businessStatusType", 4));
        awaitCall("customer_service_order_statistic");
        awaitCall("customer_service_order");
        // The list request asks for all four status values at once, in one comma-separated
        // parameter.
        assertEquals("1,2,3,4", state.lastCall("customer_service_order").get("status"));
        View root = status.getWindow().getDecorView();
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("已完成总计:1") && shown.contains("服务类型:保险") && shown.contains("服务类型:看病"));
        assertEquals(1, java.util.Collections.frequency(shown, "服务类型:看病"));

        View row = withText(root, "服务类型:看病");
        // Climbs until the parent is the RecyclerView, which leaves the row itself, so the click
        // lands on the list item rather than on the inner text.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        CustomerUserCentreDetailActivity detail = follow(status, CustomerUserCentreDetailActivity.class);
        awaitCall("customer_service_one_info");
        // The only 看病 row shown is 801, so the detail request must carry that id.
        assertEquals("801", state.lastCall("customer_service_one_info").get("id"));
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("发热三天") && shown.contains("已联系医院"));
    }
}
