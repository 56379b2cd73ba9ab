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

/** The market tests' steps; a tall screen, so that whole lists show. */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class MarketSteps extends AppTestBase {

    /** The market from the main menu, its sell list loaded. */
    MarketMainNewActivity openMarket() {
        MainMenuActivity menu = launch("13800000001", "123456");
        MarketMainNewActivity market = tap(menu, R.id.jishi_icon, MarketMainNewActivity.class);
        awaitCall("market_product_query");
        awaitCall("market_product_query");
        return market;
    }

    /** Every text shown under the view, its lists laid out again first (they fill as their replies come). */
    List<String> shown(View v) {
        relayout(v);
        pump(() -> false, 100);
        return texts(v);
    }

    static void relayout(View v) {
        if (v instanceof RecyclerView) {
            v.requestLayout();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                relayout(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The row of the list under v whose texts include text. */
    View row(View v, String text) {
        shown(v);
        View[] hit = new View[1];
        find(v, text, hit);
        if (hit[0] == null) {
            throw new AssertionError("no row " + text + " in " + texts(v));
        }
        return hit[0];
    }

    private static void find(View v, String text, View[] hit) {
        if (v.getId() == R.id.market_item_lin && texts(v).contains(text)) {
            hit[0] = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount() && hit[0] == null; i++) {
                find(((ViewGroup) v).getChildAt(i), text, hit);
            }
        }
    }

    View sellPage(MarketMainNewActivity market) {
        return ((android.support.v4.view.ViewPager) market.findViewById(R.id.loan_viewpager)).getChildAt(0);
    }

    /** A sell listing's detail screen, opened from its row. */
    MarketProductSellDetailActivity openSellDetail(MarketMainNewActivity market, String title) {
        row(sellPage(market), title).performClick();
        MarketProductSellDetailActivity detail = follow(market, MarketProductSellDetailActivity.class);
        awaitCall("market_product_detail");
        return detail;
    }

    /** The quantity popup of the detail screen, its number raised by taps on +. */
    View choose(MarketProductSellDetailActivity detail, int adds) {
        detail.findViewById(R.id.choose_type).performClick();
        View popup = shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < adds; i++) {
            popup.findViewById(R.id.add).performClick();
        }
        return popup;
    }

    JsonObject product(String id) {
        for (JsonObject p : state.table("marketProducts")) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** n more listings like the one with the id, each under a new id; their ids. */
    List<String> more(String id, int n) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JsonObject p = product(id).deepCopy();
            p.addProperty("id", state.newId());
            state.table("marketProducts").add(p);
            ids.add(p.get("id").getAsString());
        }
        return ids;
    }

    /** Scrolls the first list under v to its footer, waits for the next page and gives the list's rows, footer included. */
    int loadMore(View v, String path) {
        RecyclerView list = firstList(v);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shown(v);
        awaitCall(path);
        shown(v);
        return list.getAdapter().getItemCount();
    }

    static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView hit = firstList(((ViewGroup) v).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    JsonObject order(String productId) {
        for (JsonObject o : state.table("marketOrders")) {
            if (o.get("productId").getAsString().equals(productId)) {
                return o;
            }
        }
        return null;
    }

    /** An order of the customer (userId 1) on the seeded apples, in a status. */
    JsonObject seedOrder(int status) {
        JsonObject o = new JsonObject();
        String id = state.newId();
        o.addProperty("id", id);
        o.addProperty("orderCode", "MO" + id);
        o.addProperty("productId", "2001");
        o.addProperty("orderType", "1");
        o.addProperty("status", status);
        o.addProperty("buyerId", "1");
        o.addProperty("sellerId", "9");
        o.addProperty("createUser", "1");
        o.addProperty("intentName", "张三");
        o.addProperty("intentPhone", "13800000001");
        o.addProperty("intentPrice", "5.5");
        o.addProperty("intentAmount", 2);
        state.table("marketOrders").add(o);
        return o;
    }

    /**
     * The order lists, started as the market hub's tile starts them (the hub is hosted by the user centre's
     * BusinessStatusActivity, of another area, which does not open yet in this branch).
     */
    BusinessMarketOrderActivity openOrders(String mobile, boolean isBuyer) {
        launch(mobile, "123456");
        android.content.Intent intent = new android.content.Intent(app(), BusinessMarketOrderActivity.class);
        intent.putExtra("IS_BUYER", isBuyer);
        return start(BusinessMarketOrderActivity.class, intent);
    }

    /** The first visible view with the id under v. */
    static View button(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = button(((ViewGroup) v).getChildAt(i), id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The buttons of the rows in one order list page, each row's in order, by their texts. */
    List<String> rowButtons(View page) {
        shown(page);
        List<String> out = new ArrayList<>();
        collectOperate(page, out);
        return out;
    }

    private static void collectOperate(View v, List<String> out) {
        if (v.getId() == R.id.ll_operate && v.isShown()) {
            out.add(String.join("|", texts(v)));
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectOperate(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A form post to the stub server as the app makes it; with a session cookie when given. */
    static com.google.gson.JsonObject post(String path, String cookie, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8090/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        com.google.gson.JsonObject r = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
        if (c.getHeaderField("Set-Cookie") != null) {
            r.addProperty("cookie", c.getHeaderField("Set-Cookie").split(";")[0]);
        }
        return r;
    }

    static String session(String mobile) throws Exception {
        return post("login", null, "mobile=" + mobile + "&password=" + com.sybero.stub.State.md5("123456")).get("cookie").getAsString();
    }

    static boolean move(String cookie, JsonObject order, int to) throws Exception {
        return post("market_order_update", cookie, "orderId=" + order.get("id").getAsString() + "&newStatus=" + to).get("success").getAsBoolean();
    }

    /** The view with the id under v whose texts include text (a list row), after laying the lists out. */
    View rowWith(View v, int id, String text) {
        shown(v);
        View hit = findWith(v, id, text);
        if (hit == null) {
            throw new AssertionError("no row " + text + " in " + texts(v));
        }
        return hit;
    }

    static View findWith(View v, int id, String text) {
        if (v.getId() == id && texts(v).contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = findWith(((ViewGroup) v).getChildAt(i), id, text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The user centre's market tab, its counters loaded. */
    com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity openHub(String mobile) {
        MainMenuActivity menu = launch(mobile, "123456");
        com.sybero.bsd.ui.activities.usercenter.UserCenterActivity centre =
                tap(menu, R.id.iv_user_center, com.sybero.bsd.ui.activities.usercenter.UserCenterActivity.class);
        com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity hub =
                tap(centre, R.id.market, com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity.class);
        awaitCall("business_marketcountstatis");
        return hub;
    }
}
