/*
 * Tests a credit application built from a template, plus its read-only view from the workbench.
 * openForm walks from the loans screen through the credit dialog to the form, waiting for each
 * request the form needs before it can be filled. A filled form goes to the check screen, which
 * shows the amounts, links the credit-enquiry letter and submits update_credit_loanOrder. Refusal
 * tests check the toasts and that neither the check request nor a new activity follows.
 */
package com.sybero.bsd.ui.activities.loanedit;

import static com.sybero.bsd.ui.activities.workbench.WorkbenchSteps.find;
import static com.sybero.bsd.ui.activities.workbench.WorkbenchSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.CreateLoanDialogActivity;
import com.sybero.bsd.ui.activities.LoanActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A credit product's template application, from the loans' credit button as a customer. */
public class CustomerLoanTest extends AppTestBase {

    /** The loans screen's credit button, the first credit product (农户授信), its application form. */
    private CustomerLoanActivity openForm() {
        // Logs in as user 13800000001, the customer whose seeded name the form shows.
        MainMenuActivity menu = launch("13800000001", "123456");
        LoanActivity loans = tap(menu, R.id.daikuan_icon, LoanActivity.class);
        awaitCall("loan_product_list");
        CreateLoanDialogActivity choose = tap(loans, R.id.tv_create_credit, CreateLoanDialogActivity.class);
        // The dialog fetches the product list again for itself.
        awaitCall("loan_product_list");
        ((ViewGroup) choose.findViewById(R.id.ll_content)).getChildAt(0).performClick();
        // Choosing a product first checks for an order in process, and only then opens the form.
        awaitCall("has_loan_order_in_process");
        CustomerLoanActivity form = follow(choose, CustomerLoanActivity.class);
        // The form needs the template, the person's details and the branch list before fields and
        // branches exist.
        awaitCall("template_get");
        awaitCall("loan_loanPersonDetail");
        awaitCall("loanOrg");
        assertEquals("c1", state.lastCall("template_get").get("productId"));
        assertEquals("授信", state.lastCall("loanOrg").get("service"));
        return form;
    }

    /**
     * Searches inside the form's pager, since the fields live in its pages. The first match is
     * used and an IndexOutOfBoundsException means the field is absent.
     */
    private static EditText edit(CustomerLoanActivity form, int id) {
        List<View> found = new ArrayList<>();
        find(form.findViewById(R.id.vp_content), id, found);
        return (EditText) found.get(0);
    }

    /** The id number (the seeded one fails its check digit) and the form's income. */
    private static void fill(CustomerLoanActivity form, String income) {
        // A valid id number replaces the seeded one so the check-digit rule passes.
        edit(form, R.id.edit_id_card).setText("110101199003071233");
        edit(form, R.id.edt_data).setText(income);
    }

    @Test
    public void applicationWithItsCheckAndLetters() {
        CustomerLoanActivity form = openForm();
        assertEquals("张三", edit(form, R.id.edit_name).getText().toString());
        fill(form, "30");
        // Branch index 1 is the one named below.
        pick(form, R.id.tv_loan_website, 1);
        assertEquals("东关分理处", ((TextView) form.findViewById(R.id.tv_loan_website)).getText().toString());
        form.findViewById(R.id.btn_edit).performClick();
        awaitCall("has_loan_check_loan");
        CheckDataActivity check = follow(form, CheckDataActivity.class);
        // The check screen shows 15.0 as the money; the stored loanMoney below is 15.
        assertEquals("15.0", ((TextView) check.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("30", ((TextView) check.findViewById(R.id.tv_money_other)).getText().toString());

        // the credit-enquiry letter the agreement links to
        TextView agree = (TextView) check.findViewById(R.id.tv_data);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        ShowCreditInfoActivity letter = follow(check, ShowCreditInfoActivity.class);
        awaitCall("get_html_by");
        // The letter is fetched as html type 005.
        assertEquals("005", state.lastCall("get_html_by").get("type"));
        assertTrue(((TextView) letter.findViewById(R.id.textView2)).getText().toString().contains("授权贵行"));

        check.findViewById(R.id.tv_check).performClick();
        awaitCall("update_credit_loanOrder");
        // Cancelling the dialog that follows submission must finish the check screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(check.isFinishing());
        JsonObject order = state.table("loanOrders").get(0);
        assertEquals("c1", order.get("productId").getAsString());
        assertEquals("2", order.get("type").getAsString());
        assertEquals("o12", order.get("assignOrgId").getAsString());
        assertEquals("15", order.get("loanMoney").getAsString());
        // The registered address comes from the person details loaded with the form.
        assertEquals("一号路", order.getAsJsonObject("loanOrderApplyPerson").get("regAddress").getAsString());
        assertEquals("农户授信", state.lastCall("update_credit_loanOrder").get("productName"));
    }

    @Test
    public void noBranchOrNoIncomeIsRefused() {
        CustomerLoanActivity form = openForm();
        fill(form, "30");
        form.findViewById(R.id.btn_edit).performClick();
        // idle() lets the refusal toast post before it is read.
        idle();
        assertEquals("请选择网点", ShadowToast.getTextOfLatestToast());

        // A branch is now chosen, so clearing the income isolates the income rule.
        pick(form, R.id.tv_loan_website, 0);
        edit(form, R.id.edt_data).setText("");
        form.findViewById(R.id.btn_edit).performClick();
        idle();
        assertEquals("年收入(万元)请输入不少于1位", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the check request or start another screen.
        assertEquals(0, count("has_loan_check_loan"));
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    /** The workbench's order detail opens an order's application by its id alone, read-only. */
    @Test
    public void anOrdersApplicationOpensReadOnlyFromTheWorkbench() {
        // Logs in as the workbench user 13900000001.
        launch("13900000001", "123456");
        com.sybero.bsd.ui.activities.workbench.ShowLoanActivity show = start(com.sybero.bsd.ui.activities.workbench.ShowLoanActivity.class,
                new android.content.Intent(app(), com.sybero.bsd.ui.activities.workbench.ShowLoanActivity.class)
                        .putExtra("data", "{\"id\":\"7002\",\"orderVersion\":\"1\",\"applyUserName\":\"李四\"}"));
        awaitCall("approve_hisList");
        show.findViewById(R.id.look_det).performClick();
        // the detail starts the form from the app's current activity
        CustomerLoanActivity form = follow(com.sybero.bsd.app.MainApplication.currActivity, CustomerLoanActivity.class);
        awaitCall("loan_order_detail");
        assertEquals("7002", state.lastCall("loan_order_detail").get("orderId"));
        // The name comes from the loaded order, not from the logged-in user.
        assertEquals("李四", edit(form, R.id.edit_name).getText().toString());
        // Read-only: fields are disabled and the save bar is hidden.
        assertTrue(!edit(form, R.id.edit_name).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.ll_save_item).getVisibility());
    }
}
