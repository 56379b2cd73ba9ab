/*
 * Drives the customer's own-listings screen and the applications screen it opens, then checks both
 * the rows shown and the apply records in the shared test state. The helpers open the listings and
 * wait for their query, tap a listing to reach its applicants, and select rows. applyState reads
 * the records back. As the tests show, apply state 1 is still pending, 2 is accepted and 3 is
 * refused.
 */
package com.sybero.bsd.ui.activities.sanquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;

import java.util.Map;

/** The customer's listings and the applications waiting on them, accepted or refused. */
public class LztPublishQueryTest extends SanquanSteps {

    /**
     * Goes through the app start and the 流转厅 tab. It then holds until the listing query has been
     * made, so the list has rows to read.
     */
    private LztPublishQueryActivity openMine() {
        LztPublishQueryActivity mine = openFromHome(openSanquan(), R.string.sq_query, LztPublishQueryActivity.class);
        awaitCall("lzt_publish_query");
        return mine;
    }

    /** Taps the listing in the given row and starts the applications screen it opens. */
    private LztPublishApplyQueryActivity openApplications(LztPublishQueryActivity mine, int row) {
        ((RecyclerView) mine.findViewById(R.id.rc_lzt)).getChildAt(row).performClick();
        LztPublishApplyQueryActivity applies = follow(mine, LztPublishApplyQueryActivity.class);
        awaitCall("lzt_publish_apply_list");
        return applies;
    }

    /**
     * rows() is called here only to lay the list out, because getChildAt returns null for a row
     * that was never laid out. idle lets the work posted by the click run.
     */
    private void select(LztPublishApplyQueryActivity applies, int row) {
        RecyclerView rc = (RecyclerView) applies.findViewById(R.id.rc_lzt);
        rows(rc);
        rc.getChildAt(row).findViewById(R.id.btn_select).performClick();
        idle();
    }

    /**
     * Scans the lzt_apply table for the record with this id and returns its state as text, or null
     * when no record has that id.
     */
    private String applyState(String applyId) {
        for (JsonObject a : state.table("lzt_apply")) {
            if (a.get("applyId").getAsString().equals(applyId)) {
                return a.get("state").getAsString();
            }
        }
        return null;
    }

    /**
     * Row 0 (LZ0004, 待确认) has applicants, while row 1 (待审核) is still under review. Selecting row 1
     * picks SQ0002. Committing sends id SQ0002, listing LZ0004 and state 2, marks SQ0002 accepted
     * and the other applicant SQ0001 refused, and closes the screen.
     */
    @Test
    public void acceptOneApplicant() {
        LztPublishQueryActivity mine = openMine();
        RecyclerView rc = (RecyclerView) mine.findViewById(R.id.rc_lzt);
        assertEquals("[编号 LZ0004 土地类型 耕地 类型 出让 状态 待确认, 编号 LZ0005 土地类型 草地 类型 出让 状态 待审核]",
                rows(rc).toString());
        rc.getChildAt(1).performClick();
        assertNull("a listing under review has nothing to decide", shadowOf(mine).peekNextStartedActivity());

        LztPublishApplyQueryActivity applies = openApplications(mine, 0);
        assertEquals("[申购申请1 申购人姓名 李四 联系电话 13800000003 申购金额 1100, 申购申请2 申购人姓名 王五 联系电话 13800000002 申购金额 1150]",
                rows((RecyclerView) applies.findViewById(R.id.rc_lzt)).toString());
        assertEquals(View.GONE, applies.findViewById(R.id.ll_btn).getVisibility());
        select(applies, 1);
        assertEquals(View.VISIBLE, applies.findViewById(R.id.ll_btn).getVisibility());
        click(applies, R.id.btn_commit);
        awaitCall("lzt_apply_add");
        Map<String, String> sent = state.lastCall("lzt_apply_add");
        assertEquals("SQ0002 LZ0004 2", sent.get("id") + " " + sent.get("changeId") + " " + sent.get("state"));
        assertTrue(applies.isFinishing());
        assertEquals("2 3", applyState("SQ0002") + " " + applyState("SQ0001"));

        // The applications screen was started for a result. Delivering RESULT_OK to the listing
        // screen is what makes it query again and show LZ0004 as 已成交.
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        awaitCall("lzt_publish_query");
        assertTrue(rows(rc).get(0), rows(rc).get(0).contains("LZ0004") && rows(rc).get(0).contains("已成交"));
    }

    /**
     * Refusing one applicant changes only that record (SQ0002 to 3, while SQ0001 stays 1) and
     * reloads the applicant list. Refusing the last one closes the screen.
     */
    @Test
    public void refusingEveryApplicantReopensTheListing() {
        LztPublishQueryActivity mine = openMine();
        LztPublishApplyQueryActivity applies = openApplications(mine, 0);
        select(applies, 1);
        click(applies, R.id.btn_cancel);
        awaitCall("lzt_apply_add");
        awaitCall("lzt_publish_apply_list");
        assertEquals("1 3", applyState("SQ0001") + " " + applyState("SQ0002"));
        RecyclerView rc = (RecyclerView) applies.findViewById(R.id.rc_lzt);
        assertEquals(1, rows(rc).size());
        // the refused row is gone: nothing stays selected, so nothing can be sent until a row is chosen
        assertEquals(View.GONE, applies.findViewById(R.id.ll_btn).getVisibility());
        assertFalse(rc.getChildAt(0).findViewById(R.id.btn_select).isSelected());

        select(applies, 0);
        click(applies, R.id.btn_cancel);
        awaitCall("lzt_apply_add");
        awaitCall("lzt_publish_apply_list");
        assertEquals("3", applyState("SQ0001"));
        assertTrue("nothing left to decide closes the screen", applies.isFinishing());

        // with no applicant left the listing is published again
        LztPublishQueryActivity again = start(LztPublishQueryActivity.class, new Intent(app(), LztPublishQueryActivity.class));
        awaitCall("lzt_publish_query");
        assertTrue(rows((RecyclerView) again.findViewById(R.id.rc_lzt)).get(0).contains("已发布"));
    }

    @Test
    public void anEmptyNextPageKeepsAFullPageOfApplicantsOpen() {
        // Eighteen more pending applicants on LZ0004 (i from 3 to 20), added to the two seeded
        // ones, make exactly one full page of 20. An empty next page must then leave the screen
        // open rather than close it.
        for (int i = 3; i <= 20; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("applyId", "SQ01" + i);
            a.addProperty("changeId", "LZ0004");
            a.addProperty("owner", "13800000002");
            a.addProperty("applyer", "王五");
            a.addProperty("tel", "13800000002");
            a.addProperty("amount", "1150");
            a.addProperty("state", 1);
            state.table("lzt_apply").add(a);
        }
        LztPublishApplyQueryActivity applies = openApplications(openMine(), 0);
        RecyclerView rc = (RecyclerView) applies.findViewById(R.id.rc_lzt);
        // the 20 rows and the load-more footer: showing the footer asks for page 2, which is empty
        assertEquals(21, rows(rc).size());
        awaitCall("lzt_publish_apply_list");
        assertEquals("2", state.lastCall("lzt_publish_apply_list").get("pageNo"));
        assertFalse(applies.isFinishing());
        assertEquals(20, rows(rc).size());
    }
}
