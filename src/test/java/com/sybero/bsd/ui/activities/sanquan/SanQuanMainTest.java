package com.sybero.bsd.ui.activities.sanquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.usercenter.AuthenticationActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import org.junit.Test;

/** J94: the land-rights home, its menu and the two tab screens. */
public class SanQuanMainTest extends SanquanSteps {

    @Test
    public void homeShowsBannerAndMenuAndTheTabScreensOpen() {
        SanQuanMainActivity home = openSanquan();
        assertEquals(state.url("img/sanquan1.png"), PreferenceUtil.getString("sanQuanUrls", ""));
        ViewPager banner = (ViewPager) home.findViewById(R.id.hll_banner).findViewById(R.id.banner_pager);
        assertEquals(1, banner.getAdapter().getCount());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        assertEquals("流转厅", tabs.getTabAt(0).getText().toString());
        openFromHome(home, R.string.sq_publish, LztPublishActivity.class);

        // no screen opens these two: they are started as the home would start them
        SanQuanActivity tabsScreen = start(SanQuanActivity.class, new Intent(app(), SanQuanActivity.class));
        ViewGroup header = (ViewGroup) tabsScreen.findViewById(R.id.header_bar);
        assertEquals(5, header.getChildCount());
        ViewPager pages = (ViewPager) tabsScreen.findViewById(R.id.view_pager);
        header.getChildAt(3).performClick();
        idle();
        assertEquals(3, pages.getCurrentItem());
        LinearLayout entries = (LinearLayout) ((FragmentViewPagerAdapter) pages.getAdapter()).getItem(3).getView()
                .findViewById(R.id.ll_sanquan_entries);
        assertEquals("估值申请", ((Button) entries.getChildAt(0)).getText().toString());
        entries.getChildAt(0).performClick();
        GzGuzhiActivity valuation = follow(tabsScreen, GzGuzhiActivity.class);
        assertEquals("估值", text(valuation, R.id.btn_back_press));
        pages.setCurrentItem(0);
        idle();
        assertTrue(header.getChildAt(0).isSelected() && !header.getChildAt(3).isSelected());
        entries = (LinearLayout) tabsScreen.findViewById(R.id.ll_sanquan_entries);
        assertEquals("确权申请", ((Button) entries.getChildAt(0)).getText().toString());

        SanQuanMenuActivity menu = start(SanQuanMenuActivity.class, new Intent(app(), SanQuanMenuActivity.class));
        menu.findViewById(R.id.three).performClick();
        assertEquals("正在开发,敬请期待", toast());
    }

    @Test
    public void gateSendsNobodyToLoginAndTheUncertifiedToRealName() {
        MainMenuActivity menu = launch(null, null);
        SanQuanMainActivity home = tap(menu, R.id.sanquan_icon_2, SanQuanMainActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("请先登录", toast());
        assertStarted(menu, LoginActivity.class);

        MainMenuActivity uncertified = launch("13800000002", "123456");
        home = tap(uncertified, R.id.sanquan_icon_2, SanQuanMainActivity.class);
        assertTrue(home.isFinishing());
        assertStarted(uncertified, AuthenticationActivity.class);
    }
}
