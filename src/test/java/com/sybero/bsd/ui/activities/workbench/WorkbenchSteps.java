/*
 * Holds shared steps for the workbench tests, which extend this class to reach AppTestBase's
 * login, tap, follow and stub state. openWorkbench comes first: it logs in, opens the workbench
 * and answers the password re-check. openQueue then opens the loan queue from the first grid tile,
 * and rows, row and pick find queue rows and choose dialog entries. find is a depth-first id
 * search, used wherever an id repeats across pages.
 */
package com.sybero.bsd.ui.activities.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.service.MyBackGroundService;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.loanfour.GSCreditApprovalListActivity;
import com.sybero.stub.State;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Steps the workbench tests share: the staff member's way in, the queue's rows, dialog picks. */
public abstract class WorkbenchSteps extends AppTestBase {

    /** The staff member logs in, opens the workbench and passes its password re-check. */
    protected WorkBenchActivity openWorkbench(String mobile) {
        // Every staff member in these tests logs in with the same password, and that same value
        // clears the workbench re-check below.
        MainMenuActivity menu = launch(mobile, "123456");
        WorkBenchActivity bench = tap(menu, R.id.iv_user_work, WorkBenchActivity.class);
        Dialog check = null;
        // Takes the last showing dialog that has a password field, since earlier dialogs can
        // remain in the shown list.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.password) != null) {
                check = d;
            }
        }
        assertNotNull("the password re-check shows", check);
        ((EditText) check.findViewById(R.id.password)).setText("123456");
        check.findViewById(R.id.submit).performClick();
        idle();
        // Confirms the re-check accepted the password, because a dialog that is still showing
        // means it was refused.
        assertTrue(!check.isShowing());
        return bench;
    }

    /** Another staff member takes the device: as after a logout, the workbench asks for its password again. */
    protected WorkBenchActivity openWorkbenchAs(String mobile) {
        // openWorkbench asserts that the re-check dialog shows, so this flag is set first to make
        // the workbench ask again for the second login.
        com.sybero.bsd.app.MainApplication.fristInWork = true;
        return openWorkbench(mobile);
    }

    protected ClientInformationActivity openQueue(WorkBenchActivity bench) {
        GridView grid = (GridView) bench.findViewById(R.id.main_grid);
        grid.performItemClick(null, 0, 0);
        ClientInformationActivity queue = follow(bench, ClientInformationActivity.class);
        awaitCall("approve_loan_list");
        // Polls with a limit of 3000 for rows to bind. The result is ignored, so an empty queue is
        // returned here rather than failing.
        pump(() -> !rows(queue).isEmpty(), 3000);
        return queue;
    }

    /**
     * Collects every view under v with the given id, v itself included, in depth-first order, so
     * callers pick one of several repeats by index.
     */
    public static void find(View v, int id, List<View> into) {
        if (v.getId() == id) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }

    /** The rows of the first (waiting) page of the loan queue, by their state labels. */
    public static List<View> rows(Activity queue) {
        List<View> lists = new ArrayList<>();
        find(queue.getWindow().getDecorView(), R.id.recyle_view, lists);
        List<View> out = new ArrayList<>();
        if (!lists.isEmpty()) {
            RecyclerView rv = (RecyclerView) lists.get(0);
            // The RecyclerView has no child views until it is measured and laid out, so it is
            // given an exact 480 by 2000 size first.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 2000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                // Only children that carry a loan_states label count as rows; any other item views
                // are skipped.
                if (rv.getChildAt(i).findViewById(R.id.loan_states) != null) {
                    out.add(rv.getChildAt(i));
                }
            }
        }
        return out;
    }

    public static View row(Activity queue, String stateName) {
        for (View r : rows(queue)) {
            if (stateName.equals(((TextView) r.findViewById(R.id.loan_states)).getText().toString())) {
                return r;
            }
        }
        // Returns the first row whose label matches, or null when none does.
        return null;
    }

    /** Taps opener and picks the entry at position in the list dialog it shows. */
    public static void pick(Activity detail, int opener, int position) {
        detail.findViewById(opener).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) d.findViewById(R.id.dialog_list);
        // getView builds a new item view from the adapter instead of using one on screen, and
        // clicks its show_line. This relies on the adapter attaching the click handler when it
        // builds the view.
        list.getAdapter().getView(position, null, list).findViewById(R.id.show_line).performClick();
    }

}
