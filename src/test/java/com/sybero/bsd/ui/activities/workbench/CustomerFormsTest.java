/*
 * Exercises order forms that are opened directly by intent: the credit form editor, the loan
 * application form and the order form page. order seeds one loan order into the fake server's
 * loanOrders table and returns that same object, so tests can see server-side changes on it such
 * as materialState turning "1". Each test logs in, starts the activity with the order id, waits
 * for loan_order_detail to fill the form, then submits and parses the JSON in the creditLoan
 * parameter of the last update_credit_loanOrder call to check what was sent. Toasts, view
 * visibility and the finishing state confirm the screen's reaction.
 */
package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.loanedit.CustomerLoanTimeLineDetailActivity;
import com.sybero.bsd.ui.activities.loanfour.LoanApplyFormActivity;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplyFormLeftFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The forms of a customer's order that no menu opens: the credit form editor, the loan form, the order's form page. */
public class CustomerFormsTest extends WorkbenchSteps {

    /** A customer's order on the server, with the applicant, guarantor and the 15 asset slots of the credit form. */
    private JsonObject order(String mobile) {
        // The same generated id is stored under both id and orderId, so screens reading either key
        // find the order.
        JsonObject o = new JsonObject();
        String id = state.newId();
        o.addProperty("id", id);
        o.addProperty("orderId", id);
        o.addProperty("mobile", mobile);
        o.addProperty("productId", "p101");
        o.addProperty("productName", "农户小额贷款");
        o.addProperty("type", "1");
        o.addProperty("loanMoney", "5");
        o.addProperty("loanMonth", "12");
        // State "10" and materialState "0" start the order with no materials filled in; the
        // submitting tests expect materialState "1" afterwards.
        o.addProperty("state", "10");
        o.addProperty("materialState", "0");
        o.add("flow", new JsonArray());
        JsonObject person = new JsonObject();
        person.addProperty("name", "赵六");
        person.addProperty("gender", "1");
        person.addProperty("age", "34");
        person.addProperty("idNo", "110101199205050027");
        person.addProperty("mobile", mobile);
        // Marital status "1" together with a spouse name makes the editor show the spouse line.
        person.addProperty("maritalStatus", "1");
        person.addProperty("spouseName", "孙八");
        person.addProperty("familyProvName", "北京市");
        person.addProperty("familyCityName", "北京市");
        person.addProperty("familyCountryName", "东城区");
        person.addProperty("familyAddress", "一号路");
        person.addProperty("regAddress", "一号路");
        o.add("loanOrderApplyPerson", person);
        JsonArray assets = new JsonArray();
        // Fifteen asset slots numbered "0" to "14", matching the credit form's asset fields; only
        // slots 1 and 2 get values.
        for (int i = 0; i < 15; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("assetOrder", String.valueOf(i));
            assets.add(a);
        }
        // Slots 1 and 2 hold 2 and 1.5, and the editor is expected to show 3.5 in area_10, their
        // sum.
        assets.get(1).getAsJsonObject().addProperty("assetNumber", "2");
        assets.get(2).getAsJsonObject().addProperty("assetNumber", "1.5");
        o.add("loanOrderAssets", assets);
        JsonObject ensure = new JsonObject();
        ensure.addProperty("name", "钱七");
        ensure.addProperty("gender", "0");
        o.add("loanOrderEnsurePerson", ensure);
        // The object itself is added to the table and also returned, so later server changes to it
        // are visible to the caller.
        state.table("loanOrders").add(o);
        return o;
    }

