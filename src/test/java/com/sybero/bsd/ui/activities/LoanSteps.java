/*
 * Shared steps for the loan tests: a path from login to a product's detail, readers for the texts
 * and bound rows a screen shows, and a search for a list inside nested fragments. A writer seeds
 * loan and credit orders into the loanOrders table, and tests call it before launch so the orders
 * exist when screens ask for them.
 */
package com.sybero.bsd.ui.activities;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the loan tests: reading what a screen shows. */
public abstract class LoanSteps extends AppTestBase {

    /** Waits for the credit products that the CreditUpdateService of the splash caches. */
    protected void runCreditUpdateService() {
        awaitCall("loan_product_list");
    }

    /** From the main menu to the detail of the row-th product of the first loan tab. */
    protected LoanProductDetailActivity detail(String mobile, int row) {
        // The row index counts from the top of the laid-out list, so it must be below the size
        // rows returns, or get throws IndexOutOfBoundsException.
        MainMenuActivity menu = launch(mobile, "123456");
        LoanActivity loans = tap(menu, com.sybero.bsd.R.id.daikuan_icon, LoanActivity.class);
        awaitCall("loan_product_list");
        rows(listOf(loans, com.sybero.bsd.ui.fragments.LoanViewpagerFragment.class, com.sybero.bsd.R.id.recyle_view))
                .get(row).performClick();
        // follow picks up the activity that the row's click started from loans.
        LoanProductDetailActivity d = follow(loans, LoanProductDetailActivity.class);
        awaitCall("loan_product_detail");
        return d;
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view is skipped with its whole subtree, and so is a null one, so only
        // visible texts are gathered.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText count too; a view's own text comes
        // before its children's, giving a top-down, depth-first order.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    protected static String text(Activity a, int id) {
        // Throws NullPointerException if the id is not in the layout, and ClassCastException if
        // the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out so its rows are bound, and gives them. */
    protected static List<View> rows(RecyclerView list) {
        // A RecyclerView creates and binds row views only during layout, so without this measure
        // and layout getChildCount would be 0. Only rows that fit in the 1080 by 4000 area are
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The list inside the fragment of the activity that is a cls. */
    protected static RecyclerView listOf(FragmentActivity a, Class<? extends Fragment> cls, int listId) {
        RecyclerView list = find(a.getSupportFragmentManager().getFragments(), cls, listId);
        if (list == null) {
            throw new AssertionError("no " + cls.getSimpleName() + " shown");
        }
        return list;
    }

    /**
     * Searches visible fragments in order and descends into their child fragment managers. The
     * first visible fragment of cls with a view ends the search, even when that view lacks listId
     * and null comes back, which listOf then reports as not shown.
     */
    private static RecyclerView find(List<Fragment> fragments, Class<? extends Fragment> cls, int listId) {
        if (fragments == null) {
            return null;
        }
        for (Fragment f : fragments) {
            if (f == null || !f.isVisible()) {
                continue;
            }
            if (cls.isInstance(f) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(listId);
            }
            RecyclerView inner = find(f.getChildFragmentManager().getFragments(), cls, listId);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** An order as the app's submit left it on the server: loan (type 1) or credit (type 2), in a state. */
    protected com.google.gson.JsonObject order(String mobile, String productId, String type, String money, String state) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        String id = this.state.newId();
        o.addProperty("id", id);
        o.addProperty("orderId", id);
        o.addProperty("mobile", mobile);
        o.addProperty("productId", productId);
        // Only p101 gets the loan product's name. Every other id, such as c1 or p102, gets the
        // credit name and creditType 1, and state 40 is the only one labelled 已放款.
        o.addProperty("productName", "p101".equals(productId) ? "农户小额贷款" : "农户授信");
        o.addProperty("creditType", "p101".equals(productId) ? "" : "1");
        o.addProperty("type", type);
        o.addProperty("loanMoney", money);
        o.addProperty("loanMonth", "12");
        o.addProperty("loanRate", "4.35");
        o.addProperty("loanRateType", "0");
        o.addProperty("state", state);
        o.addProperty("loanStateShowName", "40".equals(state) ? "已放款" : "已提交");
        o.addProperty("materialState", "0");
        o.addProperty("createDate", "2026-12-01");
        com.google.gson.JsonArray flow = new com.google.gson.JsonArray();
        com.google.gson.JsonObject step = new com.google.gson.JsonObject();
        step.addProperty("dealInfo", "提交申请");
        step.addProperty("dealDate", "2026-12-01 09:00");
        flow.add(step);
        o.add("flow", flow);
        this.state.table("loanOrders").add(o);
        return o;
    }
}
