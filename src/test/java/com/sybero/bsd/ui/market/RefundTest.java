/*
 * Covers the refund path of one order, in status 7 and seen from both sides. The buyer asks from
 * the order detail, and the seller agrees from the refund screen, which is reached from the sales
 * list after the session is reset. A second test posts straight to the server to show that the
 * move to 8 is accepted only with a reason, and that the seller's refusal without one is refused
 * too.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The buyer asks for a refund with a reason; the seller agrees. */
public class RefundTest extends MarketSteps {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void refundAskedAndAgreed() {
        JsonObject o = seedOrder(7);
        BusinessMarketOrderActivity orders = openOrders("13800000001", true);
        awaitCall("market_order_commit");
        button(orders.findViewById(R.id.vp_content), R.id.btn_detail).performClick();
        BusinessMarketDetailActionActivity detail = follow(orders, BusinessMarketDetailActionActivity.class);
        awaitCall("market_order_detail");
        BusinessMarketOrderRefundActivity ask = tap(detail, R.id.apply_refund, BusinessMarketOrderRefundActivity.class);
        // The condition never holds, so this only lets 200 pass so that the refund screen can bind
        // its amount.
        pump(() -> false, 200);
        // The refund amount is the order's whole total, 2 × 5.5 = 11.00.
        assertEquals("退款金额：¥11.00", text(ask, R.id.refund_money));
        ((TextView) ask.findViewById(R.id.refund_reson)).setText("烂了两个");
        ask.findViewById(R.id.submit).performClick();
        awaitCall("market_order_update");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(8, o.get("status").getAsInt());
        // No reason is picked, so the first reason, 商品错发/漏发, is sent; the typed text is stored as
        // returnDesc.
        assertEquals("商品错发/漏发", o.get("returnReason").getAsString());
        assertEquals("烂了两个", o.get("returnDesc").getAsString());

        // Ends the buyer's session before the seller logs in.
        com.sybero.bsd.io.RequestManager.resetSession();
        BusinessMarketOrderActivity sales = openOrders("13800000009", false);
        awaitCall("market_order_publish");
        button(sales.findViewById(R.id.vp_content), R.id.btn_detail).performClick();
        BusinessMarketRefundActivity refund = follow(sales, BusinessMarketRefundActivity.class);
        awaitCall("market_order_detail");
        // The seller's refund screen shows the buyer's reason and the amount with the full-width
        // yen sign.
        assertEquals("商品错发/漏发", text(refund, R.id.reject_reason));
        assertEquals("￥11.00", text(refund, R.id.reject_money));
        refund.findViewById(R.id.agree_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_check).performClick();
        awaitCall("market_order_update");
        awaitCall("market_order_detail");
        // Agreeing moves the order from 8 to 9, and the agree button is hidden after the detail
        // reloads.
        assertEquals(9, o.get("status").getAsInt());
        assertFalse(refund.findViewById(R.id.agree_refund).isShown());
    }

    /** The server takes a refund or its refusal only with a reason. */
    @Test
    public void refundWithoutReasonIsRefused() throws Exception {
        String buyer = MarketSteps.session("13800000001");
        String seller = MarketSteps.session("13800000009");
        JsonObject o = seedOrder(7);
        // A plain move to 8 carries no returnReason, so it is refused and the order stays at 7.
        assertFalse(MarketSteps.move(buyer, o, 8));
        assertTrue(MarketSteps.post("market_order_update", buyer, "orderId=" + o.get("id").getAsString()
                + "&newStatus=8&returnReason=x").get("success").getAsBoolean());
        // The seller's refusal (10) without a reason is refused as well, so the order remains at
        // 8.
        assertFalse(MarketSteps.move(seller, o, 10));
        assertEquals(8, o.get("status").getAsInt());
    }
}
