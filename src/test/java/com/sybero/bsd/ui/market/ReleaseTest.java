/*
 * Drives the market's release screens end to end: each test opens the market, taps into the sell
 * or buy form, fills its views and submits. It then reads the recorded requests and the
 * marketProducts table from the shared state to check what was published. fillSell and listing are
 * the shared helpers. fillSell must run on an activity whose layout holds the product fields, and
 * listing looks a stored row up by its title.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Publishing a sell listing (with a photo) and a buy request from the market's + menu. */
public class ReleaseTest extends MarketSteps {

    /**
     * Casts without a check, so the id must name an EditText in a's layout; any other id ends the
     * test with a ClassCastException or NullPointerException.
     */
    static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the sell form: title, description, price, amount, unit 斤 and the place the city wheel starts on. */
    static void fillSell(Activity a, String title, String price) {
        fill(a, R.id.product_title, title);
        fill(a, R.id.product_context, "好吃");
        fill(a, R.id.product_price, price);
        fill(a, R.id.product_count, "50");
        ((Spinner) a.findViewById(R.id.product_unit)).setSelection(1);
        // Clicking the place field opens the city wheel dialog, which is why the latest dialog is
        // taken right after the click; confirming at once keeps the place it starts on.
        a.findViewById(R.id.product_place).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * A linear scan that returns the first row with this title, or null when there is none; each
     * test uses its own title so that the first match is the row just published.
     */
    JsonObject listing(String title) {
        for (JsonObject p : state.table("marketProducts")) {
            if (p.get("title").getAsString().equals(title)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void publishSellListingWithPhoto() throws Exception {
        MarketMainNewActivity market = openMarket();
        MarketReleaseSellActivity sell = tap(market, R.id.want_sell, MarketReleaseSellActivity.class);
        fillSell(sell, "红薯", "2.5");
        sell.findViewById(R.id.add_img).performClick();
        // The photo button starts a picker for a result; keeping that started intent lets the
        // reply below be routed back to the same request.
        Intent picker = shadowOf(sell).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("sweet", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Sends back one file path under the intent_selected_picture extra with RESULT_OK, so the
        // form gains exactly one image without a real picker running.
        shadowOf(sell).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", picked));
        sell.findViewById(R.id.submit).performClick();
        awaitCall("market_product_release");
        JsonObject p = listing("红薯");
        // Sell listings are stored with tradeType 1 and buy requests with 2, as publishBuyRequest
        // checks.
        assertEquals("1", p.get("tradeType").getAsString());
        assertEquals("斤", p.get("unit").getAsString());
        assertEquals(50, p.get("amount").getAsInt());
        // img is a comma-separated list, so one part means one uploaded image; the file stored
        // under that name must hold the three bytes written above.
        assertEquals(1, p.get("img").getAsString().split(",").length);
        assertEquals(3, state.files.get(p.get("img").getAsString()).length);
    }

    /** A price of 0 or an unchosen unit keeps the form from being sent. */
    @Test
    public void incompleteSellFormIsRefused() {
        MarketMainNewActivity market = openMarket();
        MarketReleaseSellActivity sell = tap(market, R.id.want_sell, MarketReleaseSellActivity.class);
        fillSell(sell, "红薯", "0");
        sell.findViewById(R.id.submit).performClick();
        assertTrue(ShadowToast.showedToast("价格应该大于0"));
        fill(sell, R.id.product_price, "2");
        ((Spinner) sell.findViewById(R.id.product_unit)).setSelection(7);
        sell.findViewById(R.id.submit).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so the pump runs to its full 300 limit and gives any stray
        // request time to arrive before the test asserts that none was sent.
        pump(() -> false, 300);
        assertEquals(0, count("market_product_release"));
        assertNull(listing("红薯"));
    }

    @Test
    public void publishBuyRequest() {
        MarketMainNewActivity market = openMarket();
        MarketReleaseBuyActivity buy = tap(market, R.id.want_buy, MarketReleaseBuyActivity.class);
        fill(buy, R.id.product_title, "收购鸡蛋");
        ((Spinner) buy.findViewById(R.id.product_unit)).setSelection(3);
        fill(buy, R.id.product_count, "500");
        fill(buy, R.id.product_context, "要散养的");
        buy.findViewById(R.id.submit).performClick();
        // Submitting before a goods type is chosen is refused with the choose-a-product toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // Opening the goods-type picker and confirming its starting choice picks a type;
        // productType 101 below is what that choice stores.
        buy.findViewById(R.id.good_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        buy.findViewById(R.id.submit).performClick();
        awaitCall("market_product_release");
        JsonObject p = listing("收购鸡蛋");
        assertEquals("2", p.get("tradeType").getAsString());
        assertEquals("101", p.get("productType").getAsString());
        assertEquals("个", p.get("unit").getAsString());
        assertEquals(500, p.get("amount").getAsInt());
    }
}
