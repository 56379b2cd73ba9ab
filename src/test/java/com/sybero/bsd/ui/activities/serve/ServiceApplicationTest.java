/*
 * Drives the customer service catalogue end to end against the stubbed server. open(pos) logs in,
 * waits for the catalogue call, clicks a grid cell of the second tab and returns the detail screen
 * once its detail call has answered. Each test then fills the detail screen's form rows by index,
 * submits, and checks either the order the stub kept in its serviceOrders table or the toast that
 * refused it. Row indices depend on the form the detail screen builds for that service, so a
 * change to a service's fields shifts them.
 */
package com.sybero.bsd.ui.activities.serve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.CustomerDetailActivity;
import com.sybero.bsd.ui.activities.CustomerUserLevelActivity;
import com.sybero.bsd.ui.activities.accessmoney.DepositSteps;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ServiceApplicationTest extends AppTestBase {

    /** Opens the service at pos of the catalogue's second tab (生活服务) as its grid does. */
    private CustomerDetailActivity open(int pos) {
        MainMenuActivity menu = launch("13800000001", "123456");
        CustomerServiceRActivity serve = tap(menu, R.id.fuwu_icon, CustomerServiceRActivity.class);
        awaitCall("customer_service");
        // A one-element array lets the polling lambda hand back the list it found, since a lambda
        // can only capture effectively final locals.
        RecyclerView[] rv = {null};
        pump(() -> {
            java.util.List<Fragment> all = serve.getSupportFragmentManager().getFragments();
            // The catalogue's fragments appear only after the looper runs. Fragment 1 is the
            // second tab, and its view may still be null while it is being created, so both are
            // checked before looking for the list.
            if (all.size() > 1 && all.get(1).getView() != null) {
                rv[0] = (RecyclerView) all.get(1).getView().findViewById(R.id.recyle_view);
            }
            return rv[0] != null;
        }, 5000);
        // the grid cell at pos, as the grid binds it
        RecyclerView.Adapter adapter = rv[0].getAdapter();
        // Building and binding a holder directly gives a cell that carries the adapter's click
        // listener without laying the list out, so pos needs no visible row.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(rv[0], adapter.getItemViewType(pos));
        adapter.bindViewHolder(cell, pos);
        cell.itemView.performClick();
        // The click starts the detail screen through the looper, so the test waits up to three
        // seconds for the start before following it.
        pump(() -> shadowOf(serve).peekNextStartedActivity() != null, 3000);
        CustomerDetailActivity detail = follow(serve, CustomerDetailActivity.class);
        awaitCall("customer_service_detail");
        return detail;
    }

    private static void type(ViewGroup rows, int row, String text) {
        ((EditText) rows.getChildAt(row).findViewById(R.id.edt_content)).setText(text);
    }

    /** A grant application with its admission letter goes up as a multipart form and joins my service orders. */
    @Test
    public void grantWithLetter() throws Exception {
        // Grid position 3 opens the grant form. Its row count is checked first, so a changed form
        // fails here rather than at a wrong row index below.
        CustomerDetailActivity grant = open(3);
        ViewGroup rows = (ViewGroup) grant.findViewById(R.id.ll_add_item);
        assertEquals(8, rows.getChildCount());
        type(rows, 1, "13800000001");
        type(rows, 2, "张小明");
        type(rows, 3, "父子");
        type(rows, 4, "农业大学");
        type(rows, 5, "农学");
        // Row 6 opens a date picker, and confirming it unchanged keeps the picker's initial date.
        rows.getChildAt(6).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // 附件 → 相册: the gallery answers with a picture file
        rows.getChildAt(7).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // On this dialog the button with id btn_cancel is the one that starts the gallery pick, as
        // the started-for-result intent read next shows.
        choose.findViewById(R.id.btn_cancel).performClick();
        Intent pick = shadowOf(grant).getNextStartedActivityForResult().intent;
        File letter = File.createTempFile("letter", ".jpg");
        byte[] picture = {1, 2, 3, 4, 5};
        Files.write(letter.toPath(), picture);
        // Delivering the file's Uri as the gallery's answer is what attaches the five bytes to the
        // form.
        shadowOf(grant).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(letter)));

        grant.findViewById(R.id.btn_up).performClick();
        awaitCall("customer_add_grant");
        assertEquals(1, state.table("serviceOrders").size());
        JsonObject kept = state.table("serviceOrders").get(0);
        assertEquals("助学金", kept.get("productName").getAsString());
        assertEquals("4", kept.get("productType").getAsString());
        assertEquals("农业大学", kept.get("collage").getAsString());
        // The stub keeps imgFile as a URL under state.base, so stripping that prefix leaves the
        // key into state.files. An exact byte match shows the multipart upload carried the picture
        // unchanged.
        String file = kept.get("imgFile").getAsString().substring(state.base.length());
        assertArrayEquals(picture, state.files.get(file));
    }

    /** Application rules: a hospital visit needs a description, and a hospital level the user's level is listed for. */
    @Test
    public void hospitalRefusesEmptyDescriptionAndLevelNotInTerm() {
        CustomerDetailActivity hospital = open(1);
        ViewGroup rows = (ViewGroup) hospital.findViewById(R.id.ll_add_item);
        // Row 0 holds the hospital level spinner. It is kept so the level can be changed after the
        // other rows are filled.
        Spinner level = (Spinner) rows.getChildAt(0).findViewById(R.id.sp_choose);
        type(rows, 2, "13800000001");
        type(rows, 3, "张老汉");
        type(rows, 4, "父子");
        rows.getChildAt(5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ((Spinner) rows.getChildAt(6).findViewById(R.id.sp_choose)).setSelection(1);
        // Spinner selections reach their listener through the looper, so the looper must idle
        // before the form reads them.
        idle();

        hospital.findViewById(R.id.btn_up).performClick();
        // With no description the form refuses before any request is sent.
        assertEquals("请简述信息", ShadowToast.getTextOfLatestToast());
        ((EditText) hospital.findViewById(R.id.ll_show_many_edit).findViewById(R.id.edt_content)).setText("腰痛一周");

        // 三甲医院 is for level 3 only; this user is level 1
        level.setSelection(1);
        idle();
        hospital.findViewById(R.id.btn_up).performClick();
        assertEquals("您的当前等级为:普通用户,暂时不能申请该服务", ShadowToast.getTextOfLatestToast());
        // Zero customer_add_hospital calls shows the level check runs on the device before any
        // upload.
        assertEquals(0, count("customer_add_hospital"));

        level.setSelection(0);
        idle();
        hospital.findViewById(R.id.btn_up).performClick();
        awaitCall("customer_add_hospital");
        JsonObject kept = state.table("serviceOrders").get(0);
        assertEquals("一级医院", kept.get("serviceType").getAsString());
        assertEquals("内科", kept.get("applDep").getAsString());
        assertEquals("腰痛一周", kept.get("conditionDesc").getAsString());
        // applTime must be exactly eight digits, with no separators.
        assertTrue(kept.get("applTime").getAsString().matches("\\d{8}"));
    }

    /** The level rules a service page opens show the entries of the user's kind with the user's level. */
    @Test
    public void levelRulesOfMyKind() {
        CustomerDetailActivity hospital = open(1);
        hospital.findViewById(R.id.tv_user_level).performClick();
        CustomerUserLevelActivity rules = follow(hospital, CustomerUserLevelActivity.class);
        idle();
        // The header shows the logged-in user's level. Only one header tab shows, and the pager
        // lists the individual levels but not the company one.
        assertEquals("您的当前用户等级:普通用户", ((TextView) rules.findViewById(R.id.tv_user_level)).getText().toString());
        assertEquals(1, ((ViewGroup) rules.findViewById(R.id.header_bar)).getChildCount());
        List<String> shown = DepositSteps.texts(rules.findViewById(R.id.view_pager));
        assertTrue(shown.toString(), shown.contains("普通用户") && shown.contains("金卡用户") && !shown.contains("企业用户"));
    }
}
