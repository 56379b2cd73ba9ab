/*
 * Launches the main menu as different accounts and checks where each entry leads: the module
 * icons, the credit card offer, the staff workbench, the six ring pictures, the bottom bar and the
 * layout toggle. Navigation is read from the intents Robolectric records for the menu, one tap at
 * a time.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.accessmoney.AccessMoneyActivity;
import com.sybero.bsd.ui.activities.data.DataMainActivity;
import com.sybero.bsd.ui.activities.finance.FinanceActivity;
import com.sybero.bsd.ui.activities.market.MarketActivity;
import com.sybero.bsd.ui.activities.news.NewsMainRActivity;
import com.sybero.bsd.ui.activities.pay.PayCaptureActivity;
import com.sybero.bsd.ui.activities.sanquan.SanQuanActivity;
import com.sybero.bsd.ui.activities.serve.CustomerServiceActivity;
import com.sybero.bsd.ui.activities.serve.CustomerServiceRActivity;
import com.sybero.bsd.ui.activities.tool.ToolMainActivity;
import com.sybero.bsd.ui.activities.twoinnovation.InnovationMainActivity;
import com.sybero.bsd.ui.activities.workbench.WorkBenchActivity;
import com.sybero.bsd.ui.market.MarketMainNewActivity;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.credit_card.ui.CreditCardApplyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main menu shows the modules, keeps the ads for them, and offers what the user may use. */
public class MainMenuTest extends AppTestBase {

    private static String started(Activity from) {
        // getNextStartedActivity pops the oldest recorded intent, so each call reads the start
        // caused by the tap just made. With nothing started it returns null and this throws
        // NullPointerException.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void customerSeesModulesAdsAndTheCreditCardOffer() {
        MainMenuActivity menu = launch("13800000004", "123456");
        awaitCall("getad");
        // After the ad request the menu stores the ad pictures under loanUrls, bannerUrls and
        // depositUrls, with several URLs joined by commas in one string.
        assertEquals(state.url("img/loan1.png"), PreferenceUtil.getString("loanUrls", ""));
        assertEquals(state.url("img/banner1.png") + "," + state.url("img/banner2.png"), PreferenceUtil.getString("bannerUrls", ""));
        assertEquals(state.url("img/deposit1.png"), PreferenceUtil.getString("depositUrls", ""));
        // This account sees no workbench entry; compare staffSeesTheWorkbench.
        assertEquals(View.GONE, menu.findViewById(R.id.iv_user_work).getVisibility());

        // icons and modules are parallel arrays: the i-th icon must open the i-th class, so both
        // must change together.
        int[] icons = {R.id.cunkuan_icon, R.id.daikuan_icon, R.id.licai_icon, R.id.zixun_icon, R.id.jishi_icon,
                R.id.fuwu_icon, R.id.sanquan_icon_2, R.id.shuangchuang_icon, R.id.shuju_icon};
        Class<?>[] modules = {AccessMoneyActivity.class, LoanActivity.class, FinanceActivity.class, NewsMainRActivity.class,
                MarketMainNewActivity.class, CustomerServiceRActivity.class, SanQuanActivity.class,
                InnovationMainActivity.class, DataMainActivity.class};
        for (int i = 0; i < icons.length; i++) {
            menu.findViewById(icons[i]).performClick();
            assertEquals(modules[i].getName(), started(menu));
        }

        // a certified user with no card application in progress is offered one
        awaitCall("mobile_credit_card_in_progress");
        // The most recent dialog is taken, so the offer must be the last one shown after the
        // progress request answers.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(((TextView) offer.findViewById(R.id.tv_content)).getText().toString().contains("信用卡"));
        offer.findViewById(R.id.btn_check).performClick();
        assertEquals(CreditCardApplyActivity.class.getName(), started(menu));
    }

    @Test
    public void noOfferWhileAnApplicationIsInProcess() {
        MainMenuActivity menu = launch("13800000001", "123456");
        awaitCall("mobile_credit_card_in_progress");
        // Only dialogs owned by the menu are checked; with no dialogs the loop is empty and the
        // test passes.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View text = d.getOwnerActivity() == menu ? d.findViewById(R.id.tv_content) : null;
            assertTrue(text == null || !((TextView) text).getText().toString().contains("信用卡"));
        }
    }

    @Test
    public void staffSeesTheWorkbench() {
        MainMenuActivity menu = launch("13900000001", "123456");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_user_work).getVisibility());
        menu.findViewById(R.id.iv_user_work).performClick();
        assertEquals(WorkBenchActivity.class.getName(), started(menu));
    }

    /** A tap on the middle of each of the six ring pictures opens its screen; one on a corner, outside the ring, does not. */
    @Test
    public void ringPicturesOpenTheirScreens() {
        MainMenuActivity menu = launch(null, null);
        int[] rings = {R.id.weixin_one, R.id.weixin_two, R.id.weixin_three, R.id.weixin_four, R.id.weixin_five, R.id.weixin_six};
        Class<?>[] screens = {AccessMoneyActivity.class, LoanActivity.class, FinanceActivity.class, MarketActivity.class,
                NewsMainRActivity.class, CustomerServiceActivity.class};
        for (int i = 0; i < rings.length; i++) {
            View ring = menu.findViewById(rings[i]);
            // The DOWN at (2, 2) lies in a corner outside the ring, so no activity may start; the
            // second DOWN at the view's centre must start screens[i].
            ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
            assertEquals(null, shadowOf(menu).getNextStartedActivity());
            ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ring.getWidth() / 2f, ring.getHeight() / 2f, 0));
            assertEquals(screens[i].getName(), started(menu));
        }
    }

    /** The bottom bar at the foot of the main menu leads to the tools, quick pay and the reports, and between them. */
    @Test
    public void bottomBarLeadsBetweenItsScreens() {
        MainMenuActivity menu = launch("13800000001", "123456");
        // Each step taps a bottom bar item on the screen the previous step returned; the tool item
        // shows as selected on its own screen.
        Activity tools = tapBar(menu, R.id.bottom_tool, ToolMainActivity.class);
        assertTrue(tools.findViewById(R.id.bottom_tool).isSelected());
        Activity pay = tapBar(tools, R.id.bottom_pay, PayCaptureActivity.class);
        Activity stats = tapBar(pay, R.id.bottom_count, StatisticsActivity.class);
        tapBar(stats, R.id.bottom_main, MainMenuActivity.class);
    }

    @Test
    public void toggleSwitchesTheIconSetAndIsRemembered() {
        MainMenuActivity menu = launch(null, null);
        View loanIcon = menu.findViewById(R.id.weixin_two);
        // The left margin of the second ring picture tells which icon set is laid out.
        int before = ((android.view.ViewGroup.MarginLayoutParams) loanIcon.getLayoutParams()).leftMargin;
        menu.findViewById(R.id.button).performClick();
        // The condition never holds, so pump only lets 1500 pass for the switch to finish and be
        // saved.
        pump(() -> false, 1500);
        assertEquals("true", PreferenceUtil.getString("mainType", ""));
        // A second MainMenuActivity must lay out the other icon set, showing that the choice
        // outlived the first screen.
        MainMenuActivity again = start(MainMenuActivity.class, new android.content.Intent());
        int after = ((android.view.ViewGroup.MarginLayoutParams) again.findViewById(R.id.weixin_two).getLayoutParams()).leftMargin;
        assertNotEquals(before, after);
    }
}
