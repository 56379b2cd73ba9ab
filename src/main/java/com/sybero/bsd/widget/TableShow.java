/*
 * Builds its cells in code: each string becomes a centred grey TextView with 8dp padding, added
 * with width 0 and weight 1, so the row's width is split evenly among the cells. The two
 * constructors differ only in how many strings they pass to init.
 */
package com.sybero.bsd.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a read-only table: two or four cells of equal width side by side. The first row of a
 * table is usually its header, built with the column names.
 */
public class TableShow extends LinearLayout {

    public TableShow(Activity context, String one, String two) {
        super(context);
        init(new String[]{one, two});
    }

    public TableShow(Activity context, String one, String two, String three, String four) {
        super(context);
        init(new String[]{one, two, three, four});
    }

    private void init(String[] cells) {
        setOrientation(HORIZONTAL);
        // Takes the parent's full width, so the weighted cells share all of it.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));
        for (String cell : cells) {
            TextView textView = new TextView(getContext());
            textView.setText(cell);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#4d4d4d"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(padding, padding, padding, padding);
            // Example: in a 400-pixel row, four cells get 100 pixels each, however long their text
            // is.
            addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
