/*
 * Logs in as the seeded customer, opens the land-rights screen from the menu, and reaches its
 * screens through header tabs and entry buttons. The other steps answer the app's widgets as a
 * user would (spinner pop-ups, item dialogs, the region picker) and read back toasts, alerts and
 * list-row texts. Every step that clicks runs idle afterwards, so posted work has finished before
 * anything is read.
 */
package com.sybero.bsd.ui.activities.sanquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import org.robolectric.shadows.ShadowToast;

/**
 * Steps the land-rights tests share: from the app's start through the land-rights home to its
 * screens, as the seeded certified customer.
 */
public abstract class SanquanSteps extends AppTestBase {
    /**
     * The tests also compare saved owners against this number.
     */
    protected static final String CUSTOMER = "13800000001";

    /** Taps the view and lets the looper run what the tap posted. */
    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected SanQuanActivity openSanquan() {
        MainMenuActivity menu = launch(CUSTOMER, "123456");
        return tap(menu, R.id.sanquan_icon_2, SanQuanActivity.class);
    }

    /** Taps the land-rights screen's header tab, then its page's entry with this label, and starts the screen it opens. */
    protected <T extends Activity> T openEntry(SanQuanActivity sq, int tab, int label, Class<T> next) {
        ((ViewGroup) sq.findViewById(R.id.header_bar)).getChildAt(tab).performClick();
        // The tab click posts the page change, so the looper must run before the page's fragment
        // and view are read.
        idle();
        ViewPager pages = (ViewPager) sq.findViewById(R.id.view_pager);
        // The entries are taken from the fragment the adapter holds at the tab's index, so that
        // fragment's view must already exist.
        ViewGroup entries = (ViewGroup) ((FragmentViewPagerAdapter) pages.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.ll_sanquan_entries);
        String text = sq.getString(label);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Entries are matched on the resource string's text, which requires every child of the
            // entries row to be a Button.
            if (text.equals(((Button) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
                return follow(sq, next);
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** The entry of the 流转厅 tab (the last) with this label. */
    protected <T extends Activity> T openFromHome(SanQuanActivity sq, int label, Class<T> next) {
        return openEntry(sq, 4, label, next);
    }

    /** Picks a CustomSpinner's row as a tap on its drop-down list would. */
    protected void pick(CustomSpinner spinner, int position) {
        spinner.performClick();
        // The list lives in the spinner's private mPopupWindow, reached by reflection, so the
        // spinner has to be opened first.
        android.widget.ListView list = (android.widget.ListView) ((android.widget.PopupWindow) field(spinner, "mPopupWindow")).getContentView();
        list.performItemClick(null, position, 0);
        idle();
    }

    /** Chooses the row of the SelectItemDialog that shows last. */
    protected void choose(int position) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) d.findViewById(R.id.dialog_list);
        // The row view comes fresh from the adapter rather than from the shown list. This works
        // only while the adapter sets the show_line click listener in getView.
        list.getAdapter().getView(position, null, list).findViewById(R.id.show_line).performClick();
        idle();
    }

    /** Sets the region wheels of the picker dialog that shows last and confirms. */
    protected void region(int province, int city, int county) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.sybero.bsd.widget.wheel.WheelView) d.findViewById(R.id.wheel_province)).setCurrentItem(province);
        ((com.sybero.bsd.widget.wheel.WheelView) d.findViewById(R.id.wheel_city)).setCurrentItem(city);
        ((com.sybero.bsd.widget.wheel.WheelView) d.findViewById(R.id.wheel_area)).setCurrentItem(county);
        d.findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    /** The message of the alert dialog that shows last. */
    protected String alert() {
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the item views a RecyclerView shows, row by row, joined by " ". */
    protected java.util.List<String> rows(android.support.v7.widget.RecyclerView rc) {
        // A height of 20000 pixels lets every row be laid out, since a RecyclerView creates child
        // views only for rows that fit.
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1080, 20000);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rc.getChildCount(); i++) {
            out.add(texts(rc.getChildAt(i)));
        }
        return out;
    }

    protected static String texts(View v) {
        // A Button is a TextView too, so its label is taken whole. Views with no text are skipped,
        // so no double spaces appear.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) {
                    b.append(b.length() > 0 ? " " : "").append(t);
                }
            }
        }
        return b.toString();
    }

    protected static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses. A
            // missing field fails the test with an IllegalStateException.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected Intent nextStarted(Activity a) {
        // A start can be posted after the click returns, so this polls through pump with 3000 as
        // the limit. Peeking leaves the intent on the list.
        pump(() -> shadowOf(a).peekNextStartedActivity() != null, 3000);
        Intent i = shadowOf(a).peekNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    /** Asserts the next activity started is of this class, and takes it off the list. */
    protected void assertStarted(Activity a, Class<?> cls) {
        assertEquals(cls.getName(), nextStarted(a).getComponent().getClassName());
        // Taking the intent off lets a later assertStarted see the next start rather than this
        // one.
        shadowOf(a).getNextStartedActivity();
    }
}
