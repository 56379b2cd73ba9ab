/*
 * Seeds a buy request owned by user 1 and one offer on it from user 9. It then opens the
 * buyer-side order list, switches to the buy tab and follows the page's show-more button to the
 * request's own order screen. There the suborder request and the listed offers are checked.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;

import java.util.List;

/** A buy request's offers, from the buyer-side order list's buy tab to the request's own order screen. */
public class SubOrdersTest extends MarketSteps {

    @Test
    public void offersOnMyBuyRequest() {
        // Copies product 2004 so the new request keeps the seed's other fields, then overrides its
        // id, code, title and owner; deepCopy leaves the seeded row unchanged.
        JsonObject p = product("2004").deepCopy();
        p.addProperty("id", "2006");
        p.addProperty("productCode", "P2006");
        p.addProperty("title", "求购小麦");
        p.addProperty("createUser", "1");
        state.table("marketProducts").add(p);
        JsonObject offer = seedOrder(1);
        offer.addProperty("productId", "2006");
        offer.addProperty("sellerId", "9");
        offer.addProperty("createUser", "9");

        BusinessMarketOrderActivity orders = openOrders("13800000001", true);
        awaitCall("market_order_commit");
        orders.findViewById(R.id.rb_buy).performClick();
        // Waits up to 3000 for the latest order-list request to carry tradeType 2, the buy side,
        // then pumps a full 300 more so the page can draw its rows.
        pump(() -> state.lastCall("market_order_publish").get("tradeType").equals("2"), 3000);
        pump(() -> false, 300);
        View page = orders.findViewById(R.id.vp_content);
        shown(page);
        button(page, R.id.btn_show_more).performClick();
        BusinessMarketBuyerBuyOrderActivity more = follow(orders, BusinessMarketBuyerBuyOrderActivity.class);
        awaitCall("market_suborder_publish");
        assertEquals("2006", state.lastCall("market_suborder_publish").get("productId"));
        assertEquals("1000斤", ((TextView) more.findViewById(R.id.tv_product_count)).getText().toString());
        List<String> shown = shown(more.findViewById(R.id.vp_order));
        // Offers are listed by MO followed by their order id; passing the shown list as the
        // message means a failure prints what was actually listed.
        assertTrue(shown.toString(), shown.contains("MO" + offer.get("id").getAsString()));
    }
}
