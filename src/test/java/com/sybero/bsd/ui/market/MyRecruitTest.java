/*
 * Covers user 1's own recruitment posts and favourite posts from the hub. seedRecruit puts rows
 * straight into marketRecruits in a chosen status. The tests then finish and delete a published
 * post, and change a taken-down post, which publishes it again. Each step is read back from the
 * seeded rows, which the server changes in place. A seeded favourite with collectType 2 for post
 * 3001 must show on the favourites list and open the public detail marked as collected.
 */
package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.market.MarketRecruitDetailActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessMarketMyCollectionActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessMarketMyFinishRecruitActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessMarketRecruitChangeDetailActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessMarketRecruitUserCenterDetailActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One's own recruitment posts from the market hub: finish, change, delete; favourite posts. */
public class MyRecruitTest extends MarketSteps {

    /**
     * Every field is stored as a string. The dates use yyyyMMdd and lie far ahead, so the post
     * stays current, and type "2" is shown as 短期工.
     */
    JsonObject seedRecruit(String name, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("id", state.newId());
        for (String[] f : new String[][]{{"name", name}, {"amount", "3"}, {"price", "120"}, {"unit", "天"}, {"type", "2"},
                {"startDate", "20990101"}, {"endDate", "20990301"}, {"jobPlace", "北京市东城区"}, {"linkName", "张三"},
                {"linkPhone", "13800000001"}, {"descri", "会种菜"}, {"createTime", "2026-12-10 09:00:00"}, {"createUser", "1"},
                {"status", status}}) {
            r.addProperty(f[0], f[1]);
        }
        state.table("marketRecruits").add(r);
        return r;
    }

    BusinessMarketRecruitUserCenterDetailActivity openPost(BusinessMarketMyFinishRecruitActivity list, String name) {
        View page = ((android.support.v4.view.ViewPager) list.findViewById(R.id.business_viewpager)).getChildAt(0);
        ((View) rowWith(page, R.id.list_line, name).getParent()).performClick();
        return follow(list, BusinessMarketRecruitUserCenterDetailActivity.class);
    }

    @Test
    public void myRecruitPosts() {
        JsonObject done = seedRecruit("招收大棚工", "2");
        JsonObject down = seedRecruit("招收养殖工", "4");
        JsonObject fav = new JsonObject();
        fav.addProperty("userId", "1");
        fav.addProperty("productId", "3001");
        fav.addProperty("collectType", "2");
        // A favourite row with collectType 2, tied to post 3001, for user 1, who is the
        // 13800000001 login below.
        state.table("marketCollections").add(fav);
        BusinessStatusActivity hub = openHub("13800000001");

        BusinessMarketMyFinishRecruitActivity list = tap(hub, R.id.recruit_name, BusinessMarketMyFinishRecruitActivity.class);
        awaitCall("market_recruit_centre");
        java.util.List<String> shown = shown(list.findViewById(R.id.business_viewpager));
        // The list shows the user's posts with their 已发布 and 已下架 states, but not the favourited
        // post, which belongs to another user.
        assertTrue(shown.toString(), shown.contains("已发布") && shown.contains("已下架") && !shown.contains("招收果园采摘工"));

        // a published post: finish it, then delete it
        BusinessMarketRecruitUserCenterDetailActivity detail = openPost(list, "招收大棚工");
        // Start and end dates are shown as yyyy-MM-dd, joined by tabs and 至, followed by the
        // type's label.
        assertEquals("2099-01-01\t\t至\t\t2099-03-01\t\t短期工", ((TextView) detail.findViewById(R.id.tv_start_data)).getText().toString());
        detail.findViewById(R.id.btn_get).performClick();
        // Finishing a post goes through the order call, answers 提交成功, and sets status "6".
        awaitCall("market_product_order");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", done.get("status").getAsString());
        detail.findViewById(R.id.btn_delete).performClick();
        awaitCall("market_recruit_up_collection_centre");
        assertEquals("5", done.get("status").getAsString());
        // Deletion stores status "5" and closes the detail screen.
        assertTrue(detail.isFinishing());

        // a post taken down: only change and delete; the change picks a new start date and publishes it again
        detail = openPost(list, "招收养殖工");
        // A post in status "4" hides the finish button and leaves only change and delete.
        assertFalse(detail.findViewById(R.id.btn_get).isShown());
        detail.findViewById(R.id.edit_text).performClick();
        // The change screen is started for a result, so it is started by hand from the recorded
        // intent.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        BusinessMarketRecruitChangeDetailActivity change = start(BusinessMarketRecruitChangeDetailActivity.class, edit.intent);
        assertEquals("2099-01-01", ((TextView) change.findViewById(R.id.tv_start_time)).getText().toString());
        ((EditText) change.findViewById(R.id.edt_name)).setText("招收养殖工人");
        change.findViewById(R.id.tv_start_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 1 is February and the field then reads
        // 2099-02-05.
        picker.updateDate(2099, 1, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2099-02-05", ((TextView) change.findViewById(R.id.tv_start_time)).getText().toString());
        change.findViewById(R.id.btn_up).performClick();
        awaitCall("market_recruit_centre_change");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("招收养殖工人", down.get("name").getAsString());
        assertEquals("20990205", down.get("startDate").getAsString());
        // The change stores the new name and the date as 20990205, and puts the post back to
        // status "2", published.
        assertEquals("2", down.get("status").getAsString());
        // Hands the change screen's result back to the detail screen, which closes itself on it.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertTrue(detail.isFinishing());

        // favourite posts, each opening the public detail
        BusinessMarketMyCollectionActivity favs = tap(hub, R.id.recruit_collection, BusinessMarketMyCollectionActivity.class);
        awaitCall("market_recruit_my_collection_centre");
        // the shared title bar's placeholder layout takes the screen's height: lay the list out on its own
        View rv = favs.findViewById(R.id.recyle_view);
        rv.layout(0, 0, 480, 800);
        ((View) findWith(rv, R.id.list_line, "招收果园采摘工").getParent()).performClick();
        MarketRecruitDetailActivity pub = follow(favs, MarketRecruitDetailActivity.class);
        awaitCall("market_product_recruit_detail");
        // The public detail reads the favourite back, so its button shows 已收藏.
        assertEquals("已收藏", ((TextView) pub.findViewById(R.id.btn_get)).getText().toString());
    }
}
