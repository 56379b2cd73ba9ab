/*
 * Submits a rights confirmation application and then finds it on the progress list; it also checks
 * the order in which missing fields are refused. The personal fields come prefilled from the
 * logged-in customer, and only the land fields are set here. The stored quequan record supplies
 * the id and date that the alert and the progress list must show.
 */
package com.sybero.bsd.ui.activities.sanquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** A rights confirmation application and its progress, from the 确权 tab. */
public class QqTest extends SanquanSteps {

    @Test
    public void applyAndSeeProgress() {
        QqApplyActivity form = openEntry(openSanquan(), 0, R.string.sq_quequan_apply, QqApplyActivity.class);
        assertEquals("张三 110101199003071233 农户 13800000001 一号路", text(form, R.id.edt_name) + " "
                + text(form, R.id.edt_id_card) + " " + text(form, R.id.edt_job) + " "
                + text(form, R.id.edt_mobile_number) + " " + text(form, R.id.edt_address));
        // Spinner row 1 is stored as landType 2 and row 0 as landArea 1, one above the row.
        pick(form.spLandType, 1);
        type(form, R.id.edt_location, "东城区三号地块");
        pick(form.spLandArea, 0);
        click(form, R.id.btn_submit);
        awaitCall("add_quequan");
        List<JsonObject> all = state.table("quequan");
        JsonObject q = all.get(all.size() - 1);
        assertEquals("2 1 东城区三号地块", q.get("landType") + " " + q.get("landArea") + " " + q.get("landAddress").getAsString());
        assertEquals("确权申请已提交，申请编号：" + q.get("applyId").getAsString(), alert());
        // The form closes only once the alert's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());

        QqQueryActivity progress = openEntry(openSanquan(), 0, R.string.sq_quequan_progress, QqQueryActivity.class);
        awaitCall("query_quequan");
        String row = rows((RecyclerView) progress.findViewById(R.id.rc_quequan)).toString();
        // The progress row shows the first ten characters of the stored applyDate, which is its
        // date part, and shows a new application as 已受理.
        assertEquals("[申请编号 " + q.get("applyId").getAsString() + " 申请日期 " + q.get("applyDate").getAsString().substring(0, 10)
                + " 办理状态 已受理]", row);
    }

    @Test
    public void missingFieldsAreRefusedInOrder() {
        QqApplyActivity form = openEntry(openSanquan(), 0, R.string.sq_quequan_apply, QqApplyActivity.class);
        // A job of a single space is refused like an empty one. The other personal fields are
        // prefilled, so the job is the first checked field that fails.
        type(form, R.id.edt_job, " ");
        click(form, R.id.btn_submit);
        assertEquals("请输入职业", toast());
        type(form, R.id.edt_job, "农户");
        click(form, R.id.btn_submit);
        assertEquals("请选择地块性质", toast());
        pick(form.spLandType, 0);
        click(form, R.id.btn_submit);
        assertEquals("请填写土地位置", toast());
        type(form, R.id.edt_location, "东城区三号地块");
        click(form, R.id.btn_submit);
        assertEquals("请选择土地面积", toast());
        assertEquals(0, count("add_quequan"));
    }
}
