/*
 * Follows the data catalogue from the first group's grid to its first item, and checks that the
 * detail screen asks data_detail for that item's title and name and lists the figures the stub
 * returns.
 */
package com.sybero.bsd.ui.activities.data;

import static com.sybero.bsd.ui.activities.accessmoney.DepositSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.junit.Test;

import java.util.List;

public class DataTest extends AppTestBase {

    /** The catalogue's grids lead to an item's figures from the server. */
    @Test
    public void catalogueToFigures() {
        MainMenuActivity menu = launch("13800000001", "123456");
        DataMainActivity main = tap(menu, R.id.shuju_icon, DataMainActivity.class);
        ListView groups = (ListView) main.findViewById(R.id.mylistview);
        // Builds row 0 through the adapter instead of reading the ListView's children, so it works
        // even if the list has not been laid out.
        ViewGroup first = (ViewGroup) groups.getAdapter().getView(0, null, groups);
        GridView grid = (GridView) first.findViewById(R.id.item_gridview);
        // The click is on the item's name view, which is where the grid item takes taps.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_name).performClick();
        DataDetailActivity detail = follow(main, DataDetailActivity.class);
        awaitCall("data_detail");
        // The request carries the group title and item name the catalogue showed.
        assertEquals("农业", state.lastCall("data_detail").get("title"));
        assertEquals("种植", state.lastCall("data_detail").get("name"));
        List<String> shown = texts(detail.findViewById(R.id.lv_data_detail));
        assertTrue(shown.toString(), shown.contains("粮食播种面积") && shown.contains("6.1万吨"));
    }
}
