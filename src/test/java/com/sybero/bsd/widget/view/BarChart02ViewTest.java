/*
 * Feeds two FinancialEntity rows parsed from JSON into BarChart02View, then measures, lays out and
 * draws it on an 800 by 600 bitmap. It reads the view's private chart field by reflection and
 * probes the drawn area for bars. The probe runs only after the full measure, layout and draw, so
 * the chart has been rendered at its final size before positions are asked for.
 */
package com.sybero.bsd.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.widget.model.FinancialEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xclcharts.chart.BarChart;
import org.xclcharts.event.click.BarPosition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The wealth statistics' bar chart draws one bar per entity it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarChart02ViewTest {

    @Test
    public void setDataDrawsOneBarPerEntity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<FinancialEntity> list = new Gson().fromJson(
                "[{\"category\":\"稳盈1号\",\"percent\":\"0.125\"},{\"category\":\"稳盈2号\",\"percent\":\"0.3\"}]",
                new TypeToken<ArrayList<FinancialEntity>>() { }.getType());
        BarChart02View view = new BarChart02View(app);
        view.setData(list, app);
        // The exact 800 by 600 specs and the matching layout give the view a fixed size, the same
        // as the bitmap it is drawn into.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        // chart is a private field, so reflection is needed to reach it; renaming that field
        // breaks this test.
        java.lang.reflect.Field f = BarChart02View.class.getDeclaredField("chart");
        f.setAccessible(true);
        BarChart chart = (BarChart) f.get(view);
        Set<Integer> bars = new HashSet<>();
        // Samples every fourth pixel in both directions. Each hit reports its bar's data child id,
        // and the set keeps each id once however many samples land on the same bar.
        for (int x = 0; x < 800; x += 4) {
            for (int y = 0; y < 600; y += 4) {
                BarPosition p = chart.getPositionRecord(x, y);
                if (p != null) {
                    bars.add(p.getDataChildID());
                }
            }
        }
        // Two distinct ids mean two bars, one per entity.
        assertEquals(2, bars.size());
    }
}
