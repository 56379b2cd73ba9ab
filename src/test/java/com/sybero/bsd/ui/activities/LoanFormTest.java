package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.loan.ui.LoanOrderContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoanFormTest extends LoanSteps {

    /** J28: the new order's form opens with its two tabs, and saving it sends the form for the order. */
    @Test
    public void completeApplicationForm() {
        JsonObject order = order("13800000004", "p101", "1", "5", "10");
        launch("13800000004", "123456");
        // as the dialog after J25's submit starts it
        LoanOrderContentActivity form = start(LoanOrderContentActivity.class, new Intent(app(), LoanOrderContentActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("type", "0"));
        awaitCall("loan_order_detail");
        TabLayout tabs = (TabLayout) form.findViewById(R.id.tl_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("上传资料", tabs.getTabAt(1).getText().toString());
        awaitCall("loan_loanPersonDetail");
        assertEquals("赵六", ((EditText) form.findViewById(R.id.edit_name)).getText().toString());
        // the addresses, as the user types them and picks the areas
        ((EditText) form.findViewById(R.id.edt_reg_write)).setText("一号路");
        ((TextView) form.findViewById(R.id.tv_reg_choose)).setText("北京市北京市东城区");
        ((EditText) form.findViewById(R.id.edt_local_write)).setText("一号路");
        ((TextView) form.findViewById(R.id.tv_local_choose)).setText("北京市北京市东城区");
        form.findViewById(R.id.btn_save_now_page).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCall("update_credit_loanOrder");
        assertEquals(order.get("id").getAsString(), new com.google.gson.JsonParser().parse(
                state.lastCall("update_credit_loanOrder").get("creditLoan")).getAsJsonObject().get("id").getAsString());
        assertEquals("您的资料已填写成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", order.get("materialState").getAsString());
    }
}
