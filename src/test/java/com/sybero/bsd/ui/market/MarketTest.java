package com.sybero.bsd.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A tall screen, so that whole lists show. */
@Config(qualifiers = "w360dp-h2400dp")
public class MarketTest extends AppTestBase {

    /** The market from the main menu, its sell list loaded. */
    MarketMainNewActivity openMarket() {
        MainMenuActivity menu = launch("13800000001", "123456");
        MarketMainNewActivity market = tap(menu, R.id.jishi_icon, MarketMainNewActivity.class);
        awaitCall("market_product_query");
        awaitCall("market_product_query");
        return market;
    }

    /**
     * Every text shown under the view. The lists in ExpendRecyclerView (a shared layout) have a fixed-size
     * RecyclerView of wrap_content height, which keeps the height it had when empty: lay them out again first.
     */
    List<String> shown(View v) {
        relayout(v);
        pump(() -> false, 100);
        return texts(v);
    }

    static void relayout(View v) {
        if (v instanceof RecyclerView) {
            v.requestLayout();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                relayout(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void browseAndSearchListings() {
        MarketMainNewActivity market = openMarket();
        View sellPage = ((android.support.v4.view.ViewPager) market.findViewById(R.id.loan_viewpager)).getChildAt(0);
        pump(() -> shown(sellPage).contains("新鲜苹果"), 2000);
        List<String> shown = shown(sellPage);
        assertTrue(shown.toString(), shown.contains("新鲜苹果") && shown.contains("大白菜") && !shown.contains("求购玉米"));

        market.findViewById(R.id.search_img).performClick();
        EditText input = (EditText) market.findViewById(R.id.search_et_input);
        input.setText("白菜");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitCall("market_product_query");
        awaitCall("market_product_query");
        assertEquals("白菜", state.lastCall("market_product_query").get("keyword"));
        pump(() -> !shown(sellPage).contains("新鲜苹果"), 2000);
        shown = shown(sellPage);
        assertTrue(shown.toString(), shown.contains("大白菜") && !shown.contains("新鲜苹果"));
    }
}
