/*
 * Opens the customer's own transfer applications from the hall's menu and checks how the direction
 * and land type spinners query the list again. Each list is compared as the text of its rows.
 */
package com.sybero.bsd.ui.activities.sanquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.sybero.bsd.R;

import org.junit.Test;

/** The customer's own applications, by direction and land type. */
public class LztApplyBuyQueryTest extends SanquanSteps {

    @Test
    public void myApplicationsByDirectionAndType() {
        LztApplyBuyActivity hall = openFromHome(openSanquan(), R.string.sq_flow, LztApplyBuyActivity.class);
        awaitCall("lzt_apply_list");
        click(hall, R.id.btn_menu);
        LztApplyBuyQueryActivity mine = follow(hall, LztApplyBuyQueryActivity.class);
        awaitCall("lzt_apply_order_list");
        RecyclerView rc = (RecyclerView) mine.findViewById(R.id.rc_lzt);
        assertEquals("[编号 LZ0002 类型 出让 状态 已拒绝]", rows(rc).toString());

        pick(mine.spLztDirection, 1);
        awaitCall("lzt_apply_order_list");
        // Choosing position 1 of the direction spinner sends direction 2, and the list changes to
        // the other application.
        assertEquals("2", state.lastCall("lzt_apply_order_list").get("direction"));
        assertEquals("[编号 LZ0003 类型 求购 状态 待确认]", rows(rc).toString());

        pick(mine.spLztLandType, 1);
        awaitCall("lzt_apply_order_list");
        assertEquals("1", state.lastCall("lzt_apply_order_list").get("landType"));
        // After landType 1 is chosen, no row holds an LZ number.
        assertFalse(rows(rc).toString().contains("LZ"));
    }
}
