/*
 * Logs a user in, starts CreditCardApplyActivity with no extras and waits for its template to
 * load. It fills the two edt_data fields found in the window, then submits twice: first with the
 * agreement unticked, which must be refused with no request sent, and again after ticking it. The
 * final checks read the sent templetValueList and the newest row of the stored creditCards table.
 */
package com.sybero.credit_card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.workbench.WorkbenchSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CreditCardApplyTest extends AppTestBase {

    @Test
    public void applyNeedsTheAgreementTicked() {
        launch("13800000001", "123456");
        // the main menu's and the user centre's card buttons open this screen with no extras
        CreditCardApplyActivity apply = start(CreditCardApplyActivity.class, new Intent(app(), CreditCardApplyActivity.class));
        awaitCall("credit_card_templet");
        List<View> fields = new ArrayList<>();
        // Collects every edt_data in the view tree, because the template fields are built at run
        // time and all share that one id.
        WorkbenchSteps.find(apply.getWindow().getDecorView(), R.id.edt_data, fields);
        assertEquals(2, fields.size());
        ((EditText) fields.get(0)).setText("营业部");
        ((EditText) fields.get(1)).setText("13800000001");
        View submit = apply.findViewById(R.id.btn_save_now_page);
        submit.performClick();
        assertEquals("请先阅读客户告知函", ShadowToast.getTextOfLatestToast());
        // Nothing may be sent while the agreement is unticked.
        assertEquals(0, count("mobile_credit_card_apply"));
        // check_icon ticks the customer notice agreement; after that the same submit button goes
        // through.
        apply.findViewById(R.id.check_icon).performClick();
        submit.performClick();
        awaitCall("mobile_credit_card_apply");
        assertTrue(state.lastCall("mobile_credit_card_apply").get("templetValueList").contains("13800000001"));
        assertEquals("申报成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> cards = state.tables.get("creditCards");
        // The new application is the last row of creditCards, and it is stored with state 0.
        JsonObject mine = cards.get(cards.size() - 1);
        assertEquals("张三", mine.get("applyUserName").getAsString());
        assertEquals("0", mine.get("state").getAsString());
    }
}
