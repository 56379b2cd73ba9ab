/*
 * Drives the loan application screen, LoanOrderContentActivity, and its picture chooser under
 * Robolectric, and checks what the screen shows and which requests reach the test server's state.
 * Most tests follow one order of steps. They put an order into the state with order(...), log its
 * owner in with launch, start the form with the order id and a type extra, and wait for the detail
 * requests before they read any views. The picture tests write a temp file and hand its path back
 * as the picker's result list. They then check the bytes or URL kept in state.files. save clicks
 * and confirms, so it can only run once the form has loaded.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.loanedit.EmptyChoosePicActivity;
import com.sybero.bsd.widget.LoanWorkCustomized.baseview.LoanBasePic;
import com.sybero.loan.ui.LoanOrderContentActivity;

import org.junit.Test;
import java.util.ArrayList;
import android.view.View;
import android.view.ViewGroup;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoanFormTest extends LoanSteps {

    /** The new order's form opens with its two tabs, and saving it sends the form for the order. */
    @Test
    public void completeApplicationForm() {
        // The order is made for the same mobile that launch logs in with next, so the form opens
        // an order that belongs to the logged-in user.
        JsonObject order = order("13800000004", "p101", "1", "5", "10");
        launch("13800000004", "123456");
        // as the dialog after the loan application's submit starts it
        LoanOrderContentActivity form = start(LoanOrderContentActivity.class, new Intent(app(), LoanOrderContentActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("type", "0"));
        // Waiting for the detail answer first keeps the tab assertions from reading the layout
        // before that answer has been handled.
        awaitCall("loan_order_detail");
        TabLayout tabs = (TabLayout) form.findViewById(R.id.tl_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("上传资料", tabs.getTabAt(1).getText().toString());
        // The applicant's name is only checked after the person-detail request, which is the call
        // this wait is tied to.
        awaitCall("loan_loanPersonDetail");
        assertEquals("赵六", ((EditText) form.findViewById(R.id.edit_name)).getText().toString());
        save(form);
        // The saved form travels as a JSON string under creditLoan, so it is parsed again here,
        // and its id must match the order made above.
        assertEquals(order.get("id").getAsString(), new com.google.gson.JsonParser().parse(
                state.lastCall("update_credit_loanOrder").get("creditLoan")).getAsJsonObject().get("id").getAsString());
        assertEquals("您的资料已填写成功", ShadowToast.getTextOfLatestToast());
        // This reads the object that order(...) returned, so it passes only if the save changed
        // that same object in the state.
        assertEquals("1", order.get("materialState").getAsString());
    }

    /** While reading pictures is not yet allowed the chooser asks, and once the user allows it the picker opens. */
    @Test
    public void chooserOpensThePickerOnceStorageIsAllowed() {
        // Storage permission is not granted here, so the chooser has to ask before it can do
        // anything else.
        EmptyChoosePicActivity chooser = start(EmptyChoosePicActivity.class, new Intent(app(), EmptyChoosePicActivity.class).putExtra("id", 7L));
        // the only screen started so far is the system's permission prompt
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(chooser).getNextStartedActivity().getAction());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(chooser).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The grant goes into the shadow application before the callback, so any permission check
        // the chooser repeats inside the callback succeeds.
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests by itself, so the result is delivered by
        // hand with the request's own code and permissions.
        chooser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(chooser).getNextStartedActivity();
        // A missing start is mapped to null, so the assertion fails with a message instead of a
        // NullPointerException.
        assertEquals(SelectPictureActivity.class.getName(), picker == null ? null : picker.getComponent().getClassName());
    }

    /** Opened for filing on a customer's behalf, the form says so. */
    @Test
    public void delegatedFilingShowsItsNotice() {
        JsonObject order = order("13800000004", "p101", "1", "5", "10");
        launch("13800000004", "123456");
        // The start is the same as in completeApplicationForm except for submitFlag "2", and that
        // extra is the only input that differs in this test.
        LoanOrderContentActivity form = start(LoanOrderContentActivity.class, new Intent(app(), LoanOrderContentActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("type", "0").putExtra("submitFlag", "2"));
        awaitCall("loan_order_detail");
        assertEquals(View.VISIBLE, form.findViewById(R.id.refresh_line).getVisibility());
        assertEquals("提醒：您正在使用代报功能，替客户代为申报", ((TextView) form.findViewById(R.id.refresh_remind)).getText().toString());
    }

    /** Saves the form (its addresses from the profile) and confirms. */
    private void save(LoanOrderContentActivity form) {
        // Saving asks for confirmation first; if no alert dialog appears, getLatestAlertDialog
        // returns null and the next line throws.
        form.findViewById(R.id.btn_save_now_page).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Callers read state.lastCall("update_credit_loanOrder") right after save, so save only
        // returns once that request has been recorded.
        awaitCall("update_credit_loanOrder");
    }

    /** The form's first picture item (a template item of type 5). */
    private static View picture(View v) {
        // Depth-first search: the first LoanBasePic found yields its iv_add child, and nothing
        // inside it is searched further.
        if (v instanceof LoanBasePic) {
            return v.findViewById(R.id.iv_add);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = picture(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // No picture item yields null, and the callers use the result directly, so a form without
        // one fails with a NullPointerException.
        return null;
    }

    /** A picture item of the form is picked through EmptyChoosePicActivity, uploaded, saved with the form and shown when the form is viewed. */
    @Test
    public void formPictureIsUploadedKeptAndShown() throws Exception {
        JsonObject order = order("13800000004", "p101", "1", "5", "10");
        launch("13800000004", "123456");
        // The permission is granted before the form starts, so the chooser goes straight to the
        // picker and no prompt is recorded as a started activity.
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        LoanOrderContentActivity form = start(LoanOrderContentActivity.class, new Intent(app(), LoanOrderContentActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("type", "0"));
        awaitCall("loan_order_detail");
        awaitCall("loan_loanPersonDetail");
        // Tapping the first picture item's add image starts EmptyChoosePicActivity. That intent is
        // kept so the chooser's result can later be delivered against it.
        picture(form.getWindow().getDecorView()).performClick();
        Intent toChooser = shadowOf(form).getNextStartedActivity();
        // The chooser is started with the form's own intent, so it carries the extras the form
        // gave it.
        EmptyChoosePicActivity chooser = start(EmptyChoosePicActivity.class, toChooser);
        java.io.File file = java.io.File.createTempFile("idfront", ".jpg");
        java.nio.file.Files.write(file.toPath(), new byte[]{7, 8, 9});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getPath());
        // The chooser's next started activity is the picker, and its result hands back the one
        // temp file path.
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("intent_selected_picture", picked));
        // Robolectric does not chain results between activities, so the chooser's own result code
        // and intent are passed on to the form under the original request.
        shadowOf(form).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        awaitCall("template_file_save");
        // After the upload the picture view's tag holds the file URL; the part from "files/"
        // onward is the key into state.files, which holds the three bytes written above.
        String url = picture(form.getWindow().getDecorView()).getTag().toString();
        assertEquals("[7, 8, 9]", java.util.Arrays.toString(state.files.get(url.substring(url.indexOf("files/")))));
        save(form);

        // viewing the form, as the progress screen's "查看申请表" starts it
        LoanOrderContentActivity view = start(LoanOrderContentActivity.class, new Intent(app(), LoanOrderContentActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("type", "2"));
        // Type "2" opens the saved order for viewing. The picture tag and the registered address
        // must come back from the saved form rather than from the earlier screen.
        awaitCall("loan_order_detail");
        assertEquals(url, picture(view.getWindow().getDecorView()).getTag().toString());
        assertEquals("一号路", ((EditText) view.findViewById(R.id.edt_reg_write)).getText().toString());
    }

    /** Saving while a material picture still uploads is refused; once it is up, the saved form keeps it and shows it. */
    @Test
    public void saveRefusedWhilePictureUploads() throws Exception {
        JsonObject order = order("13800000004", "p101", "1", "5", "10");
        launch("13800000004", "123456");
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        LoanOrderContentActivity form = start(LoanOrderContentActivity.class, new Intent(app(), LoanOrderContentActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("type", "1"));
        awaitCall("loan_order_detail");
        // the household's area from the profile
        assertEquals("北京市\t\t北京市\t\t东城区", ((TextView) form.findViewById(R.id.tv_reg_choose)).getText().toString());
        ((android.support.v4.view.ViewPager) form.findViewById(R.id.vp_content)).setCurrentItem(1);
        // After paging to the second tab, ll_add_img_view holds the material rows. Tapping the
        // first row's up_img_main starts a picker directly, without the chooser.
        View page = form.findViewById(R.id.ll_add_img_view);
        rows((android.support.v7.widget.RecyclerView) page.findViewById(R.id.recyle_view)).get(0)
                .findViewById(R.id.up_img_main).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        java.io.File picture = java.io.File.createTempFile("idcard", ".jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The picked result and the save click both run while this thread holds state, so the save
        // is tried before the upload can finish. The toast is read before the lock is released.
        synchronized (state) {
            // the server holds the upload until the test lets go of its state
            shadowOf(form).receiveResult(picker, android.app.Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("intent_selected_picture", picked));
            form.findViewById(R.id.btn_save_now_page).performClick();
            assertEquals("图片上传中，请稍后提交", ShadowToast.getTextOfLatestToast());
        }
        // Leaving the synchronized block lets the held upload complete; m1 is the material id of
        // the first row.
        awaitCall("loan_file_up_load");
        assertEquals("m1", state.lastCall("loan_file_up_load").get("materialId"));
        // Exactly one file is kept, so the refused save did not add a second upload.
        assertEquals(1, state.files.size());
        save(form);
        LoanOrderContentActivity view = start(LoanOrderContentActivity.class, new Intent(app(), LoanOrderContentActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("type", "2"));
        awaitCall("loan_order_detail");
        ((android.support.v4.view.ViewPager) view.findViewById(R.id.vp_content)).setCurrentItem(1);
        // In view mode the material shows as a label at child 0 and its picture at child 1.
        // Tapping the picture opens a viewer with the full URL of the only stored file.
        ViewGroup shown = (ViewGroup) view.findViewById(R.id.ll_add_img_view);
        assertEquals("身份证", ((TextView) shown.getChildAt(0)).getText().toString());
        shown.getChildAt(1).performClick();
        assertEquals(state.url(state.files.keySet().iterator().next()),
                shadowOf(view).getNextStartedActivity().getStringArrayListExtra("intent_selected_picture").get(0));
    }
}
