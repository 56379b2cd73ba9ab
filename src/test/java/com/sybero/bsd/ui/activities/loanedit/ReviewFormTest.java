/*
 * Walks an approver from the workbench queue to the review forms. It uses the WorkbenchSteps
 * helpers openWorkbench, openQueue, row and follow, and reads orders from the workLoanOrders
 * table. The pages of the view pager reuse the same view ids. edit therefore collects every match
 * under a root and keeps the first of the wanted type, and withTag finds a document tile by its
 * URL tag. openLaterStep keeps the ActivityController so that a test can end the screen while a
 * download is still running.
 */
package com.sybero.bsd.ui.activities.loanedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.loanfour.GSCreditApprovalListActivity;
import com.sybero.bsd.ui.activities.workbench.ClientInformationActivity;
import com.sybero.bsd.ui.activities.workbench.WorkbenchSteps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The review forms an approver opens from an order of the approval queue. */
public class ReviewFormTest extends WorkbenchSteps {

    /**
     * Shorthand for the first EditText with the id.
     */
    private static EditText edit(View root, int id) {
        return edit(root, id, EditText.class);
    }

    /** The first view with the id that is a type (the picture page's add tiles share the form's ids). */
    private static <T extends View> T edit(View root, int id, Class<T> type) {
        // find collects every view with the id; when none is of the wanted type, get(0) throws
        // IndexOutOfBoundsException.
        List<View> found = new ArrayList<>();
        find(root, id, found);
        found.removeIf(v -> !type.isInstance(v));
        return type.cast(found.get(0));
    }

    /** At the first step the manager checks the applicant's page and saves it, then the step's form with a photo. */
    @Test
    public void managerChecksTheApplicantAndSavesIt() throws Exception {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000001"));
        row(queue, "客户经理受理").performClick();
        GSCreditApprovalListActivity detail = follow(queue, GSCreditApprovalListActivity.class);
        awaitCall("approve_hisList");
        TextView open = (TextView) detail.findViewById(R.id.look_det);
        assertEquals("审核申请表", open.getText().toString());
        open.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        LoanWorkSpaceSaveAndWatchInfoActivity info = start(LoanWorkSpaceSaveAndWatchInfoActivity.class, intent);
        awaitCall("loan_order_detail");
        // The opened order is 7002, and its data is stored at index 1 of workLoanOrders, which the
        // checks after the save read.
        assertEquals("7002", state.lastCall("loan_order_detail").get("orderId"));
        View page = info.findViewById(R.id.vp_content);
        assertEquals("李四", edit(page, R.id.edit_name).getText().toString());
        // the id number of the order fails its check digit: the manager corrects it and adds the addresses
        edit(page, R.id.edit_id_card).setText("110101198512120019");
        edit(page, R.id.edt_reg_write).setText("城关镇一号");
        edit(page, R.id.edt_local_write).setText("城关镇二号");
        info.findViewById(R.id.btn_save_now_page).performClick();
        awaitCall("update_credit_loanOrder");
        assertEquals("保存客户信息成功", ShadowToast.getTextOfLatestToast());
        JsonObject person = state.tables.get("workLoanOrders").get(1).getAsJsonObject("loanOrderApplyPerson");
        assertEquals("城关镇一号", person.get("regAddress").getAsString());
        assertEquals("110101198512120019", person.get("idNo").getAsString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page;
        // A successful save moves the pager from the applicant's page to page 1.
        assertEquals(1, pager.getCurrentItem());

        // the step's own form: a photo of the visit, picked and uploaded, then saved with the form
        pager.setCurrentItem(2);
        // idle lets the step's page build before the search. The ImageView filter skips the add
        // tiles of other pages that share iv_add.
        idle();
        edit(page, R.id.iv_add, ImageView.class).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(EmptyChoosePicActivity.class.getName(), pick.getComponent().getClassName());
        File photo = File.createTempFile("visit", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // The result copies the id from the pick intent and gives the photo path as "data", the
        // form in which the chooser answers.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("id", pick.getLongExtra("id", 0)).putExtra("data", photo.getPath()));
        awaitCall("template_file_save");
        info.findViewById(R.id.btn_save_now_page).performClick();
        awaitCall("template_save");
        assertEquals("上门核实提交成功", ShadowToast.getTextOfLatestToast());
        String url = state.tables.get("workLoanOrders").get(1).getAsJsonObject("templet_visit").get("visitPhoto").getAsString();
        // The saved visitPhoto URL must end with a key of a stored file.
        assertTrue(url, state.files.keySet().stream().anyMatch(url::endsWith));
    }

    /**
     * Depth-first search compared with equals on the given tag, so tag must not be null; it
     * returns null when no view matches.
     */
    private static View withTag(View v, Object tag) {
        if (tag.equals(v.getTag())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withTag(((android.view.ViewGroup) v).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The read-only order of a later step, whose earlier step holds the document doc. */
    private ActivityController<LoanWorkSpaceSaveAndWatchInfoActivity> openLaterStep(String doc) {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000001"));
        // The document is put on order 3 before its row is opened, so the later step sees it as an
        // earlier step's material.
        state.tables.get("workLoanOrders").get(3).addProperty("material_m2", doc);
        row(queue, "调查").performClick();
        GSCreditApprovalListActivity detail = follow(queue, GSCreditApprovalListActivity.class);
        awaitCall("approve_hisList");
        detail.findViewById(R.id.tv_show_last_data).performClick();
        // The activity is built through a controller rather than started, so the caller can pause,
        // stop and destroy it.
        ActivityController<LoanWorkSpaceSaveAndWatchInfoActivity> info = Robolectric.buildActivity(
                LoanWorkSpaceSaveAndWatchInfoActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        awaitCall("loan_order_detail");
        return info;
    }

    /** At a later step the approver views the order read-only; an earlier step's document downloads and opens. */
    @Test
    public void approverViewsTheOrderAndOpensAStepsDocument() {
        // keepFile stores the bytes and returns their key, and url makes that key a full URL.
        // "%PDF-1.4" is 8 bytes long, as the length check expects.
        String doc = state.url(state.keepFile("report.pdf", "%PDF-1.4".getBytes()));
        LoanWorkSpaceSaveAndWatchInfoActivity info = openLaterStep(doc).get();
        assertEquals("查看资料", ((TextView) info.findViewById(R.id.title_name)).getText().toString());
        View page = info.findViewById(R.id.vp_content);
        assertEquals("赵六", edit(page, R.id.edit_name).getText().toString());
        assertFalse(edit(page, R.id.edit_name).isEnabled());
        View tile = withTag(page, doc);
        assertNotNull("the step's document shows", tile);
        tile.performClick();
        assertTrue(pump(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The downloaded file's name ends with "_report.pdf", after whatever prefix the download
        // gives it.
        assertTrue(open.getData().getPath().endsWith("_report.pdf"));
        assertEquals(8, new java.io.File(open.getData().getPath()).length());
    }

    /** The approver leaves the order while a step's document is still downloading: the download ends quietly. */
    @Test
    public void leavingBeforeAStepsDocumentArrives() {
        String doc = state.url(state.keepFile("plan.pdf", "%PDF-1.4".getBytes()));
        ActivityController<LoanWorkSpaceSaveAndWatchInfoActivity> info = openLaterStep(doc);
        withTag(info.get().findViewById(R.id.vp_content), doc).performClick();
        // The screen is destroyed right after the tap, and the download's completion toast must
        // still appear.
        info.pause().stop().destroy();
        assertTrue(pump(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
