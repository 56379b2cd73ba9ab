/*
 * Covers the seller's side of the market hub: the sell listings and buy requests user 9 has
 * published, opened from the user centre through openHub. A test taps a row, then an action button
 * on its edit screen, then confirms the dialog. It waits for the update request and reads the
 * listing's new status from the stub's product table. One test also checks a seller's list
 * straight from the server, and one pages a list with its footer.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The seller manages the sell listings from the market hub: edits one, takes it down. */
public class MyListingsTest extends MarketSteps {

    /**
     * Looks the listing up in the stub's product table by id, returning null when no row has it.
     */
    JsonObject listing(String id) {
        for (JsonObject p : state.table("marketProducts")) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    BusinessMarketReleaseSellEditActivity openListing(BusinessMarketReleaseSellActivity mine, String title) {
        // Rows of this list carry the business_release_line id, so the row is found by that id
        // together with its title text.
        rowWith(mine.findViewById(android.R.id.content), R.id.business_release_line, title).performClick();
        return follow(mine, BusinessMarketReleaseSellEditActivity.class);
    }

    @Test
    public void editAndTakeDownSellListing() {
        BusinessStatusActivity hub = openHub("13800000009");
        BusinessMarketReleaseSellActivity mine = tap(hub, R.id.release_sell_goods, BusinessMarketReleaseSellActivity.class);
        awaitCall("business_marketProductQuery");
        List<String> shown = shown(mine.findViewById(android.R.id.content));
        // The sell list shows the apples as on sale and leaves out the buy request.
        assertTrue(shown.toString(), shown.contains("新鲜苹果") && shown.contains("在售") && !shown.contains("求购玉米"));

        BusinessMarketReleaseSellEditActivity apples = openListing(mine, "新鲜苹果");
        MarketReleaseSellActivity edit = tap(apples, R.id.edit_center, MarketReleaseSellActivity.class);
        assertEquals("新鲜苹果", ((EditText) edit.findViewById(R.id.product_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.product_price)).setText("6");
        edit.findViewById(R.id.product_place).performClick();
        // Confirms the place dialog without changing it, so the submit below carries the listing's
        // existing place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        edit.findViewById(R.id.submit).performClick();
        awaitCall("business_marketproductupdate");
        assertEquals(6.0, listing("2001").get("price").getAsDouble(), 0.001);
        // The edit changes only the price; the listing keeps the image it had before.
        assertEquals("img/apple.png", listing("2001").get("img").getAsString());

        assertTrue(apples.findViewById(R.id.left_btn).isShown());
        apples.findViewById(R.id.left_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_right_tab).performClick();
        awaitCall("business_marketproductupdate");
        // Taking the listing down leaves it in status "4".
        assertEquals("4", listing("2001").get("status").getAsString());
    }

    /** A deal marks the listing sold; a deleted listing leaves the seller's list. */
    @Test
    public void dealAndDeleteListings() throws Exception {
        BusinessStatusActivity hub = openHub("13800000009");
        BusinessMarketReleaseSellActivity mine = tap(hub, R.id.release_sell_goods, BusinessMarketReleaseSellActivity.class);
        awaitCall("business_marketProductQuery");
        BusinessMarketReleaseSellEditActivity apples = openListing(mine, "新鲜苹果");
        apples.findViewById(R.id.mid_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_right_tab).performClick();
        awaitCall("market_product_order");
        // Marking the deal goes through an order request, not a product update, and leaves the
        // listing in status "6".
        assertEquals("6", listing("2001").get("status").getAsString());

        BusinessMarketReleaseSellEditActivity cabbage = openListing(mine, "大白菜");
        cabbage.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_right_tab).performClick();
        awaitCall("business_marketproductupdate");
        assertEquals("5", listing("2002").get("status").getAsString());
        // Queries the seller's sell listings directly, so the check does not depend on the screen
        // having reloaded.
        String listed = post("business_marketProductQuery", session("13800000009"), "tradeType=1&pageNo=1&pageSize=10")
                .get("data").toString();
        // After deletion (status "5") the cabbage is gone from the list, while the dealt apples
        // still appear, as the "已成交" text shows.
        assertTrue(listed, !listed.contains("大白菜") && listed.contains("已成交"));
    }

    /** Eleven buy requests: the list's footer brings the eleventh after the first ten. */
    @Test
    public void buyRequestsLoadMore() {
        more("2004", 10);
        BusinessStatusActivity hub = openHub("13800000009");
        BusinessMarketReleaseBuyActivity mine = tap(hub, R.id.release_buy_goods, BusinessMarketReleaseBuyActivity.class);
        awaitCall("business_marketProductQuery");
        // The copy of 2004 made ten times plus the original give eleven requests, and the footer
        // makes the 12th item.
        assertEquals(12, loadMore(mine.findViewById(android.R.id.content), "business_marketProductQuery"));
    }

    /** A published buy request offers its actions; taking it down marks it so on the server. */
    @Test
    public void takeDownBuyRequest() {
        BusinessStatusActivity hub = openHub("13800000009");
        BusinessMarketReleaseBuyActivity mine = tap(hub, R.id.release_buy_goods, BusinessMarketReleaseBuyActivity.class);
        awaitCall("business_marketProductQuery");
        rowWith(mine.findViewById(android.R.id.content), R.id.market_item_lin, "求购玉米").performClick();
        BusinessMarketReleaseBuyEditActivity corn = follow(mine, BusinessMarketReleaseBuyEditActivity.class);
        assertEquals("1.1元/斤", ((android.widget.TextView) corn.findViewById(R.id.unit)).getText().toString());
        assertTrue(corn.findViewById(R.id.out_sell).isShown() && corn.findViewById(R.id.edit_text).isShown());
        corn.findViewById(R.id.out_sell).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_right_tab).performClick();
        awaitCall("business_marketproductupdate");
        // Like a sell listing, a taken-down buy request ends in status "4".
        assertEquals("4", listing("2004").get("status").getAsString());
    }
}
