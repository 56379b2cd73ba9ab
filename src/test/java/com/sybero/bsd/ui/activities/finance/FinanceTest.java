/*
 * Covers the wealth products: the list must follow the operation-mode buttons and the risk tabs
 * through finance_list, and the detail screen must enforce its amount limits before buying. A
 * valid amount sends buy_finance with an md5 mac, stores one financeOrders entry and starts the
 * payment screen with that order's number.
 */
package com.sybero.bsd.ui.activities.finance;

import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.texts;
import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FinanceTest extends AppTestBase {

    private FinanceActivity openList() {
        MainMenuActivity menu = launch("13800000001", "123456");
        FinanceActivity list = tap(menu, R.id.licai_icon, FinanceActivity.class);
        awaitCall("finance_list");
        return list;
    }

    /** The list row that shows text. */
    private View row(View root, String text) {
        // Climbs from the text's view to the direct child of the RecyclerView, so the click lands
        // on the row itself. It throws if no shown view has the text.
        View v = withText(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The products of the chosen operation mode and risk type. */
    @Test
    public void listFollowsModeAndRisk() {
        FinanceActivity list = openList();
        // The first request uses risk type 1 and operation mode 1.
        assertEquals("1", state.lastCall("finance_list").get("riskType"));
        assertEquals("1", state.lastCall("finance_list").get("operationMode"));
        View rec = list.findViewById(R.id.expend_rec);
        assertTrue(texts(rec).toString(), texts(rec).contains("稳盈一号") && !texts(rec).contains("稳盈二号"));

        // Mode 2 must replace the mode-1 products, not add to them.
        list.findViewById(R.id.select_2).performClick();
        awaitCall("finance_list");
        assertEquals("2", state.lastCall("finance_list").get("operationMode"));
        assertTrue(texts(rec).toString(), texts(rec).contains("稳盈二号") && !texts(rec).contains("稳盈一号"));

        // Mode is set back to 1 first, so the following check isolates the risk tab's effect.
        list.findViewById(R.id.select_1).performClick();
        awaitCall("finance_list");
        list.findViewById(R.id.tab_2).performClick();
        awaitCall("finance_list");
        assertEquals("2", state.lastCall("finance_list").get("riskType"));
        assertTrue(texts(rec).toString(), texts(rec).contains("进取三号"));
    }

    /** The detail page refuses amounts outside startAmount..left, and a good one orders and opens the payment. */
    @Test
    public void buyWithinLimits() {
        FinanceActivity list = openList();
        row(list.findViewById(R.id.expend_rec), "稳盈一号").performClick();
        FinanceDetailActivity detail = follow(list, FinanceDetailActivity.class);
        awaitCall("buy_finance_detail");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("稳盈一号"));
        EditText money = (EditText) detail.findViewById(R.id.edt_input_money);

        // 5000 is below the product's starting amount.
        money.setText("5000");
        detail.findViewById(R.id.btn_pay_money).performClick();
        assertEquals("您的起投资金过少,请修改投资金额", ShadowToast.getTextOfLatestToast());
        // 3000001 is refused as over-subscribed.
        money.setText("3000001");
        detail.findViewById(R.id.btn_pay_money).performClick();
        assertEquals("您已超募,请修改投资金额", ShadowToast.getTextOfLatestToast());
        // Neither refused amount may reach the server.
        assertEquals(0, count("buy_finance"));

        money.setText("20000");
        detail.findViewById(R.id.btn_pay_money).performClick();
        awaitCall("buy_finance");
        // The mac is the md5 of product id, amount and user id joined with the literal suffix,
        // here F1, 20000, 1.
        assertEquals(State.md5("F1" + "20000" + "1" + "r8k2"), state.lastCall("buy_finance").get("mac"));
        List<JsonObject> orders = state.table("financeOrders");
        assertEquals(1, orders.size());
        assertEquals("20000", orders.get(0).get("amount").getAsString());
        PayActivity pay = follow(detail, PayActivity.class);
        // The payment screen gets the order number the stub generated.
        assertEquals(orders.get(0).get("orderNo").getAsString(), pay.getIntent().getStringExtra("orderNo"));
    }
}
