/*
 * Checks how the main menu reaches the land-rights screen, which pages its header tabs switch to,
 * and the gate that turns away users who are not logged in or not certified. It also covers the
 * older home and menu screens. Entries are opened through openEntry and openFromHome, which click
 * a header tab and then the entry button with the given label.
 */
package com.sybero.bsd.ui.activities.sanquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.usercenter.AuthenticationActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.utils.PreferenceUtil;

import org.junit.Test;

/** The land-rights screen the main menu opens, its tabs and entries; the older home and menu screens. */
public class SanQuanMainTest extends SanquanSteps {

    @Test
    public void menuOpensTheTabsScreenWithRightsValuationAndFlow() {
        MainMenuActivity menu = launch(CUSTOMER, "123456");
        SanQuanActivity sq = tap(menu, R.id.sanquan_icon_2, SanQuanActivity.class);
        ViewGroup header = (ViewGroup) sq.findViewById(R.id.header_bar);
        // There are five header tabs, one per page, and 流转厅 is the last at index 4.
        assertEquals(5, header.getChildCount());
        ViewPager pages = (ViewPager) sq.findViewById(R.id.view_pager);
        // Opening an entry from tab 3 also moves the pager to page 3, and the valuation screen's
        // back button carries the title 估值.
        GzGuzhiActivity valuation = openEntry(sq, 3, R.string.sq_guzhi_apply, GzGuzhiActivity.class);
        assertEquals(3, pages.getCurrentItem());
        assertEquals("估值", text(valuation, R.id.btn_back_press));
        openEntry(sq, 0, R.string.sq_quequan_apply, QqApplyActivity.class);
        // Clicking tab 0 moves the selection off tab 3, so only one header tab is selected at a
        // time.
        assertTrue(header.getChildAt(0).isSelected() && !header.getChildAt(3).isSelected());
        openFromHome(sq, R.string.sq_publish, LztPublishActivity.class);

        // the bottom bar's home tab leads back to the module last opened from the menu (7: 三全)
        Activity tools = tapBar(menu, R.id.bottom_tool, com.sybero.bsd.ui.activities.tool.ToolMainActivity.class);
        tapBar(tools, R.id.bottom_main, SanQuanActivity.class);
    }

    /** The older land-rights home, which nothing starts now, and its menu screen. */
    @Test
    public void olderHomeShowsBannerAndMenu() {
        launch(CUSTOMER, "123456");
        SanQuanMainActivity home = start(SanQuanMainActivity.class, new Intent(app(), SanQuanMainActivity.class));
        // The banner address is stored in the sanQuanUrls preference, and with one address the
        // banner has a single page.
        assertEquals(state.url("img/sanquan1.png"), PreferenceUtil.getString("sanQuanUrls", ""));
        ViewPager banner = (ViewPager) home.findViewById(R.id.hll_banner).findViewById(R.id.banner_pager);
        assertEquals(1, banner.getAdapter().getCount());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        assertEquals("流转厅", tabs.getTabAt(0).getText().toString());
        GridView grid = (GridView) ((ViewPager) home.findViewById(R.id.vp_menu)).getChildAt(0);
        // The grid row is built through its adapter; item 1 of the first menu page starts the
        // publish form.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertStarted(home, LztPublishActivity.class);

        SanQuanMenuActivity menu = start(SanQuanMenuActivity.class, new Intent(app(), SanQuanMenuActivity.class));
        menu.findViewById(R.id.three).performClick();
        assertEquals("正在开发,敬请期待", toast());
    }

    @Test
    public void gateSendsNobodyToLoginAndTheUncertifiedToRealName() {
        // Without credentials the land-rights screen finishes at once, shows a toast and sends the
        // user to login. 13800000002 is logged in but not certified, so it is sent to real-name
        // certification instead.
        MainMenuActivity menu = launch(null, null);
        SanQuanActivity home = tap(menu, R.id.sanquan_icon_2, SanQuanActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("请先登录", toast());
        assertStarted(menu, LoginActivity.class);

        MainMenuActivity uncertified = launch("13800000002", "123456");
        home = tap(uncertified, R.id.sanquan_icon_2, SanQuanActivity.class);
        assertTrue(home.isFinishing());
        assertStarted(uncertified, AuthenticationActivity.class);
    }
}
