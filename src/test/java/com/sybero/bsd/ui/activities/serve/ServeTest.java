/*
 * Exercises the service catalogue, the discount merchant lists and the legal service form,
 * starting from the main menu's service icon. tapRow measures a list at 480 × 800 before tapping,
 * because a RecyclerView that has never been laid out has no view holders. firstTab waits for the
 * catalogue's first fragment, and openRow taps a row and follows the activity it starts. The legal
 * tests fill the form's rows by index, and the local checks must refuse a request before any
 * customer_add_law call.
 */
package com.sybero.bsd.ui.activities.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ServeTest extends AppTestBase {

    /** Lays the list out and taps its row at pos. */
    static void tapRow(RecyclerView rv, int pos) {
        // Without this measure and layout, findViewHolderForAdapterPosition returns null. pos must
        // also lie within the rows that fit in 800 px.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** The grid of the catalogue's first tab. */
    RecyclerView firstTab(CustomerServiceRActivity serve) {
        // A one-element array lets the lambda hand back the view.
        RecyclerView[] rv = {null};
        pump(() -> {
            for (Fragment f : serve.getSupportFragmentManager().getFragments()) {
                // A view is taken only from the fragment at index 0, and only once that fragment
                // is a ServerItemFragment whose view exists.
                if (f instanceof ServerItemFragment && f.getView() != null && serve.getSupportFragmentManager().getFragments().indexOf(f) == 0) {
                    rv[0] = (RecyclerView) f.getView().findViewById(R.id.recyle_view);
                }
            }
            return rv[0] != null;
        }, 5000);
        // Stays null if the first tab never appears within 5000 ms; pump's result is not checked.
        return rv[0];
    }

    <T extends Activity> T openRow(Activity from, RecyclerView rv, int pos, Class<T> next) {
        tapRow(rv, pos);
        // Waits up to 3000 ms for the tap to start something, then follow starts that activity.
        pump(() -> shadowOf(from).peekNextStartedActivity() != null, 3000);
        return follow(from, next);
    }

    @Test
    public void catalogueOpensSubMenuAndOuterLink() {
        // an entry with sub-options needs no product of its own
        state.seed.getAsJsonArray("serviceMenus").get(0).getAsJsonObject().getAsJsonArray("option")
                .get(2).getAsJsonObject().remove("product");
        MainMenuActivity menu = launch("13800000001", "123456");
        CustomerServiceRActivity serve = tap(menu, R.id.fuwu_icon, CustomerServiceRActivity.class);
        awaitCall("customer_service");
        assertEquals(2, ((ViewGroup) serve.findViewById(R.id.tab)).getChildCount());
        RecyclerView grid = firstTab(serve);
        // The catalogue's first tab lists three entries. Entry 2 has sub-options, entry 1 opens an
        // online page, and entry 0 is the legal service.
        assertEquals(3, grid.getAdapter().getItemCount());

        CustomerServiceLowerActivity lower = openRow(serve, grid, 2, CustomerServiceLowerActivity.class);
        assertEquals("便民服务", ((TextView) lower.findViewById(R.id.title)).getText().toString());
        RecyclerView sub = (RecyclerView) lower.findViewById(R.id.recyle_view);
        assertEquals(2, sub.getAdapter().getItemCount());
        // The second sub-option has no target and only shows the coming-soon toast.
        tapRow(sub, 1);
        assertEquals("功能即将上线，敬请期待！", ShadowToast.getTextOfLatestToast());

        // The online entry loads a page under the server's base URL in its WebView.
        ServiceOnLineDetailActivity online = openRow(serve, grid, 1, ServiceOnLineDetailActivity.class);
        assertEquals(state.base + "h5/service_online.html",
                shadowOf((WebView) online.findViewById(R.id.web_view)).getLastLoadedUrl());

        // the ring menu's target shows the same catalogue
        CustomerServiceActivity ring = start(CustomerServiceActivity.class, new android.content.Intent());
        awaitCall("customer_service");
        assertTrue(((ViewGroup) ring.findViewById(R.id.ll_content)).getChildCount() > 0);
    }

    @Test
    public void discountMerchantsFilterByType() throws Exception {
        MainMenuActivity menu = launch("13800000001", "123456");
        CustomerServiceRActivity serve = tap(menu, R.id.fuwu_icon, CustomerServiceRActivity.class);
        awaitCall("customer_service");
        CustomerServiceLowerActivity lower = openRow(serve, firstTab(serve), 2, CustomerServiceLowerActivity.class);
        RecruitServiceActivity merchants = openRow(lower, (RecyclerView) lower.findViewById(R.id.recyle_view), 0, RecruitServiceActivity.class);
        awaitCall("customer_recruit_list");
        awaitCall("customer_recruit_selector");
        RecyclerView rv = (RecyclerView) merchants.findViewById(R.id.recyle_view);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("R1", state.lastCall("customer_recruit_list").get("productId"));

        // 类型 → 餐饮
        View type = merchants.findViewById(R.id.rsb_type);
        type.performClick();
        // The popup is a private field of the filter view, read by reflection; renaming
        // customerSearchPopWindow breaks this test.
        java.lang.reflect.Field f = type.getClass().getDeclaredField("customerSearchPopWindow");
        f.setAccessible(true);
        android.widget.PopupWindow pop = (android.widget.PopupWindow) f.get(type);
        assertTrue(pop.isShowing());
        RecyclerView choices = (RecyclerView) pop.getContentView().findViewById(R.id.recyle_view);
        RecyclerView.Adapter adapter = choices.getAdapter();
        // The popup's list is not laid out, so item 1 is created and bound by hand before its text
        // is clicked.
        RecyclerView.ViewHolder food = adapter.createViewHolder(choices, adapter.getItemViewType(1));
        adapter.bindViewHolder(food, 1);
        assertEquals("餐饮", ((TextView) food.itemView.findViewById(R.id.tv_data)).getText().toString());
        food.itemView.findViewById(R.id.tv_data).performClick();
        awaitCall("customer_recruit_list");
        assertEquals("food", state.lastCall("customer_recruit_list").get("discountType"));
        // The filtered list must shrink to one merchant before its row is read.
        assertTrue(pump(() -> rv.getAdapter().getItemCount() == 1, 3000));
        // The list is laid out again so the new row has a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("东城农家菜馆", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("东城一号路8号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void oldServiceGridOpensDiscountMerchants() {
        launch("13800000001", "123456");
        OldCustomerServiceActivity old = start(OldCustomerServiceActivity.class, new android.content.Intent());
        awaitCall("old_customer_service");
        android.widget.GridView grid = (android.widget.GridView) old.findViewById(R.id.main_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 2 has no screen behind it, while position 1 opens the merchant list for product
        // R1.
        grid.performItemClick(null, 2, 2);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 1, 1);
        RecruitServiceActivity merchants = follow(old, RecruitServiceActivity.class);
        awaitCall("customer_recruit_list");
        assertEquals("R1", state.lastCall("customer_recruit_list").get("productId"));
    }

    /** 服务 → the legal service row, as 13800000001. */
    private CustomerLawDetailActivity openLawService() {
        MainMenuActivity menu = launch("13800000001", "123456");
        CustomerServiceRActivity serve = tap(menu, R.id.fuwu_icon, CustomerServiceRActivity.class);
        awaitCall("customer_service");
        CustomerLawDetailActivity law = openRow(serve, firstTab(serve), 0, CustomerLawDetailActivity.class);
        awaitCall("customer_service_detail");
        return law;
    }

    @Test
    public void legalServiceRefusesEmptyCaseAndLevelNotInTerm() {
        CustomerLawDetailActivity law = openLawService();
        ViewGroup rows = (ViewGroup) law.findViewById(R.id.ll_add_item);
        // Row 0's spinner chooses the service type; the rows after it change with that choice.
        Spinner type = (Spinner) rows.getChildAt(0).findViewById(R.id.sp_choose);

        // The case description is empty, so the submit is refused before anything else is checked.
        law.findViewById(R.id.btn_up).performClick();
        assertEquals("请简述案情", ShadowToast.getTextOfLatestToast());
        ((EditText) law.findViewById(R.id.ll_show_many_edit).findViewById(R.id.edt_content)).setText("邻居占用宅基地");

        // 法律代理 (all rows filled) is for level 3 only; this user is level 1
        type.setSelection(1);
        // idle lets the type change rebuild the rows before rows 2 to 6 are filled.
        idle();
        ((EditText) rows.getChildAt(2).findViewById(R.id.edt_content)).setText("13800000001");
        ((EditText) rows.getChildAt(3).findViewById(R.id.edt_content)).setText("张三");
        ((EditText) rows.getChildAt(4).findViewById(R.id.edt_content)).setText("本人");
        ((Spinner) rows.getChildAt(5).findViewById(R.id.sp_choose)).setSelection(0);
        ((Spinner) rows.getChildAt(6).findViewById(R.id.sp_choose)).setSelection(0);
        law.findViewById(R.id.btn_up).performClick();
        assertEquals("您的当前等级为:普通用户,暂时不能申请该服务", ShadowToast.getTextOfLatestToast());
        // The level check refuses the request in the app, so no legal request is recorded.
        assertNull(state.lastCall("customer_add_law"));

        // 法律咨询 asks only for the contact phone
        type.setSelection(0);
        // Switching back to consultation leaves only the contact phone required.
        idle();
        law.findViewById(R.id.btn_up).performClick();
        awaitCall("customer_add_law");
        // Only the consultation reached the server, so the serviceOrders table holds exactly one
        // order.
        assertEquals(1, state.table("serviceOrders").size());
        assertEquals("法律咨询", state.table("serviceOrders").get(0).get("serviceType").getAsString());
        assertEquals("邻居占用宅基地", state.table("serviceOrders").get(0).get("conditionDesc").getAsString());
    }

    /** 法律代理 left to the bank (委托银行代理选择) is sent without a law firm. */
    @Test
    public void legalAgencyLeftToTheBankNamesNoFirm() {
        // Raising the user to level 3 lets legal agency pass the level check.
        state.users.get("13800000001").addProperty("userLevelId", "3");
        CustomerLawDetailActivity law = openLawService();
        ViewGroup rows = (ViewGroup) law.findViewById(R.id.ll_add_item);
        ((EditText) law.findViewById(R.id.ll_show_many_edit).findViewById(R.id.edt_content)).setText("合同纠纷");
        ((Spinner) rows.getChildAt(0).findViewById(R.id.sp_choose)).setSelection(1);
        idle();
        ((EditText) rows.getChildAt(2).findViewById(R.id.edt_content)).setText("13800000001");
        ((EditText) rows.getChildAt(3).findViewById(R.id.edt_content)).setText("张三");
        ((EditText) rows.getChildAt(4).findViewById(R.id.edt_content)).setText("本人");
        ((Spinner) rows.getChildAt(5).findViewById(R.id.sp_choose)).setSelection(0);
        Spinner firm = (Spinner) rows.getChildAt(6).findViewById(R.id.sp_choose);
        // The last law-firm entry leaves the choice to the bank, and with it the request carries
        // no company value.
        firm.setSelection(firm.getCount() - 1);
        assertEquals("委托银行代理选择", firm.getSelectedItem().toString());
        law.findViewById(R.id.btn_up).performClick();
        awaitCall("customer_add_law");
        assertEquals("法律代理", state.lastCall("customer_add_law").get("serviceType"));
        assertNull(state.lastCall("customer_add_law").get("company"));
    }
}
