/*
 * Tests the project application forms of the two-innovation screen. Each test reaches an apply
 * screen through applyScreen and submits an incomplete form to see the refusal. It then completes
 * the form and checks the application the stub stored in projectApplies.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InnovationTest extends InnovationSteps {

    @Test
    public void projectApplicationNeedsFundOfTwoDecimalsAndShowsInMyApplications() {
        InnovationMainActivity main = openMain();
        InnovProjectApplyActivity apply = applyScreen(main, 0, InnovProjectApplyActivity.class);
        // The apply screen fills the project name from the project it loaded.
        assertEquals("返乡创业扶持项目", text(apply.getWindow().getDecorView(), R.id.project_name_et));

        apply.findViewById(R.id.submit_tv).performClick();
        // An empty form is refused before any request.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        EditText fund = (EditText) apply.findViewById(R.id.funds_et);
        fund.setText("12.345");
        // The fund field keeps at most two decimals as typed, so 12.345 becomes 12.34, and that
        // value is what gets stored.
        assertEquals("12.34", fund.getText().toString());
        apply.findViewById(R.id.submit_tv).performClick();
        awaitCall("add_apply_project_innov");
        assertEquals("12.34", state.table("projectApplies").get(0).get("applyFund").getAsString());
        // With no industry chosen, the application is stored with the form's default industry.
        assertEquals("其他", state.table("projectApplies").get(0).get("applyIndustry").getAsString());

        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.dialog_confirm_btn).performClick();
        InnovProjectStateActivity mine = follow(apply, InnovProjectStateActivity.class);
        awaitCall("query_apply_projects_state_innov");
        // The two rows are the new application and the list's end marker, and the application
        // shows as pending review.
        RecyclerView rows = list(mine.getWindow().getDecorView(), R.id.innov_project_erv, 2);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("返乡创业扶持项目", text(row, R.id.innov_project_name_tv));
        assertEquals("待审核", text(row, R.id.innov_project_state_tv));
    }

    @Test
    public void taxBenefitNeedsTaxpayerNameAndCode() {
        InnovationMainActivity main = openMain();
        // Position 2 opens the tax benefit form, which adds the taxpayer fields.
        InnovTaxBenefitApplyActivity apply = applyScreen(main, 2, InnovTaxBenefitApplyActivity.class);
        ((EditText) apply.findViewById(R.id.funds_et)).setText("5");
        ((EditText) apply.findViewById(R.id.taxpayer_name_et)).setText("某某合作社");
        apply.findViewById(R.id.submit_tv).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // The missing taxpayer code stops the request entirely.
        assertNull(state.lastCall("add_apply_project_innov"));

        ((EditText) apply.findViewById(R.id.taxpayer_number_et)).setText("91110101MA00000000");
        apply.findViewById(R.id.submit_tv).performClick();
        awaitCall("add_apply_project_innov");
        assertEquals("91110101MA00000000", state.table("projectApplies").get(0).get("taxSubCode").getAsString());
        // The taxpayer code is stored as taxSubCode, and this form's declareType is 3.
        assertEquals("3", state.table("projectApplies").get(0).get("declareType").getAsString());
    }
}
