/*
 * Drives the older market screens (the product list, the bought-orders and sold-orders lists, and
 * a sold order's detail) against the stub server's state, using the steps inherited from
 * MarketSteps. Each test seeds orders first, then logs in with launch, then starts a screen and
 * waits for the request it makes. Only after that wait do the assertions read the rendered texts
 * or the changed order objects. The order matters: the screens read the seeded rows only through
 * those requests.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.market.MarketActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The older market screens, started as their callers start them (the main menu starts MarketActivity;
 * nothing starts the older order lists, so they get the empty intent their code reads).
 */
public class LegacyScreensTest extends MarketSteps {

    /**
     * Gives the i-th child the ViewPager with the id holds, so index 0 and 1 are the pages in the
     * order the pager added them.
     */
    static View page(android.app.Activity a, int pager, int i) {
        return ((ViewPager) a.findViewById(pager)).getChildAt(i);
    }

    @Test
    public void olderMarketAndOrderLists() {
        // Both seeds start as orders in which customer 1 is the buyer of product 2001; the second
        // is then turned into a sale of product 2005 by customer 1 to user 9, so it appears on the
        // sold list only.
        JsonObject bought = seedOrder(2);
        JsonObject sold = seedOrder(90);
        sold.addProperty("productId", "2005");
        sold.addProperty("buyerId", "9");
        sold.addProperty("sellerId", "1");
        launch("13800000001", "123456");

        MarketActivity market = start(MarketActivity.class, new Intent(app(), MarketActivity.class));
        awaitCall("market_product_query");
        assertTrue(shown(page(market, R.id.loan_viewpager, 0)).contains("新鲜苹果"));
        market.findViewById(R.id.tab_market_buy).performClick();
        // The condition is always false, so this just runs the loop for 300 ms and lets the buy
        // page fill after the tab switch.
        pump(() -> false, 300);
        assertTrue(shown(page(market, R.id.loan_viewpager, 1)).contains("求购玉米"));

        // the bought orders, by tab: all, then those awaiting delivery (status 7)
        BusinessMarketOrderListBuyOverActivity buys = start(BusinessMarketOrderListBuyOverActivity.class, new Intent());
        awaitCall("business_marketorderquery");
        List<String> shown = shown(page(buys, R.id.business_viewpager, 0));
        assertTrue(shown.toString(), shown.contains("MO" + bought.get("id").getAsString()) && shown.contains("新鲜苹果"));
        buys.findViewById(R.id.over_tab_wait_deliver).performClick();
        awaitCall("business_marketorderquery");
        // The tab's filter reaches the server as the status parameter of the latest query, here
        // "7".
        assertEquals("7", state.lastCall("business_marketorderquery").get("status"));

        // the sold orders: a closed one opens its detail, which deletes it
        BusinessMarketOrderListSellOverActivity sales = start(BusinessMarketOrderListSellOverActivity.class, new Intent());
        awaitCall("business_marketorderquerysale");
        rowWith(page(sales, R.id.business_viewpager, 0), R.id.main_line, "自家鸡蛋").performClick();
        BusinessMarketSellDetailActivity detail = follow(sales, BusinessMarketSellDetailActivity.class);
        // The seeded order's 2 units at 5.5 each give the ￥11.00 total.
        assertEquals("￥11.00", ((TextView) detail.findViewById(R.id.total_money)).getText().toString());
        detail.findViewById(R.id.delete_ord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_right_tab).performClick();
        awaitCall("business_marketorderupdate");
        // Confirming the dialog sends an update that leaves the sold order in status 99, and the
        // detail screen then closes itself.
        assertEquals(99, sold.get("status").getAsInt());
        assertTrue(detail.isFinishing());
    }

    /** Eleven orders each way: the older lists' footer brings the eleventh after the first ten. */
    @Test
    public void olderOrderListsLoadMore() {
        // Each pass seeds one sold order (customer 1 as seller) and one bought order, so each list
        // has eleven.
        for (int i = 0; i < 11; i++) {
            JsonObject sold = seedOrder(2);
            sold.addProperty("productId", "2005");
            sold.addProperty("buyerId", "9");
            sold.addProperty("sellerId", "1");
            seedOrder(2);
        }
        launch("13800000001", "123456");
        BusinessMarketOrderListBuyOverActivity buys = start(BusinessMarketOrderListBuyOverActivity.class, new Intent());
        awaitCall("business_marketorderquery");
        // 12 is the eleven rows plus the footer, counted after the second page's request has come
        // back.
        assertEquals(12, loadMore(page(buys, R.id.business_viewpager, 0), "business_marketorderquery"));
        BusinessMarketOrderListSellOverActivity sales = start(BusinessMarketOrderListSellOverActivity.class, new Intent());
        awaitCall("business_marketorderquerysale");
        assertEquals(12, loadMore(page(sales, R.id.business_viewpager, 0), "business_marketorderquerysale"));
    }
}
