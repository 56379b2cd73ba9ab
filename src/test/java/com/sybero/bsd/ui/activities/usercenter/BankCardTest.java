/*
 * Exercises bank card management against the stub's "cards" table. The tests add a card with SMS
 * verification and delete it, check a row reused after a deletion, and check the three-card limit.
 * seedCards writes n rows straight into the table for user "1", with ids c0, c1 and so on and tail
 * numbers 0000, 0001 and so on, so a test can open an already filled list. The RecyclerView has no
 * real window here. Each test therefore measures and lays it out by hand before reading child
 * rows, and again after any change to the list.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BankCardTest extends AccountSteps {

    static final String CARD = "6222020200112233446"; // passes the Luhn check

    void seedCards(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "c" + i);
            c.addProperty("userId", "1");
            c.addProperty("bankCode", "BOC");
            c.addProperty("bankName", "中国银行");
            c.addProperty("cardAbbreNo", "000" + i);
            state.table("cards").add(c);
        }
    }

    @Test
    public void addCardThenDeleteIt() {
        MyCardActivity cards = tap(settings("13800000001"), R.id.ll_card_manager, MyCardActivity.class);
        awaitCall("list_bank_cards");
        AddCardActivity add = tap(cards, R.id.add_card, AddCardActivity.class);
        type(add, R.id.edt_bank_credit_card_number, "6222 0202 0011 2233 442");
        type(add, R.id.edt_bank_phone, "13800000001");
        click(add, R.id.tv_send_message);
        // With this number and no bank chosen yet, the send button only shows a toast; the
        // assertNull proves no SMS request was made.
        assertEquals("请填写完整的银行卡", ShadowToast.getTextOfLatestToast());
        assertNull(state.lastCall("get_bank_message"));

        type(add, R.id.edt_bank_credit_card_number, CARD);
        click(add, R.id.llyt_choose_bank);
        PopupWindow pop = org.robolectric.Shadows.shadowOf((android.app.Application) app()).getLatestPopupWindow();
        // The second entry of the bank popup is the choice that makes the saved card's bankName
        // equal the value checked below.
        pop.getContentView().findViewById(R.id.tv_second).performClick();
        click(add, R.id.tv_send_message);
        awaitCall("get_bank_message");
        // The code is read back from what the stub sent to this phone, so the test never hardcodes
        // it.
        type(add, R.id.edt_verification_code, state.smsCode("get_bank_message", "13800000001"));
        click(add, R.id.btn_check);
        awaitCall("add_chard");
        follow(add, CardAnswerActivity.class);
        assertEquals("中国银行", state.table("cards").get(0).get("bankName").getAsString());

        // onResume is called by hand so the list screen fetches again after the add flow has
        // finished.
        cards.onResume();
        awaitCall("list_bank_cards");
        RecyclerView rv = (RecyclerView) cards.findViewById(R.id.rv_card_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // The row shows the last four digits of CARD, 3446.
        assertEquals("尾号3446", ((TextView) rv.getChildAt(0).findViewById(R.id.card_number)).getText().toString());
        // the first card brings back the manage button that the empty list hid
        assertEquals(View.VISIBLE, cards.findViewById(R.id.delete_card).getVisibility());
        // The manage button puts the list into delete mode, so the rows are laid out again before
        // their delete icons are clicked.
        click(cards, R.id.delete_card);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).findViewById(R.id.delete_img).performClick();
        clickInDialog(R.id.btn_check);
        awaitCall("delete_card");
        assertTrue(state.table("cards").isEmpty());
    }

    /** A card of a bank without its own logo, shown in the row that held another bank's card. */
    @Test
    public void cardOfAnotherBankKeepsNoLogoOfTheRemovedCard() {
        seedCards(2);
        state.table("cards").get(0).addProperty("bankCode", "CMB");
        state.table("cards").get(1).addProperty("bankCode", "ABC");
        state.table("cards").get(1).addProperty("bankName", "农业银行");
        MyCardActivity cards = tap(settings("13800000001"), R.id.ll_card_manager, MyCardActivity.class);
        awaitCall("list_bank_cards");
        RecyclerView rv = (RecyclerView) cards.findViewById(R.id.rv_card_list);
        click(cards, R.id.delete_card);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // Before the deletion the first row, the CMB card, shows a logo.
        assertTrue(((ImageView) rv.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
        rv.getChildAt(0).findViewById(R.id.delete_img).performClick();
        clickInDialog(R.id.btn_check);
        awaitCall("delete_card");
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(1, rv.getChildCount());
        assertEquals("农业银行", ((TextView) rv.getChildAt(0).findViewById(R.id.card_name)).getText().toString());
        // The reused row must have its image cleared, not keep the drawable of the deleted card.
        assertNull(((ImageView) rv.getChildAt(0).findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void threeCardsAreTheLimit() {
        seedCards(3);
        MyCardActivity cards = tap(settings("13800000001"), R.id.ll_card_manager, MyCardActivity.class);
        awaitCall("list_bank_cards");
        // Three seeded cards already reach the limit, so the add entry is hidden on the first
        // load.
        assertEquals(View.GONE, cards.findViewById(R.id.add_card).getVisibility());
    }
}
