/*
 * Exercises the market's buyer and seller flows end to end: browsing and searching listings,
 * buying, refused purchases, favourites, the cart, order lists and offers on buy requests. Most
 * tests go through the screens with MarketSteps helpers and then check the stub server's state
 * tables. A typical test opens a screen, taps, and waits for the named request with awaitCall.
 * Only then does it assert on rendered texts or the changed order and product objects.
 * orderStatusTransitions skips the UI and posts straight to the server under two login cookies to
 * check which status moves each side may make.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A tall screen, so that whole lists show. */
@Config(qualifiers = "w360dp-h2400dp")
public class MarketTest extends MarketSteps {
    @Test
    public void browseAndSearchListings() {
        MarketMainNewActivity market = openMarket();
        View sellPage = ((android.support.v4.view.ViewPager) market.findViewById(R.id.loan_viewpager)).getChildAt(0);
        // Polls for up to 2000 ms until the sell page shows the apples, since the list fills only
        // after the query's reply is bound.
        pump(() -> shown(sellPage).contains("新鲜苹果"), 2000);
        List<String> shown = shown(sellPage);
        assertTrue(shown.toString(), shown.contains("新鲜苹果") && shown.contains("大白菜") && !shown.contains("求购玉米"));

        market.findViewById(R.id.search_img).performClick();
        EditText input = (EditText) market.findViewById(R.id.search_et_input);
        input.setText("白菜");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search reloads through two product queries, as opening the market does, and the
        // later one carries the keyword.
        awaitCall("market_product_query");
        awaitCall("market_product_query");
        assertEquals("白菜", state.lastCall("market_product_query").get("keyword"));
        pump(() -> !shown(sellPage).contains("新鲜苹果"), 2000);
        shown = shown(sellPage);
        assertTrue(shown.toString(), shown.contains("大白菜") && !shown.contains("新鲜苹果"));
    }

    @Test
    public void buyListing() {
        MarketProductSellDetailActivity detail = openSellDetail(openMarket(), "新鲜苹果");
        assertEquals("5.5元/斤", ((TextView) detail.findViewById(R.id.unit)).getText().toString());
        // Two taps on + raise the quantity to 3, which the assertions below confirm: 3 × 5.5 =
        // 16.50 to pay, and the stock ends 3 lower at 97.
        choose(detail, 2).findViewById(R.id.submit).performClick();
        MarketProductOrderActivity order = follow(detail, MarketProductOrderActivity.class);
        order.findViewById(R.id.shop_order_submit).performClick();
        awaitCall("market_product_order");
        MarketShopPayChooseActivity pay = follow(order, MarketShopPayChooseActivity.class);
        assertEquals("\u00a516.50", ((TextView) pay.findViewById(R.id.shop_order_money)).getText().toString());
        pay.findViewById(R.id.shop_pay_submit).performClick();
        awaitCall("market_order_update");
        follow(pay, MarketShopPaySuccessActivity.class);
        JsonObject o = order("2001");
        assertEquals(3, o.get("status").getAsInt());
        assertEquals(3, o.get("intentAmount").getAsInt());
        assertEquals(97, product("2001").get("amount").getAsInt());
    }

    /** One's own listing and a sold-out one cannot be bought: the order screen never opens. */
    @Test
    public void buyingOwnOrSoldOutListingIsRefused() {
        MarketMainNewActivity market = openMarket();
        MarketProductSellDetailActivity own = openSellDetail(market, "自家鸡蛋");
        choose(own, 1).findViewById(R.id.submit).performClick();
        assertEquals("自己发布的商品无法购买", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(own).getNextStartedActivity());

        MarketProductSellDetailActivity soldOut = openSellDetail(market, "尿素化肥");
        choose(soldOut, 1).findViewById(R.id.submit).performClick();
        assertEquals("暂无库存", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(soldOut).getNextStartedActivity());
        assertEquals(0, count("market_product_order"));
    }

    /** A quantity typed for a sold-out listing settles at its stock, 0. */
    @Test
    public void typingAQuantityOfASoldOutListing() {
        MarketProductSellDetailActivity soldOut = openSellDetail(openMarket(), "尿素化肥");
        EditText number = (EditText) choose(soldOut, 0).findViewById(R.id.number);
        number.setText("2");
        // The field clamps the typed 2 to the stock of 0 as soon as the text changes.
        assertEquals("0", number.getText().toString());
    }

    @Test
    public void favouriteTogglesOnSellDetail() {
        MarketProductSellDetailActivity detail = openSellDetail(openMarket(), "大白菜");
        TextView label = (TextView) detail.findViewById(R.id.collection_btn);
        assertEquals("收藏", label.getText().toString());
        label.performClick();
        awaitCall("collection");
        assertEquals("已收藏", label.getText().toString());
        // Each tap sends one collection request; the first adds a row to the collections table and
        // the second removes it again.
        assertEquals(1, state.table("marketCollections").size());
        label.performClick();
        awaitCall("collection");
        assertEquals("收藏", label.getText().toString());
        assertEquals(0, state.table("marketCollections").size());
    }

