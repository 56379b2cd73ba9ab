/*
 * Runs both credit lookups of the approval detail at the survey step. The score query sends the
 * applicant's id number and replaces the click prompt with digits. The dishonest-debtor check
 * opens a web page screen and sets the detail's label from that screen's result. The page content
 * is checked by fetching the page URL with the app's session cookie, because the web view's page
 * is not inspected directly.
 */
package com.sybero.bsd.ui.activities.loanfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.workbench.ClientInformationActivity;
import com.sybero.bsd.ui.activities.workbench.WorkbenchSteps;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CreditCheckTest extends WorkbenchSteps {

    @Test
    public void creditScoreAndDishonestDebtorCheck() throws Exception {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000001"));
        row(queue, "调查").performClick();
        GSCreditApprovalListActivity detail = follow(queue, GSCreditApprovalListActivity.class);
        awaitCall("approve_hisList");
        TextView score = (TextView) detail.findViewById(R.id.tv_sesame_credit);
        assertEquals("点击查询", score.getText().toString());
        score.performClick();
        awaitCall("get_search");
        assertEquals("110101198801010043", state.lastCall("get_search").get("idNo"));
        // Digits only, so the prompt was replaced by a score and not by a message.
        assertTrue(score.getText().toString().matches("\\d+"));

        TextView check = (TextView) detail.findViewById(R.id.tv_credit_find);
        assertEquals("未查询", check.getText().toString());
        check.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        SearchLoanIDActivity page = start(SearchLoanIDActivity.class, open);
        // the page the web view shows, fetched with the app's session
        Map<String, String> headers = new HashMap<>();
        // addSessionCookie adds the app's session header to the map, so the fetch is made as the
        // logged-in user.
        RequestManager.addSessionCookie(headers);
        // The URL comes from the isChecked extra; passing it through URI and toASCIIString
        // percent-encodes its non-ASCII characters before the connection is opened.
        HttpURLConnection c = (HttpURLConnection) new URL(new java.net.URI(open.getStringExtra("isChecked")).toASCIIString()).openConnection();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        try (InputStream in = c.getInputStream()) {
            // The body is read whole and decoded as UTF-8 so that the Chinese text can be matched.
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("赵六：有失信被执行记录"));
        }
        page.findViewById(R.id.btn_search_has).performClick();
        // The page's result code and intent are handed to the detail screen by hand, as a return
        // from that screen would deliver them, and the label then ends with the positive answer.
        shadowOf(detail).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(check.getText().toString().endsWith("有"));
    }
}
