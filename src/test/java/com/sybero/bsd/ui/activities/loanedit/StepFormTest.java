/*
 * An approver at the interview step opens the step's form from the approval detail, fills its
 * single input and saves it. The test then checks the order id of the save request, the success
 * toast and the value stored in the order's interview template.
 */
package com.sybero.bsd.ui.activities.loanedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.loanfour.GSCreditApprovalListActivity;
import com.sybero.bsd.ui.activities.workbench.ClientInformationActivity;
import com.sybero.bsd.ui.activities.workbench.WorkbenchSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StepFormTest extends WorkbenchSteps {

    @Test
    public void approverFillsTheStepsFormAndSavesIt() {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000002"));
        row(queue, "面签").performClick();
        GSCreditApprovalListActivity detail = follow(queue, GSCreditApprovalListActivity.class);
        awaitCall("approve_hisList");
        View form = detail.findViewById(R.id.look_det);
        // At this step the form button must be visible before it is clicked.
        assertEquals(View.VISIBLE, form.getVisibility());
        form.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        LoanWorkSpaceSaveAndWatchInfoActivity info = start(LoanWorkSpaceSaveAndWatchInfoActivity.class, open);
        List<View> fields = new ArrayList<>();
        // The whole decor view is searched, not only the pager, so the count of one covers every
        // edt_data input the screen shows.
        find(info.getWindow().getDecorView(), R.id.edt_data, fields);
        assertEquals(1, fields.size());
        ((EditText) fields.get(0)).setText("客户家中");
        info.findViewById(R.id.btn_save_now_page).performClick();
        awaitCall("template_save");
        // The save request names order 7006, and the stored value is read from the order at index
        // 5 under templet_interview.
        assertEquals("7006", state.lastCall("template_save").get("orderId"));
        assertEquals("面签记录提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("客户家中", state.tables.get("workLoanOrders").get(5)
                .getAsJsonObject("templet_interview").get("signPlace").getAsString());
    }
}
