/*
 * Shared steps for the two-innovation tests. openMain logs in and taps the menu icon, and
 * fragmentView finds a tab's fragment view. list waits for an ExpendRecyclerView's inner list to
 * reach a row count and then lays it out, and openRow clicks a view in a row and follows the
 * screen it starts. applyScreen chains these steps from the project list to a project's apply
 * screen. Callers must call list before openRow, since only a laid-out list has view holders to
 * click.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;


/** The steps the two-innovation tests share: the main screen, its lists, their rows. */
public abstract class InnovationSteps extends AppTestBase {

    /** The inner list of an ExpendRecyclerView, laid out, once it has rows (the data and an end marker). */
    RecyclerView list(View root, int ervId, int rows) {
        // A one-element array carries the list out of the polling lambda.
        RecyclerView[] rv = {null};
        assertTrue("list with " + rows + " rows", pump(() -> {
            View erv = root.findViewById(ervId);
            // The ExpendRecyclerView and its inner list may not exist yet, so a missing one just
            // keeps the poll going.
            rv[0] = erv == null ? null : (RecyclerView) erv.findViewById(R.id.recyle_view);
            return rv[0] != null && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() == rows;
        }, 5000));
        // Without a measure and layout the list has no view holders, and
        // findViewHolderForAdapterPosition returns null. A 480 by 800 pixel size is used for that
        // pass.
        rv[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv[0].layout(0, 0, 480, 800);
        return rv[0];
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    <T extends Activity> T openRow(Activity from, RecyclerView rv, int pos, int clickId, Class<T> next) {
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(clickId).performClick();
        // The start goes through the looper, so the test waits up to three seconds before
        // following.
        pump(() -> shadowOf(from).peekNextStartedActivity() != null, 3000);
        return follow(from, next);
    }

    View fragmentView(InnovationMainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        // Returns null when no fragment of cls is attached, and callers then fail on the null
        // view.
        return null;
    }

    InnovationMainActivity openMain() {
        MainMenuActivity menu = launch("13800000001", "123456");
        return tap(menu, R.id.shuangchuang_icon, InnovationMainActivity.class);
    }

    /** The project detail of row pos, then its apply screen of class cls, with the project loaded. */
    <T extends Activity> T applyScreen(InnovationMainActivity main, int pos, Class<T> cls) {
        awaitCall("query_projects_innov");
        View projects = fragmentView(main, com.sybero.bsd.ui.fragments.twoinnovation.InnovProjectFragment.class);
        // The four rows are three projects and the end marker.
        InnovProjectDetailActivity detail = openRow(main, list(projects, R.id.innov_project_erv, 4), pos, R.id.innov_project_item_rl, InnovProjectDetailActivity.class);
        awaitCall("query_project_innov");
        // Project pages are numbered from 1, so pos 0 loads P1, with subType 1.
        assertEquals(state.base + "h5_info_innov?id=P" + (pos + 1) + "&subType=1",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        detail.findViewById(R.id.project_apply_tv).performClick();
        T apply = follow(detail, cls);
        // The apply screen queries the project again, and waiting for that call leaves the screen
        // filled.
        awaitCall("query_project_innov");
        return apply;
    }
}
