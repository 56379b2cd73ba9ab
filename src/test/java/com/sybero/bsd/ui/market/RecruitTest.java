/*
 * Covers recruitment on the older market screen: browsing the recruitment tab, opening a public
 * post, and posting a new one. The new post is first refused for a start date in the past, with no
 * server call, and is then accepted with a future date. It is read back as the last row of
 * marketRecruits, with its date stored compactly and its type taken from the spinner's position.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.market.MarketActivity;
import com.sybero.bsd.ui.activities.market.MarketAddRecruitActivity;
import com.sybero.bsd.ui.activities.market.MarketRecruitDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Recruitment in the market (the older market screen, which has the recruitment tab). */
public class RecruitTest extends MarketSteps {

    /** The older market screen, started as the main menu's market entry starts it. */
    MarketActivity openOldMarket() {
        // Logs in as user 1 and starts the screen with a plain intent; the first product query
        // must answer before the tabs are used.
        launch("13800000001", "123456");
        MarketActivity market = start(MarketActivity.class, new Intent(app(), MarketActivity.class));
        awaitCall("market_product_query");
        return market;
    }

    /**
     * Sets an EditText's text directly, with no typing events beyond the text change.
     */
    static void fill(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void browseRecruitAndPost() {
        MarketActivity market = openOldMarket();
        market.findViewById(R.id.tab_market_recruit).performClick();
        awaitCall("market_product_recruit");
        // The recruitment tab is the pager's third page, at index 2.
        android.view.View page = ((android.support.v4.view.ViewPager) market.findViewById(R.id.loan_viewpager)).getChildAt(2);
        ((android.view.View) rowWith(page, R.id.list_line, "招收果园采摘工").getParent()).performClick();
        MarketRecruitDetailActivity detail = follow(market, MarketRecruitDetailActivity.class);
        awaitCall("market_product_recruit_detail");
        assertEquals("李卖家", ((TextView) detail.findViewById(R.id.tv_ask_person)).getText().toString());
        // The price is shown with its unit, as 150 per 天.
        assertEquals("150元/天", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());

        MarketAddRecruitActivity add = tap(market, R.id.want_recruit, MarketAddRecruitActivity.class);
        fill(add, R.id.edt_name, "招收大棚工");
        fill(add, R.id.edt_num, "3");
        fill(add, R.id.edt_price, "120");
        fill(add, R.id.edt_address, "北京市东城区");
        fill(add, R.id.edt_person_name, "张三");
        fill(add, R.id.edt_person_phone, "13800000001");
        fill(add, R.id.edt_introduce, "会种菜");
        ((Spinner) add.findViewById(R.id.sp_time)).setSelection(1);
        ((TextView) add.findViewById(R.id.tv_start_time)).setText("2020-01-01");
        ((TextView) add.findViewById(R.id.tv_end_time)).setText("2099-01-01");
        add.findViewById(R.id.btn_up).performClick();
        // A start date in the past is refused on the screen, and no add call reaches the server.
        assertEquals("请选择正确的招工起始时间（从今天起计算）", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("market_product_add"));

        ((TextView) add.findViewById(R.id.tv_start_time)).setText("2098-01-01");
        add.findViewById(R.id.btn_up).performClick();
        awaitCall("market_product_add");
        List<JsonObject> posts = state.table("marketRecruits");
        // The accepted post is the newest row of the table.
        JsonObject r = posts.get(posts.size() - 1);
        assertEquals("招收大棚工", r.get("name").getAsString());
        // The shown 2098-01-01 is stored as 20980101, and spinner position 1 is stored as type
        // "2".
        assertEquals("20980101", r.get("startDate").getAsString());
        assertEquals("2", r.get("type").getAsString());
        assertTrue(r.get("createUser").getAsString().equals("1"));
    }
}
