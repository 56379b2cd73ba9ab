/*
 * Walks from the main menu to the credit products and checks what each of the two product buttons
 * does. An order placed beforehand on one product makes that button refuse with a toast. The other
 * button leads to the application form, carrying its product id and the credit type in the intent
 * extras.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CreditApplyTest extends LoanSteps {

    /** One button a credit product; one in process is refused, another leads to the application form. */
    @Test
    public void creditProductsLeadToApplicationForm() {
        // This order on c2 is the reason the second button below is refused as "in process".
        order("13800000001", "c2", "2", "20", "10");
        MainMenuActivity menu = launch("13800000001", "123456");
        LoanActivity loans = tap(menu, R.id.daikuan_icon, LoanActivity.class);
        awaitCall("loan_product_list");
        CreateLoanDialogActivity choose = tap(loans, R.id.tv_create_credit, CreateLoanDialogActivity.class);
        awaitCall("loan_product_list");
        // creditFlag "1" shows that the chooser asked for credit products only.
        assertEquals("1", state.lastCall("loan_product_list").get("creditFlag"));
        ViewGroup buttons = (ViewGroup) choose.findViewById(R.id.ll_content);
        // The button order is fixed; index 0 is the farmer credit product and index 1 the merchant
        // credit product, as the clicks below rely on.
        assertEquals("[农户授信, 商户授信]", texts(buttons).toString());
        buttons.getChildAt(1).performClick();
        awaitCall("has_loan_order_in_process");
        assertEquals("您有未完成的申请，请耐心等待完成后再次申请", ShadowToast.getTextOfLatestToast());
        buttons.getChildAt(0).performClick();
        awaitCall("has_loan_order_in_process");
        // The in-process check is made for c1, the product behind the first button.
        assertEquals("c1", state.lastCall("has_loan_order_in_process").get("productId"));
        Intent form = shadowOf(choose).getNextStartedActivity();
        assertEquals(CustomerLoanActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("c1", form.getStringExtra("productId"));
        assertEquals("1", form.getStringExtra("creditType"));
        // For a credit application the form is opened with creditType "1" and type "0".
        assertEquals("0", form.getStringExtra("type"));
    }
}
