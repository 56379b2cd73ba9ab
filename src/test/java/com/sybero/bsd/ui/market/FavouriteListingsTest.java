/*
 * Checks the market hub's two favourites lists, sells and buys, against a fake server table of
 * favourites. favourite adds rows that the list's market_product_collection call returns. The sell
 * list sends tradeType "1" and the buy list "2", and each should show only listings of its own
 * kind. Tests open the hub, tap into a list, wait for its load call, then check the visible texts,
 * the paging, or the listing detail a row opens.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;

import org.junit.Test;

import java.util.List;

/** The favourited listings, from the market hub: sell listings open their detail, buy requests show. */
public class FavouriteListingsTest extends MarketSteps {

    /**
     * Each row is stored for user "1" with collectType "1"; the same product id can be added more
     * than once, and the paging test uses this.
     */
    void favourite(String productId) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", "1");
        f.addProperty("productId", productId);
        f.addProperty("collectType", "1");
        state.table("marketCollections").add(f);
    }

    @Test
    public void favouritedSellListings() {
        favourite("2002");
        favourite("2004");
        BusinessStatusActivity hub = openHub("13800000001");
        BusinessMarketCollectionSellActivity favs = tap(hub, R.id.intention_sell_goods, BusinessMarketCollectionSellActivity.class);
        awaitCall("market_product_collection");
        // The sell list asks the server with tradeType "1"; the buy test expects "2".
        assertEquals("1", state.lastCall("market_product_collection").get("tradeType"));
        List<String> shown = shown(favs.findViewById(android.R.id.content));
        // Only the sell listing may show; the buy request and the listing that was never
        // favourited must not.
        assertTrue(shown.toString(), shown.contains("大白菜") && !shown.contains("求购玉米") && !shown.contains("新鲜苹果"));

        rowWith(favs.findViewById(android.R.id.content), R.id.market_item_lin, "大白菜").performClick();
        // Tapping the row must open that listing's detail with product id 2002, shown as already
        // favourited.
        MarketProductSellDetailActivity detail = follow(favs, MarketProductSellDetailActivity.class);
        awaitCall("market_product_detail");
        assertEquals("2002", state.lastCall("market_product_detail").get("id"));
        assertEquals("已收藏", ((android.widget.TextView) detail.findViewById(R.id.collection_btn)).getText().toString());
    }

    /** Eleven favourites of each kind: the list's footer brings the eleventh after the first ten. */
    @Test
    public void favouritesLoadMore() {
        // Ten extra ids are made from each seed listing, then the seed itself is added, giving
        // eleven favourites of each kind.
        for (String id : more("2002", 10)) {
            favourite(id);
        }
        for (String id : more("2004", 10)) {
            favourite(id);
        }
        favourite("2002");
        favourite("2004");
        BusinessStatusActivity hub = openHub("13800000001");
        BusinessMarketCollectionSellActivity sells = tap(hub, R.id.intention_sell_goods, BusinessMarketCollectionSellActivity.class);
        awaitCall("market_product_collection");
        // Paging through the sell list with the footer must reach a count of 12, in line with the
        // buy list below.
        assertEquals(12, loadMore(sells.findViewById(android.R.id.content), "market_product_collection"));
        BusinessMarketCollectionBuyActivity buys = tap(hub, R.id.intention_buy_goods, BusinessMarketCollectionBuyActivity.class);
        awaitCall("market_product_collection");
        assertEquals(12, loadMore(buys.findViewById(android.R.id.content), "market_product_collection"));
    }

    /** The favourited buy requests show in the hub's 采购 favourites. */
    @Test
    public void favouritedBuyRequests() {
        favourite("2002");
        favourite("2004");
        BusinessStatusActivity hub = openHub("13800000001");
        BusinessMarketCollectionBuyActivity favs = tap(hub, R.id.intention_buy_goods, BusinessMarketCollectionBuyActivity.class);
        awaitCall("market_product_collection");
        // The buy list asks with tradeType "2", and only the buy request must appear.
        assertEquals("2", state.lastCall("market_product_collection").get("tradeType"));
        List<String> shown = shown(favs.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("求购玉米") && !shown.contains("大白菜"));
    }
}