    @Test
    public void payFromOrderList() {
        seedOrder(2);
        BusinessMarketOrderActivity orders = openOrders("13800000001", true);
        awaitCall("market_order_commit");
        View page = orders.findViewById(R.id.vp_content);
        List<String> shown = shown(page);
        assertTrue(shown.toString(), shown.contains("待付款") && shown.contains("付款") && shown.contains("新鲜苹果"));
        button(page, R.id.btn_pay).performClick();
        MarketShopPayChooseActivity pay = follow(orders, MarketShopPayChooseActivity.class);
        // The seeded order is 2 units at 5.5, so the pay screen shows ¥11.00.
        assertEquals("\u00a511.00", ((TextView) pay.findViewById(R.id.shop_order_money)).getText().toString());
        pay.findViewById(R.id.shop_pay_submit).performClick();
        awaitCall("market_order_update");
        assertEquals(3, order("2001").get("status").getAsInt());
    }

    /** Each status shows its own buttons, and the two sides of one order see different ones. */
    @Test
    public void orderButtonsPerStatusAndSide() {
        // Seeded in this order, the statuses give the first five rows below, as the list keeps
        // insertion order.
        for (int status : new int[]{2, 3, 6, 8, 90}) {
            seedOrder(status);
        }
        BusinessMarketOrderActivity buyer = openOrders("13800000001", true);
        awaitCall("market_order_commit");
        List<String> rows = rowButtons(buyer.findViewById(R.id.vp_content));
        // Only the first five rows are compared, since the list may also hold orders from the
        // stub's own seed.
        assertEquals(java.util.Arrays.asList("取消订单|付款|查看详情", "申请退款|查看详情", "确认收货|查看详情", "查看详情", "删除订单|查看详情"),
                rows.subList(0, 5));

        // Called between the buyer's and the seller's login.
        com.sybero.bsd.io.RequestManager.resetSession();
        BusinessMarketOrderActivity seller = openOrders("13800000009", false);
        awaitCall("market_order_publish");
        rows = rowButtons(seller.findViewById(R.id.vp_content));
        assertEquals(java.util.Arrays.asList("查看详情", "修改|发货|查看详情", "查看详情", "拒绝退款|同意退款|查看详情", "删除订单|查看详情"),
                rows.subList(0, 5));
    }

    /** The server moves an order only along its transitions, and each move only by its own side. */
    @Test
    public void orderStatusTransitions() throws Exception {
        // Two separate cookies, so each move below is checked against the side that makes it.
        String buyer = session("13800000001");
        String seller = session("13800000009");
        JsonObject o = seedOrder(2);
        assertFalse("ship before payment", move(seller, o, 6));
        assertFalse("the seller pays", move(seller, o, 3));
        assertTrue(move(buyer, o, 3));
        assertEquals(98, product("2001").get("amount").getAsInt());
        assertFalse("the buyer ships", move(buyer, o, 6));
        assertTrue(move(seller, o, 6));
        assertTrue(move(buyer, o, 7));
        // Status 8 is posted directly because move cannot add the returnReason field this step
        // sends.
        assertTrue(post("market_order_update", buyer, "orderId=" + o.get("id").getAsString() + "&newStatus=8&returnReason=x")
                .get("success").getAsBoolean());
        assertTrue(move(seller, o, 9));
        // With the order in 9, the seller cannot go to 12 until the buyer has moved it to 11.
        assertFalse("receipt before return logistics", move(seller, o, 12));
        assertTrue(move(buyer, o, 11));
        assertTrue(move(seller, o, 12));
        assertFalse("a finished order moves on", move(buyer, o, 8));

        // An order seeded in status 1 can go to 93, can no longer be paid from there, and can
        // still go to 99.
        JsonObject offer = seedOrder(1);
        assertTrue(move(buyer, offer, 93));
        assertFalse("a closed order is paid", move(buyer, offer, 3));
        assertTrue(move(buyer, offer, 99));
        assertEquals(99, offer.get("status").getAsInt());
    }

