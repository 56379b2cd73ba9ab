/*
 * Checks the sub-category tile screen opened with 15 options. A tile is added from the spare list,
 * the choice is kept in the cache and restored when the screen is opened again, and tapping a tile
 * opens that category's news list. open builds the same options and extras each time, so any
 * difference in the second opening can only come from the cached choice.
 */
package com.sybero.bsd.ui.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;

import org.junit.Test;

public class NewsTilesTest extends AppTestBase {

    /** The screen as the news menu of the user centre opens it for a category with 15 sub-categories. */
    NewMultiFragmentActivity open() {
        JsonArray options = new JsonArray();
        for (int i = 0; i < 15; i++) {
            JsonObject o = new JsonObject();
            // Option 1 is the market category with a real name and path; the others get generated
            // names, values and paths so the tiles can be told apart.
            o.addProperty("name", i == 1 ? "市场行情" : "栏目" + i);
            o.addProperty("value", "v" + i);
            o.addProperty("path", i == 1 ? "market" : "p" + i);
            options.add(o);
        }
        Intent intent = new Intent(app(), NewMultiFragmentActivity.class)
                .putExtra("newsType", "3").putExtra("subType", "32").putExtra("name", "便民").putExtra("data", options.toString());
        return start(NewMultiFragmentActivity.class, intent);
    }

    static ViewGroup tiles(NewMultiFragmentActivity multi, int id) {
        return (ViewGroup) multi.findViewById(id);
    }

    @Test
    public void addsATileKeepsTheOrderAndOpensItsNews() {
        launch("13800000001", "123456");
        NewMultiFragmentActivity multi = open();
        ViewGroup chosen = tiles(multi, R.id.tip_drag_view);
        assertEquals(15, chosen.getChildCount());   // 14 tiles and "+"
        // The + tile is last, after the chosen tiles.
        assertEquals("+", ((TextView) chosen.getChildAt(14)).getText().toString());
        chosen.getChildAt(14).performClick();
        assertEquals(View.VISIBLE, multi.findViewById(R.id.tip_add_part).getVisibility());
        // Adding the first spare tile empties the spare list, so it held only the one option not
        // shown at first.
        tiles(multi, R.id.tip_add_view).getChildAt(0).performClick();
        assertEquals(0, tiles(multi, R.id.tip_add_view).getChildCount());
        // The choice is written to the cache at once, before done is pressed.
        assertTrue(CommonUtils.readStringFromCache("newsSave32").contains("栏目14"));
        multi.findViewById(R.id.tip_done).performClick();
        assertEquals(View.GONE, multi.findViewById(R.id.tip_add_part).getVisibility());

        // opened again, the screen shows the kept tiles
        NewMultiFragmentActivity again = open();
        // 16 children: the 15 options restored from the cache plus the + tile.
        assertEquals(16, tiles(again, R.id.tip_drag_view).getChildCount());
        assertEquals(0, tiles(again, R.id.tip_add_view).getChildCount());

        // Child 1 is still the market tile after reopening, so the list screen asks for the market
        // path.
        tiles(again, R.id.tip_drag_view).getChildAt(1).performClick();
        NewsFragmentActivity cat = follow(again, NewsFragmentActivity.class);
        // lastCall is null until the list sends its first request; the lambda guards against that
        // while polling.
        assertTrue(pump(() -> "market".equals(state.lastCall("news_list") == null ? null : state.lastCall("news_list").get("path")), 5000));
    }
}
