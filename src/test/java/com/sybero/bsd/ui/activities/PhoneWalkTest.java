/*
 * Walks the app by synthetic touches on a 360 x 740 dp screen: it launches with nobody logged in,
 * signs in through the user centre, opens and cancels the log-out dialog, opens a wealth product
 * row and switches a tab, then opens each module of the main menu. touchView sends a down and an
 * up event to the middle of a view through its root, so the framework's own dispatch decides which
 * view gets the touch. touch then follows the activity that was started, waits for that activity's
 * requests and checks it. assertUsable walks the whole view tree with check, which uses hit to
 * replay the dispatch and find controls that are covered. A screen's faults are collected and
 * reported in one failure.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.accessmoney.AccessMoneyActivity;
import com.sybero.bsd.ui.activities.data.DataMainActivity;
import com.sybero.bsd.ui.activities.finance.FinanceActivity;
import com.sybero.bsd.ui.activities.finance.FinanceDetailActivity;
import com.sybero.bsd.ui.activities.news.NewsMainRActivity;
import com.sybero.bsd.ui.activities.sanquan.SanQuanActivity;
import com.sybero.bsd.ui.activities.serve.CustomerServiceRActivity;
import com.sybero.bsd.ui.activities.tool.ToolMainActivity;
import com.sybero.bsd.ui.activities.twoinnovation.InnovationMainActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCentreSettingActivity;
import com.sybero.bsd.ui.market.MarketMainNewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * On a phone of 360 x 740 dp, a user goes in by touch from the first screen: the user centre, the sign-in, a
 * dialog, a tab, a row of a list, and each module of the main menu. On every screen reached, each control and text shown has a size, lies on the
 * screen, and a touch on its middle reaches it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest extends AppTestBase {

    @Test
    public void everyScreenFromTheStartIsUsableByTouch() {
        MainMenuActivity menu = launch(null, null);
        assertUsable(menu);
        UserCenterActivity centre = touch(menu, R.id.iv_user_center, UserCenterActivity.class);
        // While nobody is logged in, ll_setting on the user centre leads to the sign-in; after
        // login the same id opens the settings.
        LoginActivity login = touch(centre, R.id.ll_setting, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        // Sent as a real touch, so a view lying over the button would take it and the login call
        // would never come.
        touchView(login, login.findViewById(R.id.login_btn));
        // Waits for the login call and for 300 ms of looper time in which the app handles the
        // answer.
        awaitCall("login");
        assertTrue(MainApplication.isLogin());
        // a dialog: the settings' log-out asks first, and its cancel closes it
        Activity settings = touch(centre, R.id.ll_setting, UserCentreSettingActivity.class);
        touchView(settings, settings.findViewById(R.id.btn_logout));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertUsable(settings.getClass().getSimpleName() + "'s dialog", ask.getWindow().getDecorView());
        // The event goes to the dialog's own root view, because touchView dispatches to
        // v.getRootView().
        touchView(settings, ask.findViewById(R.id.btn_cancel));
        assertFalse(ask.isShowing());
        settings.finish();

        // a row of a list and a tab: a wealth product, then the products of another risk type
        FinanceActivity finance = touch(menu, R.id.licai_icon, FinanceActivity.class);
        awaitCall("finance_list");
        assertUsable(finance);
        // The first clickable view found depth-first in the list, which is its first row.
        touchView(finance, firstControl(finance.findViewById(R.id.expend_rec)));
        // Id 0 sends no further touch: the touch above already started the detail screen, and
        // touch only follows it.
        touch(finance, 0, FinanceDetailActivity.class).finish();
        touchView(finance, finance.findViewById(R.id.tab_2));
        // The second finance_list call the test waits for, made by switching to the other tab.
        awaitCall("finance_list");
        assertUsable(finance);
        finance.finish();

        int[] icons = {R.id.cunkuan_icon, R.id.daikuan_icon, R.id.zixun_icon, R.id.jishi_icon,
                R.id.fuwu_icon, R.id.sanquan_icon_2, R.id.shuangchuang_icon, R.id.shuju_icon, R.id.bottom_tool};
        // Paired with icons by index, so both arrays must keep the same length and order.
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] modules = new Class[] {AccessMoneyActivity.class, LoanActivity.class, NewsMainRActivity.class,
                MarketMainNewActivity.class, CustomerServiceRActivity.class, SanQuanActivity.class,
                InnovationMainActivity.class, DataMainActivity.class, ToolMainActivity.class};
        for (int i = 0; i < icons.length; i++) {
            // Each module is closed again so that the next icon is touched on the menu.
            touch(menu, icons[i], modules[i]).finish();
        }
    }

    /**
     * Touches the middle of the view (id 0: the touch was made), checks that the screen it opens is usable, and
     * returns that screen.
     */
    private <T extends Activity> T touch(Activity on, int id, Class<T> next) {
        // The app may start the next screen from its current activity rather than from on, so both
        // are watched.
        Activity from = MainApplication.currActivity == null ? on : MainApplication.currActivity;
        if (id != 0) {
            touchView(on, on.findViewById(id));
        }
        pump(() -> shadowOf(from).peekNextStartedActivity() != null || shadowOf(on).peekNextStartedActivity() != null, 3000);
        // A screen started by on wins; peek leaves the intent in place, and follow then takes it.
        T screen = follow(shadowOf(on).peekNextStartedActivity() != null ? on : from, next);
        // Waits for the new screen's requests to be answered, then runs what their replies posted,
        // before the screen is checked.
        pump(AppTestBase::requestsAnswered, 10000);
        idle();
        assertUsable(screen);
        return screen;
    }

    private void touchView(Activity on, View v) {
        String name = on.getClass().getSimpleName() + " " + name(v);
        // shown checks every ancestor as well as the view, and a zero size also fails, since there
        // would be no middle to touch.
        assertTrue(name + " is not shown", shown(v) && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        // Example: a view at 20,100 in the window with a size of 200 x 48 is touched at 120,124.
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time, and the up comes 50 ms later.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A View posts its click after ACTION_UP, so the looper must run for the listener to fire.
        idle();
    }

    private void assertUsable(Activity screen) {
        assertUsable(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
    }

    private void assertUsable(String name, View root) {
        List<String> faults = new ArrayList<>();
        check(root, root, faults);
        if (!faults.isEmpty()) {
            fail(name + " at " + root.getWidth() + "x" + root.getHeight() + ": " + faults);
        }
    }

    private void check(View root, View v, List<String> faults) {
        // Views that are INVISIBLE or GONE are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = v.isClickable() && v.hasOnClickListeners();
        // Any TextView with text counts, buttons included, because Button extends TextView.
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (control || text) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            int w = root.getWidth();
            int h = root.getHeight();
            String name = name(v) + " [" + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + "]";
            // The checks run in order, so each view gets at most one fault: no size, then off the
            // screen, then covered.
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (!scrolls(v) && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > w || at[1] + v.getHeight() > h)) {
                faults.add(name + " is off the screen");
            } else if (control && at[0] + v.getWidth() / 2 < w && at[1] + v.getHeight() / 2 < h
                    && !within(hit(root, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f), v)) {
                faults.add(name + " is covered");
            }
        }
        // Children are still checked after their parent has a fault, so one failure can list
        // several faults.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(root, ((ViewGroup) v).getChildAt(i), faults);
            }
        }
    }

    /** The view a touch at x, y goes to, as the framework hands it down: the topmost child that takes it. */
    private static View hit(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The bounds are half-open: a point on the right or bottom edge lies outside the view.
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            // Children are tried from last to first, as the last child drawn lies on top.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View child = hit(((ViewGroup) v).getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        // A view that is neither clickable nor long-clickable gives null, so the parent goes on to
        // its next lower child, then to itself.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    /** The first control shown in v: the first row of a list. */
    private static View firstControl(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Order is depth-first, parent before children: a clickable parent is returned before any
        // of its children.
        if (v.isClickable() && v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View control = firstControl(((ViewGroup) v).getChildAt(i));
            if (control != null) {
                return control;
            }
        }
        return null;
    }

    private static boolean within(View child, View v) {
        // Climbs from child up through its parents; a null child, where nothing took the touch,
        // gives false, so the control counts as covered.
        for (View x = child; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    /** Views in a scrolling container may lie outside the screen until scrolled to. */
    private static boolean scrolls(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p.getClass().getName().matches(".*(RecyclerView|ViewPager|NestedScrollView)")) {
                return true;
            }
        }
        return false;
    }

    private static boolean shown(View v) {
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static String name(View v) {
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        // only ids of the app's and the framework's resources have a name
        int pkg = v.getId() >>> 24;
        return (pkg == 0x7f || pkg == 0x01 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName()) + text;
    }
}
