/*
 * Covers the land transfer hall: filtering listings by land type and region, loading the next page
 * at the end of the list, and applying to a listing, including the form's field checks and a
 * refused application to the customer's own listing. openHall goes from the sanquan home to the
 * hall and waits for its first listing request, and rows reads the hall's RecyclerView as text.
 * Assertions compare the recorded requests and the lzt_apply and lzt_listing tables held in the
 * shared state.
 */
package com.sybero.bsd.ui.activities.sanquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;

import java.util.List;

/** The transfer hall's listings, their filters, and an application to one of them. */
public class LztApplyBuyTest extends SanquanSteps {

    private LztApplyBuyActivity openHall() {
        LztApplyBuyActivity hall = openFromHome(openSanquan(), R.string.sq_flow, LztApplyBuyActivity.class);
        awaitCall("lzt_apply_list");
        return hall;
    }

    private List<String> rows(LztApplyBuyActivity hall) {
        return rows((RecyclerView) hall.findViewById(R.id.rc_lzt));
    }

    @Test
    public void browseFilterAndApply() {
        LztApplyBuyActivity hall = openHall();
        List<String> rows = rows(hall);
        // The rows' text is the failure message, so a wrong count shows what was listed.
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("浙江省杭州市上城区") && rows.get(0).contains("10-50亩"));

        pick(hall.spLztLandType, 2);
        awaitCall("lzt_apply_list");
        // Position 2 of the land type spinner sends landType 2, and one listing remains.
        assertEquals("2", state.lastCall("lzt_apply_list").get("landType"));
        rows = rows(hall);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("江苏省南京市玄武区") && rows.get(0).contains("李四"));

        ((RecyclerView) hall.findViewById(R.id.rc_lzt)).getChildAt(0).performClick();
        LztApplyBuyDetailActivity detail = follow(hall, LztApplyBuyDetailActivity.class);
        assertEquals("林地", text(detail, R.id.tv_land_type));
        // The applicant name is already filled in on the detail screen.
        assertEquals("张三", text(detail, R.id.edt_apply_buy_name));
        type(detail, R.id.edt_apply_buy_price, "520");
        click(detail, R.id.btn_apply_buy);
        awaitCall("lzt_apply_add");
        assertEquals("申请已提交，流转编号：LZ0002", alert());
        List<JsonObject> applies = state.table("lzt_apply");
        // The newest application is the last row of lzt_apply; its changeId, owner and amount tie
        // it to the listing, the logged-in customer and the typed price.
        JsonObject a = applies.get(applies.size() - 1);
        assertEquals("LZ0002", a.get("changeId").getAsString());
        assertEquals(CUSTOMER, a.get("owner").getAsString());
        assertEquals("520", a.get("amount").getAsString());
    }

    @Test
    public void locationFilterAndRefusedApplications() {
        LztApplyBuyActivity hall = openHall();
        click(hall, R.id.sp_lzt_location);
        // region chooses list positions for province, city and district; 4, 1, 0 gives the
        // province and city checked below.
        region(4, 1, 0);
        awaitCall("lzt_apply_list");
        assertEquals("浙江省杭州市", text(hall, R.id.sp_lzt_location));
        assertEquals("330000", state.lastCall("lzt_apply_list").get("provinceId"));
        assertEquals("330100", state.lastCall("lzt_apply_list").get("cityId"));
        assertEquals(1, rows(hall).size());

        // the filter off again: the customer's own listing is listed, but applying to it is refused
        click(hall, R.id.sp_lzt_location);
        // Position 0 at every level clears the region filter, so no provinceId is sent.
        region(0, 0, 0);
        awaitCall("lzt_apply_list");
        assertNull(state.lastCall("lzt_apply_list").get("provinceId"));
        RecyclerView rc = (RecyclerView) hall.findViewById(R.id.rc_lzt);
        assertTrue(rows(hall).get(2).contains("北京市北京市东城区"));
        rc.getChildAt(2).performClick();
        LztApplyBuyDetailActivity detail = follow(hall, LztApplyBuyDetailActivity.class);

        // A single space counts as empty, so the name is checked after trimming.
        type(detail, R.id.edt_apply_buy_name, " ");
        click(detail, R.id.btn_apply_buy);
        assertEquals("请输入姓名", toast());
        type(detail, R.id.edt_apply_buy_name, "张三");
        type(detail, R.id.edt_apply_buy_mobile_number, "");
        click(detail, R.id.btn_apply_buy);
        assertEquals("请输入联系电话", toast());
        type(detail, R.id.edt_apply_buy_mobile_number, CUSTOMER);
        click(detail, R.id.btn_apply_buy);
        assertEquals("请输入意向金额", toast());
        // The three refusals come in field order, name, phone and amount, and none of them sends a
        // request.
        assertEquals(0, count("lzt_apply_add"));
        int applies = state.table("lzt_apply").size();

        type(detail, R.id.edt_apply_buy_price, "1000");
        click(detail, R.id.btn_apply_buy);
        awaitCall("lzt_apply_add");
        // The request is sent, yet the table keeps its size and no alert appears, so applying to
        // one's own listing is refused.
        assertEquals(applies, state.table("lzt_apply").size());
        assertNull(alert());
    }

    @Test
    public void theHallLoadsTheNextPageAtItsEnd() {
        JsonObject listing = state.table("lzt_listing").get(0);
        for (int i = 0; i < 20; i++) {
            JsonObject more = listing.deepCopy();
            // i from 0 to 19 gives changeIds LZ10 to LZ119, which makes 23 listings with the
            // original three.
            more.addProperty("changeId", "LZ1" + i);
            state.table("lzt_listing").add(more);
        }
        LztApplyBuyActivity hall = openHall();
        // The first page shows 21 rows.
        assertEquals(21, rows(hall).size());
        // The test does no scrolling; the second listing request asks for pageNo 2, and afterwards
        // all 23 listings show.
        awaitCall("lzt_apply_list");
        assertEquals("2", state.lastCall("lzt_apply_list").get("pageNo"));
        assertEquals(23, rows(hall).size());
    }
}
