/*
 * Seeds a paid and an unpaid wealth order on product F1, plus the bank card C1. The test reaches
 * the statistics screen through the user centre and picks an entry of its business-type spinner to
 * load the finance orders. It checks the totals and rows, then follows each row's click: the
 * unpaid order must lead to PayActivity with its number and amount, and the paid one to
 * AssetDetailsMainActivity with its card and expected interest. order() builds the server rows and
 * row() finds list rows by their text.
 */
package com.sybero.bsd.ui.fragments;

import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.texts;
import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.AssetDetailsMainActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.finance.PayActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatisticsStatusActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;

import org.junit.Test;

import java.util.List;

public class WealthOrdersTest extends AppTestBase {

    /** A wealth order on F1 (4.20%, 90 days) as buy_finance keeps it; a paid one was paid with card C1. */
    private void order(String no, String amount, String status) {
        JsonObject o = new JsonObject();
        // The numeric id is the order number without its first letter, so "F701" gives "701".
        o.addProperty("id", no.substring(1));
        o.addProperty("orderNo", no);
        o.addProperty("userId", "1");
        o.addProperty("productId", "F1");
        o.addProperty("name", "稳盈一号");
        o.addProperty("amount", amount);
        o.addProperty("status", status);
        // createTime is in milliseconds and set a minute in the past, so the order already exists
        // when the list loads.
        o.addProperty("createTime", System.currentTimeMillis() - 60000);
        if (status.equals("1")) {
            o.addProperty("bankId", "C1");
        }
        state.table("financeOrders").add(o);
    }

    /** The list row that shows text. */
    private View row(View root, String text) {
        View v = withText(root, text);
        // The text must lie inside a business_item_lien row; otherwise the walk climbs past the
        // window root and the cast fails.
        while (v.getId() != R.id.business_item_lien) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** My wealth orders and their totals; an unpaid one goes to the payment, a paid one to its detail. */
    @Test
    public void ordersLeadToPaymentOrDetail() {
        order("F701", "20000", "1");
        order("F702", "15000", "0");
        JsonObject card = new JsonObject();
        card.addProperty("id", "C1");
        card.addProperty("userId", "1");
        card.addProperty("bankName", "农商银行");
        card.addProperty("cardAbbreNo", "6228480000001234");
        state.table("cards").add(card);

        MainMenuActivity menu = launch("13800000001", "123456");
        UserCenterActivity centre = tap(menu, R.id.iv_user_center, UserCenterActivity.class);
        BusinessStatisticsStatusActivity status = tap(centre, R.id.statistics_center, BusinessStatisticsStatusActivity.class);
        ((Spinner) status.findViewById(R.id.business_type)).setSelection(3);
        // The spinner selection made just before, index 3 or its fourth entry, is what starts this
        // finance order list request.
        awaitCall("finance_order_list");
        View root = status.getWindow().getDecorView();
        // The totals come from these texts. Traced: 20000 × 0.042 = 840 a year, 840 / 365 ≈ 2.3014
        // a day, and × 90 days ≈ 207.12.
        List<String> shown = texts(root);
        // 20000 x 4.20% / 365 x 90 days still to come
        assertTrue(shown.toString(), shown.contains("20000.00") && shown.contains("207.12") && shown.contains("0.00"));
        assertTrue(shown.toString(), shown.contains("已付款") && shown.contains("未付款") && shown.contains("15000"));

        row(root, "15000").performClick();
        PayActivity pay = follow(status, PayActivity.class);
        // Only the unpaid order opens payment, so its number and amount must arrive in the intent
        // extras unchanged, with "15000" kept as a string.
        assertEquals("F702", pay.getIntent().getStringExtra("orderNo"));
        assertEquals("15000", pay.getIntent().getStringExtra("money"));

        row(root, "20000").performClick();
        AssetDetailsMainActivity detail = follow(status, AssetDetailsMainActivity.class);
        shown = texts(detail.getWindow().getDecorView());
        // The detail names the card by its bank and by the last four digits of cardAbbreNo, 1234,
        // and repeats the 207.12 worked out for the list.
        assertTrue(shown.toString(), shown.contains("稳盈一号") && shown.contains("订单编号:F701") && shown.contains("尾号1234")
                && shown.contains("农商银行") && shown.contains("4.20%") && shown.contains("207.12元"));
    }
}
