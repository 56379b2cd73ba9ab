/*
 * Checks the statistics tab end to end: one deposit order is seeded for user 1, the tab's WebView
 * must load the deposit report URL, and a session cookie must be set for it. The same URL is then
 * fetched over HTTP with and without that cookie, to show the server serves the report only to the
 * session. Finally the loan button must switch the WebView to the loan report.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class StatisticsTest extends AppTestBase {

    /**
     * Only builds the connection; the request goes out when the response or its stream is first
     * read. A null cookie sends no Cookie header.
     */
    private HttpURLConnection get(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        return c;
    }

    /** The report page loads with the session cookie, and the server answers it only with that session. */
    @Test
    public void reportLoadsWithSession() throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("id", "1");
        o.addProperty("userId", "1");
        // One order for user 1 is why the report must show a count of 1.
        state.table("depoOrders").add(o);
        MainMenuActivity menu = launch("13800000001", "123456");
        StatisticsActivity stats = tapBar(menu, R.id.bottom_count, StatisticsActivity.class);
        WebView web = (WebView) stats.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(app().getString(R.string.base_url) + "/mobile/depositReport.htm", url);
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("JSESSIONID="));

        // Sends the cookie the app's CookieManager holds, so the request acts as the logged-in
        // app.
        HttpURLConnection page = get(url, cookie);
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("存款统计") && html.contains("<p id=\"count\">1</p>"));
        // Without the cookie the same URL must answer 401.
        assertEquals(401, get(url, null).getResponseCode());

        stats.findViewById(R.id.loan).performClick();
        assertEquals(app().getString(R.string.base_url) + "/mobile/loanReport.htm", shadowOf(web).getLastLoadedUrl());
    }
}
