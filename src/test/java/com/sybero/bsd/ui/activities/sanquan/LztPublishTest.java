/*
 * Fills the listing form through its pickers and checks the saved listing, then checks the order
 * in which missing fields are refused. Each picker is opened by a click and answered through the
 * shared dialog helpers. Pressing publish either shows the first missing field as a toast or makes
 * the lzt_publish call, which stores a listing in the test state.
 */
package com.sybero.bsd.ui.activities.sanquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;

import org.junit.Test;

import java.util.List;

/** Publishing a listing; every choice is required. */
public class LztPublishTest extends SanquanSteps {

    private LztPublishActivity openPublish() {
        return openFromHome(openSanquan(), R.string.sq_publish, LztPublishActivity.class);
    }

    @Test
    public void publishWaitsForReview() {
        LztPublishActivity form = openPublish();
        assertEquals("张三", text(form, R.id.edt_name));
        click(form, R.id.sp_location);
        // Province 3 with the first city and first county shows as 浙江省杭州市上城区. It is saved as the
        // ids 330000, 330100 and 330102.
        region(3, 0, 0);
        assertEquals("浙江省杭州市上城区", text(form, R.id.sp_location));
        type(form, R.id.sp_location_detail, "望江村五组");
        click(form, R.id.sp_land_area);
        choose(1);
        click(form, R.id.sp_land_type);
        choose(0);
        click(form, R.id.sp_deadline);
        choose(2);
        type(form, R.id.edt_price, "600元/亩/年");
        click(form, R.id.sp_direction);
        choose(0);
        assertEquals("10-50亩 耕地 3-5年 出让", text(form, R.id.sp_land_area) + " " + text(form, R.id.sp_land_type)
                + " " + text(form, R.id.sp_deadline) + " " + text(form, R.id.sp_direction));
        click(form, R.id.btn_publish);
        awaitCall("lzt_publish");
        assertEquals("发布成功，请等待审核", alert());

        List<JsonObject> listings = state.table("lzt_listing");
        JsonObject l = listings.get(listings.size() - 1);
        assertEquals(CUSTOMER, l.get("owner").getAsString());
        assertEquals("330000 330100 330102", l.get("provinceId").getAsString() + " " + l.get("cityId").getAsString()
                + " " + l.get("countryId").getAsString());
        // Each choice is saved one above its picker row: area row 1 is 2, type row 0 is 1,
        // deadline row 2 is 3 and direction row 0 is 1. The trailing 1 is the new listing's state.
        assertEquals("2 1 3 1 1", l.get("landArea") + " " + l.get("landType") + " " + l.get("deadline") + " "
                + l.get("direction") + " " + l.get("state"));
    }

    /**
     * Publish is pressed after each field is filled, so every toast names the next field the form
     * checks. A typed location detail alone does not count as a location. Reset clears the picked
     * values, so a direction chosen afterwards is refused at the location again, and no call is
     * ever made.
     */
    @Test
    public void eachChoiceIsRequiredAndResetClears() {
        LztPublishActivity form = openPublish();
        type(form, R.id.sp_location_detail, "望江村五组");
        click(form, R.id.btn_publish);
        assertEquals("请填写土地位置", toast());
        click(form, R.id.sp_location);
        region(3, 0, 0);
        click(form, R.id.btn_publish);
        assertEquals("请选择土地面积", toast());
        click(form, R.id.sp_land_area);
        choose(0);
        click(form, R.id.btn_publish);
        assertEquals("请选择地块性质", toast());
        click(form, R.id.sp_land_type);
        choose(0);
        click(form, R.id.btn_publish);
        assertEquals("请选择期限", toast());
        click(form, R.id.sp_deadline);
        choose(0);
        click(form, R.id.btn_publish);
        assertEquals("请输入价格", toast());
        type(form, R.id.edt_price, "600");
        click(form, R.id.btn_publish);
        assertEquals("请选择流转方向", toast());
        assertEquals(0, count("lzt_publish"));

        click(form, R.id.btn_reset);
        assertTrue((text(form, R.id.sp_location) + text(form, R.id.sp_land_area) + text(form, R.id.edt_price)).isEmpty());
        click(form, R.id.sp_direction);
        choose(1);
        click(form, R.id.btn_publish);
        assertEquals("请填写土地位置", toast());
        assertEquals(0, count("lzt_publish"));
    }
}
