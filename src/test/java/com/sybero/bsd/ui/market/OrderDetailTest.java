/*
 * Opens an order's detail from the buyer's order list and confirms receipt there. A status-6
 * order, seeded with logistics, shows as 待收货 with its tracking number and total. Confirming
 * through the dialog sends an update and then reloads the detail, which then shows 已完成 and offers
 * a refund.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** An order's detail, opened from the order list, and its actions. */
public class OrderDetailTest extends MarketSteps {

    /** The detail of the order shown first in the list page, opened by its 查看详情. */
    BusinessMarketDetailActionActivity openDetail(BusinessMarketOrderActivity orders) {
        // Clicks the first 查看详情 button on the list page, which belongs to the first order listed.
        button(orders.findViewById(R.id.vp_content), R.id.btn_detail).performClick();
        BusinessMarketDetailActionActivity detail = follow(orders, BusinessMarketDetailActionActivity.class);
        awaitCall("market_order_detail");
        return detail;
    }

    /**
     * Reads a TextView's text, for example the status label, as a plain string.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmReceiptFromDetail() {
        JsonObject o = seedOrder(6);
        o.addProperty("logisticsCompany", "顺丰快递");
        o.addProperty("logisticsOrderno", "SF123");
        BusinessMarketOrderActivity orders = openOrders("13800000001", true);
        awaitCall("market_order_commit");
        BusinessMarketDetailActionActivity detail = openDetail(orders);
        assertEquals("待收货", text(detail, R.id.status));
        assertEquals("SF123", text(detail, R.id.express_no));
        // This screen uses the full-width yen sign, and the amount is 2 × 5.5 = 11.00.
        assertEquals("\uffe511.00", text(detail, R.id.total_money));
        assertTrue(detail.findViewById(R.id.check_receive).isShown());

        detail.findViewById(R.id.check_receive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_check).performClick();
        awaitCall("market_order_update");
        // After the update, the detail is fetched again, and the status label comes from that
        // second answer.
        awaitCall("market_order_detail");
        // Confirmed receipt moves the order from 6 to 7, and a refund becomes available.
        assertEquals(7, o.get("status").getAsInt());
        assertEquals("已完成", text(detail, R.id.status));
        assertTrue(detail.findViewById(R.id.apply_refund).isShown());
    }
}