    @Test
    public void creditFormEditorLoadsTheOrderAndNeedsAnElevenDigitPhone() {
        JsonObject o = order("13800000004");
        launch("13800000004", "123456");
        // submitFlag "1" with no canEdit extra opens the editor for editing with a submit button.
        WcreditFormEditorActivity editor = start(WcreditFormEditorActivity.class, new Intent(app(), WcreditFormEditorActivity.class)
                .putExtra("ordId", o.get("id").getAsString()).putExtra("submitFlag", "1"));
        awaitCall("loan_order_detail");
        assertEquals("赵六", ((EditText) editor.findViewById(R.id.apply_name)).getText().toString());
        // The area field joins province, city and district names with no separator.
        assertEquals("北京市北京市东城区", ((TextView) editor.findViewById(R.id.apply_area)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.spouse_line).getVisibility());
        assertEquals("孙八", ((EditText) editor.findViewById(R.id.spouse_name)).getText().toString());
        assertEquals("3.5", ((EditText) editor.findViewById(R.id.area_10)).getText().toString());
        assertEquals("钱七", ((EditText) editor.findViewById(R.id.guarantee_name)).getText().toString());
        EditText phone = (EditText) editor.findViewById(R.id.apply_phone);
        // Ten digits are one short, so submit must be refused with a toast and no update call.
        phone.setText("1380000000");
        editor.findViewById(R.id.submit).performClick();
        assertEquals("请填写完整申请人手机号信息", ShadowToast.getTextOfLatestToast());
        // Zero update calls confirms the validation stops the request rather than only showing a
        // toast.
        assertEquals(0, count("update_credit_loanOrder"));
        phone.setText("13800000009");
        ((EditText) editor.findViewById(R.id.area_4)).setText("3");
        editor.findViewById(R.id.submit).performClick();
        // An eleven-digit phone plus a value in area_4 now passes, and the update goes out.
        awaitCall("update_credit_loanOrder");
        JsonObject sent = JsonParser.parseString(state.lastCall("update_credit_loanOrder").get("creditLoan")).getAsJsonObject();
        assertEquals("13800000009", sent.getAsJsonObject("loanOrderApplyPerson").get("mobile").getAsString());
        // After area_4 is set to "3", the first asset slot is sent as "5.0", a decimal string
        // instead of the integer typed.
        assertEquals("5.0", sent.getAsJsonArray("loanOrderAssets").get(0).getAsJsonObject().get("assetNumber").getAsString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // Reopening with the same intent reloads from the server, showing that the new phone was
        // saved.
        WcreditFormEditorActivity again = start(WcreditFormEditorActivity.class, editor.getIntent());
        awaitCall("loan_order_detail");
        assertEquals("13800000009", ((EditText) again.findViewById(R.id.apply_phone)).getText().toString());
        // opened only to look: no submit, the form is covered
        WcreditFormEditorActivity look = start(WcreditFormEditorActivity.class, new Intent(app(), WcreditFormEditorActivity.class)
                .putExtra("ordId", o.get("id").getAsString()).putExtra("submitFlag", "1").putExtra("canEdit", "false"));
        // canEdit "false" hides submit and shows the on_touch cover that blocks input to the form.
        assertEquals(View.GONE, look.findViewById(R.id.submit).getVisibility());
        assertEquals(View.VISIBLE, look.findViewById(R.id.on_touch).getVisibility());
    }

    @Test
    public void loanFormWithALandAssetThenItsPreview() throws Exception {
        JsonObject o = order("13800000004");
        launch("13800000004", "123456");
        String id = o.get("id").getAsString();
        LoanApplyFormActivity form = start(LoanApplyFormActivity.class, new Intent(app(), LoanApplyFormActivity.class)
                .putExtra("id", id).putExtra("type", "0"));
        awaitCall("loan_order_detail");
        // The header holds two children in the editable mode.
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.header_bar)).getChildCount());
        assertEquals("赵六", ((EditText) form.findViewById(R.id.edit_name)).getText().toString());
        ((Spinner) form.findViewById(R.id.sp_marriage)).setSelection(0);
        ((Spinner) form.findViewById(R.id.sp_house)).setSelection(0);
        ((EditText) form.findViewById(R.id.edit_area_cld)).setText("20");
        ((EditText) form.findViewById(R.id.edt_reg_write)).setText("一号路");
        ((TextView) form.findViewById(R.id.tv_reg_choose)).setText("北京市北京市东城区");
        ((EditText) form.findViewById(R.id.edt_local_write)).setText("一号路");
        ((TextView) form.findViewById(R.id.tv_local_choose)).setText("北京市北京市东城区");
        // a land asset through its dialog: incomplete is refused
        form.findViewById(R.id.add_img).performClick();
        Dialog land = ShadowDialog.getLatestDialog();
        // Confirming the empty land dialog must be refused with a toast and leave the dialog open.
        land.findViewById(R.id.confirm).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        ((Spinner) land.findViewById(R.id.add_assets_type)).setSelection(0);
        ((EditText) land.findViewById(R.id.text_one)).setText("5");
        ((TextView) land.findViewById(R.id.text_two)).setText("2030-01-01");
        ((EditText) land.findViewById(R.id.text_three)).setText("2");
        land.findViewById(R.id.confirm).performClick();
        // With type, area, deadline and count filled, confirm closes the dialog and keeps the
        // asset.
        assertTrue(!land.isShowing());
        // the draft holds the loan type and repayment chosen
        ((Spinner) form.findViewById(R.id.sp_loan_type)).setSelection(1);
        ((Spinner) form.findViewById(R.id.sp_loan_back_money)).setSelection(0);
        // The left fragment is the first fragment; its submit data shows which labels the chosen
        // spinner positions map to before submitting.
        org.json.JSONObject draft = ((LoanApplyFormLeftFragment) form.getSupportFragmentManager().getFragments().get(0)).getSubmitData();
        assertEquals("商户联保", draft.getString("loanType"));
        assertEquals("等额本息还款", draft.getString("repayType"));
        form.findViewById(R.id.btn_submit).performClick();
        awaitCall("update_credit_loanOrder");
        JsonObject sent = JsonParser.parseString(state.lastCall("update_credit_loanOrder").get("creditLoan")).getAsJsonObject();
        assertEquals(id, sent.get("id").getAsString());
        // The land asset from the dialog is sent as the first landAssetInfo entry, with the typed
        // count and deadline.
        JsonObject landSent = sent.getAsJsonArray("landAssetInfo").get(0).getAsJsonObject();
        assertEquals("5", landSent.get("assetNumber").getAsString());
        assertEquals("2030-01-01", landSent.get("deadline").getAsString());
        assertEquals("您的资料已填写成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Submitting marks the order's materials as filled on the server.
        assertEquals("1", o.get("materialState").getAsString());
        // any other type previews the order: no submit
        LoanApplyFormActivity preview = start(LoanApplyFormActivity.class, new Intent(app(), LoanApplyFormActivity.class)
                .putExtra("id", id).putExtra("type", "2"));
        awaitCall("loan_order_detail");
        // Type "2" sets a preview title in the header's second child and hides submit.
        assertEquals("资料预览", ((TextView) ((ViewGroup) preview.findViewById(R.id.header_bar)).getChildAt(1)).getText().toString());
        assertEquals(View.GONE, preview.findViewById(R.id.btn_submit).getVisibility());
        // The preview pager has two pages.
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** A guarantor of a saved form opens and goes back with its ID type and number where they were. */
    @Test
    public void savedGuarantorKeepsItsIdTypeAndNumber() {
        JsonObject o = order("13800000004");
        JsonObject guarantor = new JsonObject();
        guarantor.addProperty("name", "钱七");
        guarantor.addProperty("workUnit", "一号农场");
        guarantor.addProperty("cardType", "身份证");
        guarantor.addProperty("cardNo", "110101199001010011");
        JsonArray ensureInfo = new JsonArray();
        ensureInfo.add(guarantor);
        // The guarantor is stored under ensureInfo before login, so the form loads it into the
        // guarantee table.
        o.add("ensureInfo", ensureInfo);
        launch("13800000004", "123456");
        LoanApplyFormActivity form = start(LoanApplyFormActivity.class, new Intent(app(), LoanApplyFormActivity.class)
                .putExtra("id", o.get("id").getAsString()).putExtra("type", "1"));
        awaitCall("loan_order_detail");
        ((ViewGroup) form.findViewById(R.id.guarantee_table)).getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The dialog must come back with the saved ID type and number in its third and fourth
        // fields.
        assertEquals("身份证", ((EditText) edit.findViewById(R.id.edit_three)).getText().toString());
        assertEquals("110101199001010011", ((EditText) edit.findViewById(R.id.edit_four)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_two)).setText("二号农场");
        edit.findViewById(R.id.confirm).performClick();
        ((Spinner) form.findViewById(R.id.sp_customer)).setSelection(0);
        ((Spinner) form.findViewById(R.id.sp_house)).setSelection(0);
        ((EditText) form.findViewById(R.id.edit_area_cld)).setText("20");
        // The spinners and area are set first because the form needs them to submit; type "1" here
        // still allows submission.
        form.findViewById(R.id.btn_submit).performClick();
        awaitCall("update_credit_loanOrder");
        JsonObject sent = JsonParser.parseString(state.lastCall("update_credit_loanOrder").get("creditLoan")).getAsJsonObject();
        JsonObject back = sent.getAsJsonArray("ensureInfo").get(0).getAsJsonObject();
        assertEquals("二号农场", back.get("workUnit").getAsString());
        assertEquals("身份证", back.get("cardType").getAsString());
        // The ID type and number round-trip untouched, while the work unit carries the edit.
        assertEquals("110101199001010011", back.get("cardNo").getAsString());
    }

    @Test
    public void orderFormPageSavesTheApplicant() {
        JsonObject o = order("13800000004");
        launch("13800000004", "123456");
        CustomerLoanTimeLineDetailActivity page = start(CustomerLoanTimeLineDetailActivity.class,
                new Intent(app(), CustomerLoanTimeLineDetailActivity.class)
                        .putExtra("id", o.get("id").getAsString()).putExtra("type", "1").putExtra("creditType", "1"));
        awaitCall("loan_order_detail");
        // Type "1" with creditType "1" shows the save row on the order page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_save_item).getVisibility());
        page.findViewById(R.id.btn_save_now_page).performClick();
        awaitCall("update_credit_loanOrder");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = JsonParser.parseString(state.lastCall("update_credit_loanOrder").get("creditLoan")).getAsJsonObject();
        // The applicant seeded on the order is sent back unchanged, and the order's materialState
        // becomes "1" as with the loan form.
        assertEquals("赵六", sent.getAsJsonObject("loanOrderApplyPerson").get("name").getAsString());
        assertEquals("1", o.get("materialState").getAsString());
    }
}
