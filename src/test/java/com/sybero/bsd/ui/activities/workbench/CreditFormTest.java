/*
 * Tests the credit form in its two uses. Opened from a staff member's client queue through the
 * replace-order button, it files an application on a customer's behalf with submitFlag 2. Opened
 * by a customer with no extras, it fills in from the customer's profile, files with submitFlag 1,
 * and the order starts in state 0 with no assigned user. In both uses the form's checks refuse bad
 * input with a toast before any credit_loan call is made.
 */
package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CreditFormTest extends WorkbenchSteps {

    @Test
    public void creditLineForACustomerNeedsAnElevenDigitPhone() {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000002"));
        ((ViewGroup) queue.findViewById(R.id.header_bar)).getChildAt(1).performClick();
        List<View> buttons = new ArrayList<>();
        // Several buttons share the id replace_order, so find collects all of them from the decor
        // view. Only the one labelled for applying on a customer's behalf is clicked.
        find(queue.getWindow().getDecorView(), R.id.replace_order, buttons);
        for (View b : buttons) {
            if ("替客户申请授信".equals(((Button) b).getText().toString())) {
                b.performClick();
            }
        }
        WCreditFormActivity form = follow(queue, WCreditFormActivity.class);
        ((EditText) form.findViewById(R.id.apply_name)).setText("赵六");
        ((EditText) form.findViewById(R.id.apply_age)).setText("38");
        ((EditText) form.findViewById(R.id.apply_phone)).setText("1380000000");
        ((Spinner) form.findViewById(R.id.apply_marital_status)).setSelection(0);
        ((TextView) form.findViewById(R.id.apply_area)).setText("北京市北京市东城区");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请填写完整申请人手机号信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("credit_loan"));
        ((EditText) form.findViewById(R.id.apply_phone)).setText("13800000009");
        form.findViewById(R.id.submit).performClick();
        awaitCall("credit_loan");
        // submitFlag is sent inside the creditLoan JSON string, so it is matched as text. 2 marks
        // an application filed by staff, while the customer's own form sends 1.
        assertTrue(state.lastCall("credit_loan").get("creditLoan").contains("\"submitFlag\":\"2\""));
        List<JsonObject> orders = state.tables.get("workLoanOrders");
        // The newly made order is the last entry in workLoanOrders.
        JsonObject made = orders.get(orders.size() - 1);
        assertEquals("2", made.get("type").getAsString());
        assertEquals("赵六", made.get("applyUserName").getAsString());
        assertEquals("13800000009", made.get("mobile").getAsString());
        // An application filed from the workbench is assigned straight away, unlike the customer's
        // own, which is left empty.
        assertEquals("102", made.get("assignUserId").getAsString());
    }

    /** The customer's own credit form (the user centre's "申请" opens it with no extras): it starts from the profile. */
    @Test
    public void customersOwnCreditFormStartsFromTheProfile() {
        launch("13800000004", "123456");
        WCreditFormActivity form = start(WCreditFormActivity.class, new Intent(app(), WCreditFormActivity.class));
        // The form fills itself from loan_loanPersonDetail, so the fields are read only after that
        // call.
        awaitCall("loan_loanPersonDetail");
        assertEquals("赵六", ((EditText) form.findViewById(R.id.apply_name)).getText().toString());
        assertEquals("13800000004", ((EditText) form.findViewById(R.id.apply_phone)).getText().toString());
        assertEquals("北京市北京市东城区", ((TextView) form.findViewById(R.id.apply_area)).getText().toString());
        ((Spinner) form.findViewById(R.id.apply_marital_status)).setSelection(0);
        ((TextView) form.findViewById(R.id.apply_area)).setText("");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请填写申请人户籍地址", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.apply_area)).setText("北京市北京市东城区");
        form.findViewById(R.id.submit).performClick();
        awaitCall("credit_loan");
        assertTrue(state.lastCall("credit_loan").get("creditLoan").contains("\"submitFlag\":\"1\""));
        // A customer's own application ends with a dialog rather than a toast, and the test reads
        // its text from tv_content.
        android.app.Dialog done = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("授信申请已成功", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        List<JsonObject> orders = state.tables.get("workLoanOrders");
        JsonObject made = orders.get(orders.size() - 1);
        // The customer's own application starts in state 0 with an empty assignUserId, so no staff
        // member holds it yet.
        assertEquals("0", made.get("state").getAsString());
        assertEquals("", made.get("assignUserId").getAsString());
    }
}
