/*
 * Checks how an approval step's material is picked, uploaded and saved from UpdateWorkPicActivity,
 * and how a step's tips parse with Gson.
 */
package com.sybero.bsd.ui.activities.loanfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.workbench.ClientInformationActivity;
import com.sybero.bsd.ui.activities.workbench.WorkbenchSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class ApprovalMaterialTest extends WorkbenchSteps {

    @Test
    public void stepTipsKeepTheirContent() {
        com.sybero.bsd.widget.model.loanModel.CommonTipsBean tips = new com.google.gson.Gson().fromJson(
                "{\"passTips\":[{\"actionType\":\"pass\",\"tip\":\"同意\"}]}", com.sybero.bsd.widget.model.loanModel.CommonTipsBean.class);
        // The element prints in Map form, so each tip is kept with both of its keys.
        assertEquals("{actionType=pass, tip=同意}", String.valueOf(tips.getPassTips().get(0)));
    }

    @Test
    public void uploadAndSaveAStepsMaterial() throws Exception {
        ClientInformationActivity queue = openQueue(openWorkbench("13900000001"));
        row(queue, "调查").performClick();
        GSCreditApprovalListActivity detail = follow(queue, GSCreditApprovalListActivity.class);
        awaitCall("approve_hisList");
        detail.findViewById(R.id.update_doc).performClick();
        UpdateWorkPicActivity pics = follow(detail, UpdateWorkPicActivity.class);
        // the step's one material is offered
        assertEquals(1, ((ViewGroup) pics.findViewById(R.id.ll_add_img_view)).getChildCount());
        // the add tile, then the picker (another library) hands back a photo
        pics.loadImgInterface.onAdd("m2", 0);
        File photo = File.createTempFile("report", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's answer is delivered straight to onActivityResult under REQUEST_IMAGE, with
        // the photo path as its one-item list.
        pics.onActivityResult(UpdateWorkPicActivity.REQUEST_IMAGE, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", picked));
        awaitCall("loan_file_up_load");
        assertEquals("m2", state.lastCall("loan_file_up_load").get("materialId"));
        pics.findViewById(R.id.btn_submit).performClick();
        awaitCall("approve_save_pic");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the screen with result code 9 for its caller.
        assertEquals(9, shadowOf(pics).getResultCode());
        String saved = state.tables.get("workLoanOrders").get(3).get("material_m2").getAsString();
        assertTrue(saved, saved.contains("files/"));
        // The saved material value must end with a key of a stored file.
        assertTrue(state.files.keySet().stream().anyMatch(k -> saved.endsWith(k)));
    }
}