    /**
     * The cart and its settlement. The cart's entries are in the state (the detail screen hides its cart
     * buttons), and the cart is started as its entries start it.
     */
    @Test
    public void cartTotalsAndCheckout() {
        JsonObject apples = seedOrder(100);
        JsonObject cabbage = seedOrder(100);
        cabbage.addProperty("productId", "2002");
        cabbage.addProperty("intentPrice", "1.2");
        cabbage.addProperty("intentAmount", 5);
        launch("13800000001", "123456");
        MarketCarActivity cart = start(MarketCarActivity.class, new android.content.Intent(app(), MarketCarActivity.class));
        awaitCall("cart_list");
        awaitCall("guess_like_list");
        List<String> shown = shown(cart.findViewById(R.id.scroll_view));
        assertTrue(shown.toString(), shown.contains("新鲜苹果") && shown.contains("大白菜") && shown.contains("李卖家"));

        cart.findViewById(R.id.settlement_btn).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        cart.findViewById(R.id.check_all_cb).performClick();
        // Checking all sums both entries: 2 × 5.5 + 5 × 1.2 = 11 + 6 = 17, shown split as "17" and
        // ".00".
        assertEquals("17", ((TextView) cart.findViewById(R.id.total_money_int)).getText().toString());
        assertEquals(".00", ((TextView) cart.findViewById(R.id.total_money_decimal)).getText().toString());
        cart.findViewById(R.id.settlement_btn).performClick();
        MarketOrdersConfirmActivity confirm = follow(cart, MarketOrdersConfirmActivity.class);
        awaitCall("receive_address_list");
        confirm.findViewById(R.id.orders_submit_btn).performClick();
        awaitCall("market_order_update");
        // Submitting leaves the apples entry in status 2; only paying, asserted on the cabbage,
        // reaches status 3.
        assertEquals(2, apples.get("status").getAsInt());
        confirm.findViewById(R.id.pay_btn).performClick();
        awaitCall("market_order_update");
        follow(confirm, com.sybero.bsd.ui.activities.PayResultActivity.class);
        assertEquals(3, cabbage.get("status").getAsInt());
        // Paying for the cabbage's 5 units takes them from the product's stock, leaving 495.
        assertEquals(495, product("2002").get("amount").getAsInt());
    }

    /** An edited offer sent without a new address pick keeps its place. */
    @Test
    public void editedOfferKeepsPlace() {
        JsonObject corn = product("2004");
        // Gives the offer a place id and unit of its own, so the assertions show that the submit
        // sent them back unchanged.
        corn.getAsJsonObject("madePlace").addProperty("id", "370686");
        corn.addProperty("unit", "吨");
        launch("13800000009", "123456");
        android.content.Intent intent = new android.content.Intent(app(), MarketHasGoodsActivity.class);
        intent.putExtra("data", corn.toString());
        intent.putExtra("content", corn.toString());
        start(MarketHasGoodsActivity.class, intent).findViewById(R.id.submit).performClick();
        awaitCall("business_marketproductupdate");
        assertEquals("370686", product("2004").getAsJsonObject("madePlace").get("id").getAsString());
        assertEquals("吨", product("2004").get("unit").getAsString());
    }

    /** An offer on a buy request: refused with empty fields, then sent as an order in status 1. */
    @Test
    public void offerOnBuyRequest() {
        MarketMainNewActivity market = openMarket();
        market.findViewById(R.id.tab_market_buy).performClick();
        View buyPage = ((android.support.v4.view.ViewPager) market.findViewById(R.id.loan_viewpager)).getChildAt(1);
        row(buyPage, "求购玉米").performClick();
        MarketProductBuyDetailActivity detail = follow(market, MarketProductBuyDetailActivity.class);
        awaitCall("market_product_detail");
        MarketHasGoodsActivity offer = tap(detail, R.id.have_goods, MarketHasGoodsActivity.class);
        offer.findViewById(R.id.submit).performClick();
        assertEquals("请填写完成信息", ShadowToast.getTextOfLatestToast());
        ((EditText) offer.findViewById(R.id.price)).setText("1.0");
        EditText count = (EditText) offer.findViewById(R.id.intention_count);
        count.setText("");
        // With the count emptied, both − and + set it to 1 rather than failing on the blank text.
        offer.findViewById(R.id.reduce).performClick();
        assertEquals("1", count.getText().toString());
        count.setText("");
        offer.findViewById(R.id.plus).performClick();
        assertEquals("1", count.getText().toString());
        count.setText("200");
        offer.findViewById(R.id.select_address).performClick();
        // Answers the address picker as if it had returned result code 3 with a location, address
        // and region code; the code is what the order carries as intentPlace.
        shadowOf(offer).receiveResult(shadowOf(offer).getNextStartedActivity(), 3, new android.content.Intent()
                .putExtra("location", "山东烟台").putExtra("address", "芝罘区").putExtra("code", "370602"));
        offer.findViewById(R.id.submit).performClick();
        awaitCall("market_product_order");
        assertEquals("370602", state.lastCall("market_product_order").get("intentPlace"));
        JsonObject o = order("2004");
        assertEquals(1, o.get("status").getAsInt());
        // The customer who offers on user 9's buy request is recorded as the seller, and the
        // requester as the buyer.
        assertEquals("9", o.get("buyerId").getAsString());
        assertEquals("1", o.get("sellerId").getAsString());
        assertEquals(200, o.get("intentAmount").getAsInt());

        // a second offer without a pick sends no address of the first
        MarketHasGoodsActivity again = tap(detail, R.id.have_goods, MarketHasGoodsActivity.class);
        ((EditText) again.findViewById(R.id.price)).setText("1.0");
        ((EditText) again.findViewById(R.id.intention_count)).setText("100");
        again.findViewById(R.id.submit).performClick();
        awaitCall("market_product_order");
        // A fresh offer screen, with no pick made on it, sends an empty intentPlace rather than
        // reusing the first offer's 370602.
        assertEquals("", state.lastCall("market_product_order").get("intentPlace"));
    }
}
