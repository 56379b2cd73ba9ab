/*
 * Starts screens that other parts of the app open, each with the extras its callers pass, and
 * checks what those extras change. This covers which agreement text MultActivity shows and how
 * HaveIntentionActivity checks and submits an intention. It also covers SelectPictureActivity as a
 * view-only preview and as a picker.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class StartedScreensTest extends AppTestBase {

    /** The agreement page, the intention form and the picture preview, each started with the extras its callers pass. */
    @Test
    public void agreementIntentionAndPreview() {
        MainMenuActivity menu = launch("13800000001", "123456");

        // the registration's agreement link asks the server; the card binding's one shows the bank's text
        MultActivity reg = start(MultActivity.class, new Intent(menu, MultActivity.class).putExtra("data", "1"));
        // data 1 makes MultActivity request the registration agreement; data 0 shows the
        // user_admin_need_pay string without a request.
        awaitCall("news_type_regagreement");
        assertTrue(((TextView) reg.findViewById(R.id.textView2)).getText().toString().startsWith("会员注册协议"));
        MultActivity card = start(MultActivity.class, new Intent(menu, MultActivity.class).putExtra("data", "0"));
        assertEquals(app().getString(R.string.user_admin_need_pay), ((TextView) card.findViewById(R.id.textView2)).getText().toString());

        // an intention on a buy request: name and phone come from the login, the rest must be filled
        HaveIntentionActivity intention = start(HaveIntentionActivity.class, new Intent(menu, HaveIntentionActivity.class)
                .putExtra("id", "2004").putExtra("unitNow", "斤").putExtra("title", "求购玉米").putExtra("unit", "1.1元/斤"));
        // The name is filled in from the logged-in account, but with price and amount empty the
        // submit is refused with a toast and nothing is sent.
        assertEquals("张三", ((EditText) intention.findViewById(R.id.name)).getText().toString());
        intention.findViewById(R.id.submit).performClick();
        assertEquals("请填写完成信息", ShadowToast.getTextOfLatestToast());
        ((EditText) intention.findViewById(R.id.price)).setText("1.0");
        // Two taps on plus give the intentAmount of 2 checked below.
        intention.findViewById(R.id.plus).performClick();
        intention.findViewById(R.id.plus).performClick();
        ((EditText) intention.findViewById(R.id.intention_context)).setText("自家晒干玉米");
        intention.findViewById(R.id.submit).performClick();
        awaitCall("market_product_order");
        // The first row of marketOrders is this intention; its intentPhone is the logged-in
        // mobile, not a typed value.
        JsonObject order = state.table("marketOrders").get(0);
        assertEquals("2004", order.get("productId").getAsString());
        assertEquals(2, order.get("intentAmount").getAsInt());
        assertEquals("13800000001", order.get("intentPhone").getAsString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After the success dialog the screen closes by itself; pump waits up to 4000 for
        // isFinishing.
        pump(intention::isFinishing, 4000);
        assertTrue(intention.isFinishing());

        // a shown ID card picture, as the identity screen opens it: view only, back returns
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(state.base + "img/front.png", state.base + "img/back.png"));
        SelectPictureActivity preview = start(SelectPictureActivity.class, new Intent(menu, SelectPictureActivity.class)
                .putExtra("show", true).putExtra("position", 1).putExtra("DOC", true).putStringArrayListExtra("intent_selected_picture", pics));
        // position counts from zero, so 1 of two pictures shows 2/2; with show set, delete is
        // hidden and back returns RESULT_OK.
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.img_num)).getText().toString());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.delete).getVisibility());
        preview.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());

        // the picker as the market's release form opens it with its pictures so far: 完成 hands them back
        SelectPictureActivity picker = start(SelectPictureActivity.class, new Intent(menu, SelectPictureActivity.class)
                .putStringArrayListExtra("intent_selected_picture", pics));
        // Without show the screen is a picker: the done label counts the 2 passed pictures against
        // a limit of 5, and done returns the same list.
        assertEquals("完成(2/5)", ((TextView) picker.findViewById(R.id.btn_done)).getText().toString());
        picker.findViewById(R.id.btn_done).performClick();
        assertEquals(pics, shadowOf(picker).getResultIntent().getStringArrayListExtra("intent_selected_picture"));
    }
}
