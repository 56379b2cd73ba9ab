/*
 * Pays a wealth order through PayActivity and then follows the payment web page in PayWebActivity.
 * order(minutesAgo) puts one order and two bank cards into the state tables. openPay starts the
 * payment screen with the extras the product detail passes, and page posts the payment form over
 * HttpURLConnection to read what the payment page answers. Both helpers must be given the same
 * minutesAgo: the screen judges the order's age by its time extra, while the table holds
 * createTime.
 */
package com.sybero.bsd.ui.activities.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.stub.DepositApi;
import com.sybero.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayTest extends AppTestBase {

    /** A wealth order of 20000 on F1 as buy_finance keeps it, made minutesAgo ago. */
    private JsonObject order(long minutesAgo) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "900");
        o.addProperty("orderNo", "F900");
        o.addProperty("userId", "1");
        o.addProperty("productId", "F1");
        o.addProperty("name", "稳盈一号");
        o.addProperty("amount", "20000");
        o.addProperty("status", "0");
        // createTime is in milliseconds, so 21 minutes ago is now − 21 × 60000 = now − 1260000.
        o.addProperty("createTime", System.currentTimeMillis() - minutesAgo * 60000);
        state.table("financeOrders").add(o);
        // the user's bank cards, as adding them in the user centre keeps them
        String[][] cards = {{"C1", "农商银行", "RCB", "6228480000001234"}, {"C2", "建设银行", "CCB", "6217000000005678"}};
        for (String[] c : cards) {
            JsonObject card = new JsonObject();
            card.addProperty("id", c[0]);
            card.addProperty("userId", "1");
            card.addProperty("bankName", c[1]);
            card.addProperty("bankCode", c[2]);
            card.addProperty("cardAbbreNo", c[3]);
            state.table("cards").add(card);
        }
        return o;
    }

    /** The payment screen as the product detail starts it for that order. */
    private PayActivity openPay(MainMenuActivity menu, long minutesAgo) {
        // The time extra is the same moment, formatted as yyyyMMddHHmmss.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000));
        return start(PayActivity.class, new Intent(menu, PayActivity.class).putExtra("money", "20000").putExtra("id", "F1")
                .putExtra("orderNo", "F900").putExtra("time", time));
    }

    /** What the payment page answers to the form the app posts. */
    private String page(Intent web) throws Exception {
        // The bankId and mac extras already carry their "name=" prefixes, as the test asserts, so
        // joining the extras with & gives the form body.
        String form = web.getStringExtra("orderNo") + "&" + web.getStringExtra("bankId") + "&" + web.getStringExtra("payAmount")
                + "&" + web.getStringExtra("userId") + "&" + web.getStringExtra("mac");
        // contentId holds the payment page's URL, and setDoOutput makes the request a POST
        // carrying the form.
        HttpURLConnection c = (HttpURLConnection) new URL(web.getStringExtra("contentId")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // readAllBytes needs Java 9 or later.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The chosen card goes to the payment page, which stays unpaid until the billing stand-in is set paid. */
    @Test
    public void payWithChosenCard() throws Exception {
        JsonObject o = order(1);
        MainMenuActivity menu = launch("13800000001", "123456");
        PayActivity pay = openPay(menu, 1);
        awaitCall("list_bank_cards");
        RecyclerView cards = (RecyclerView) pay.findViewById(R.id.recyle_view);
        assertEquals(2, cards.getAdapter().getItemCount());
        // The second row is card C2, which then appears as bankId=C2.
        cards.getChildAt(1).performClick();
        pay.findViewById(R.id.btn_pay_immediately).performClick();
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals("bankId=C2", web.getStringExtra("bankId"));
        // The mac is the MD5 of orderNo, card id, amount, user id and "r8k2", concatenated with no
        // separator: "F900C2200001r8k2".
        assertEquals("mac=" + State.md5("F900" + "C2" + "20000" + "1" + "r8k2"), web.getStringExtra("mac"));

        assertTrue(page(web).contains("未支付"));
        DepositApi.setPaid(state, "F900");
        String paid = page(web);
        assertTrue(paid.contains("支付成功") && paid.contains("appInterface.onPaySuccess()"));
        // o is the object stored in financeOrders, so the paid status shows here without reading
        // the table again.
        assertEquals("1", o.get("status").getAsString());

        PayWebActivity webPage = start(PayWebActivity.class, web);
        // a link of the payment page to another site opens in the browser, away from the page's bridge
        android.webkit.WebView view = (android.webkit.WebView) webPage.findViewById(R.id.web_view);
        // A link to another host starts a browser intent with that URL, and the WebView itself
        // loads nothing.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/pay");
        assertEquals("http://example.com/pay", shadowOf(webPage).getNextStartedActivity().getDataString());
        assertNull(shadowOf(view).getLastLoadedUrl());
        // A URL under the payment page's own address is loaded in the WebView.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, web.getStringExtra("contentId") + "?step=2");
        assertEquals(web.getStringExtra("contentId") + "?step=2", shadowOf(view).getLastLoadedUrl());
        // The bridge method is static and is called here as the page's script would call it.
        // idle() then runs the work it posted to the main looper.
        PayWebActivity.JsInterface.onPaySuccess(null);
        idle();
        assertEquals("您已经支付成功，您可在个人中心追踪您的理财记录", ShadowToast.getTextOfLatestToast());
        assertTrue(webPage.isFinishing());
    }

    /** Payment rule: the app closes an order older than 20 minutes instead of paying it. */
    @Test
    public void oldOrderClosed() throws Exception {
        // 21 minutes is past the 20-minute limit, so paying must close the order.
        order(21);
        MainMenuActivity menu = launch("13800000001", "123456");
        PayActivity pay = openPay(menu, 21);
        awaitCall("list_bank_cards");
        pay.findViewById(R.id.btn_pay_immediately).performClick();
        assertEquals("您的交易已经关闭，请重新申请", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}
