/*
 * Checks that the middle-layer screen, when started with only an order number, looks that order up
 * through the approval list request, forwards it to the approval detail screen and closes itself.
 */
package com.sybero.bsd.ui.activities.loanedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.ui.activities.loanfour.GSCreditApprovalListActivity;

import org.json.JSONObject;
import org.junit.Test;

public class MiddleLayerTest extends AppTestBase {

    @Test
    public void anOrderNumberOpensItsApproval() throws Exception {
        launch("13900000001", "123456");
        // started with an order number (from a notice): it looks the order up and hands on
        MiddleLayerActivity middle = start(MiddleLayerActivity.class,
                new Intent(app(), MiddleLayerActivity.class).putExtra("orderId", "7002"));
        awaitCall("approve_loan_list");
        // The lookup must carry the extra's value as orderId, and the forwarded data must describe
        // that same order, so both checks expect 7002.
        assertEquals("7002", state.lastCall("approve_loan_list").get("orderId"));
        Intent next = shadowOf(middle).getNextStartedActivity();
        assertEquals(GSCreditApprovalListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7002", new JSONObject(next.getStringExtra("data")).getString("id"));
        // isFinishing shows the screen removed itself after handing on, so it does not stay in the
        // back stack behind the approval list.
        assertTrue(middle.isFinishing());
    }
}
