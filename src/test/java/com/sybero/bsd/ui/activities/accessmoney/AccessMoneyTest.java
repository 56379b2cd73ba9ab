/*
 * Checks that the deposit rates screen asks deporate for the chosen tab's type and the chosen
 * sub-type, and that its list shows only the answer for that pair. The second test taps the list's
 * retry, which asks for the products again, and checks that the tabs are rebuilt rather than added
 * to and that the last tab still loads its rates.
 */
package com.sybero.bsd.ui.activities.accessmoney;

import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.junit.Test;

import java.util.List;

public class AccessMoneyTest extends AppTestBase {

    /** The rates of the chosen product, deposit type and sub-type. */
    @Test
    public void ratesFollowTypeAndSubType() {
        MainMenuActivity menu = launch("13800000001", "123456");
        AccessMoneyActivity rates = tap(menu, R.id.cunkuan_icon, AccessMoneyActivity.class);
        awaitCall("depo_get_product");
        awaitCall("deporate");
        // On opening, the first tab (type 1) and the savings sub-type are requested.
        assertEquals("1", state.lastCall("deporate").get("type"));
        assertEquals("储蓄", state.lastCall("deporate").get("subType"));
        View list = rates.findViewById(R.id.expend_rec);
        assertTrue(texts(list).toString(), texts(list).contains("活期"));

        ((LinearLayout) rates.findViewById(R.id.ll_choose_number)).getChildAt(1).performClick();
        awaitCall("deporate");
        assertEquals("2", state.lastCall("deporate").get("type"));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("三个月") && shown.contains("1.75%") && !shown.contains("活期"));

        // The corporate button changes only the sub-type; the type stays as chosen.
        rates.findViewById(R.id.duigong).performClick();
        awaitCall("deporate");
        assertEquals("对公", state.lastCall("deporate").get("subType"));
        shown = texts(list);
        assertTrue(shown.toString(), shown.contains("1.65%") && !shown.contains("三个月"));
    }

    /** After a retry: the products asked for again leave one tab a deposit type, and the last type still loads its rates. */
    @Test
    public void productsAskedAgainKeepOneTabAType() {
        MainMenuActivity menu = launch("13800000001", "123456");
        AccessMoneyActivity rates = tap(menu, R.id.cunkuan_icon, AccessMoneyActivity.class);
        awaitCall("depo_get_product");
        awaitCall("deporate");
        // the list's retry asks for the products again
        rates.findViewById(R.id.no_net_work).performClick();
        awaitCall("depo_get_product");
        LinearLayout tabs = (LinearLayout) rates.findViewById(R.id.ll_choose_number);
        // Three tabs after the products arrive twice means the rebuild did not append a second
        // set.
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        // Polls for up to 10000 until a deporate call with type 3 is recorded, because that call
        // may follow the tap asynchronously.
        assertTrue(pump(() -> "3".equals(state.lastCall("deporate").get("type")), 10000));
        assertTrue(tabs.getChildAt(2).isSelected());
    }
}
