/*
 * Walks the favourite toggle on the buy request detail and the recruitment detail, checking the
 * button label and the marketCollections state table after each tap. The buy request is opened
 * from the new market screen, and the recruitment from the recruit tab of the older
 * MarketActivity. Both are then started again from their earlier intents, to show that the label
 * is rebuilt from what the server kept. label() reads a TextView's current text by its id.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.market.MarketActivity;
import com.sybero.bsd.ui.activities.market.MarketRecruitDetailActivity;

import org.junit.Test;

/** Favourites on the buy request and recruitment detail screens: the label toggles and the server keeps it. */
public class DetailFavouritesTest extends MarketSteps {

    static String label(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesOnBuyAndRecruitDetail() {
        MarketMainNewActivity market = openMarket();
        View buyPage = ((android.support.v4.view.ViewPager) market.findViewById(R.id.loan_viewpager)).getChildAt(1);
        row(buyPage, "求购玉米").performClick();
        MarketProductBuyDetailActivity buy = follow(market, MarketProductBuyDetailActivity.class);
        awaitCall("market_product_detail");
        assertEquals("收藏", label(buy, R.id.collection_btn));
        buy.findViewById(R.id.collection_btn).performClick();
        awaitCall("collection");
        assertEquals("已收藏", label(buy, R.id.collection_btn));
        // One favourite exists so far: the buy request 2004, stored with collectType "1".
        assertEquals("[{\"userId\":\"1\",\"productId\":\"2004\",\"collectType\":\"1\"}]", state.table("marketCollections").toString());

        MarketActivity old = start(MarketActivity.class, new Intent(app(), MarketActivity.class));
        awaitCall("market_product_query");
        old.findViewById(R.id.tab_market_recruit).performClick();
        awaitCall("market_product_recruit");
        // rowWith finds the list_line that holds the title, and its parent, not the line itself,
        // receives the click.
        View page = ((android.support.v4.view.ViewPager) old.findViewById(R.id.loan_viewpager)).getChildAt(2);
        ((View) rowWith(page, R.id.list_line, "招收果园采摘工").getParent()).performClick();
        MarketRecruitDetailActivity recruit = follow(old, MarketRecruitDetailActivity.class);
        awaitCall("market_product_recruit_detail");
        assertEquals("收藏", label(recruit, R.id.btn_get));
        recruit.findViewById(R.id.btn_get).performClick();
        awaitCall("collection");
        assertEquals("已收藏", label(recruit, R.id.btn_get));
        // The recruitment favourite is the second row and is kept with collectType "2", unlike the
        // buy request's "1".
        assertEquals("2", state.table("marketCollections").get(1).get("collectType").getAsString());

        // opened again, both screens show what the server kept; a second tap takes the favourite back
        MarketRecruitDetailActivity again = start(MarketRecruitDetailActivity.class, recruit.getIntent());
        // The restarted screen reuses recruit's intent, so it shows the same listing, and its 已收藏
        // label can only come from this fresh reply.
        awaitCall("market_product_recruit_detail");
        assertEquals("已收藏", label(again, R.id.btn_get));
        again.findViewById(R.id.btn_get).performClick();
        awaitCall("collection");
        assertEquals("收藏", label(again, R.id.btn_get));
        MarketProductBuyDetailActivity buyAgain = start(MarketProductBuyDetailActivity.class, buy.getIntent());
        awaitCall("market_product_detail");
        assertEquals("已收藏", label(buyAgain, R.id.collection_btn));
        // The second tap removed only the recruitment favourite, so the buy request's row is left
        // on its own.
        assertEquals(1, state.table("marketCollections").size());
    }
}
