/*
 * Lets SimpleAdapter bind each map of the list into its cell, then sets the cell's height from the
 * GridView's current width, padding, column count and horizontal spacing. The grid is passed in
 * because its measurements are needed at getView time, and each call reads them again, so cells
 * follow a change in width or columns once they are rebuilt.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter for a menu grid whose cells adjust themselves to the grid: every cell is as high
 * as its column is wide, so the icons form square tiles whatever the screen width.
 */
public class AutoJustGridItemAdapter extends SimpleAdapter {

    private final GridView mGridView;

    public AutoJustGridItemAdapter(GridView gridView, Context context, List<? extends Map<String, ?>> data,
                                   int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mGridView = gridView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        int columns = mGridView.getNumColumns();
        int width = mGridView.getWidth() - mGridView.getPaddingLeft() - mGridView.getPaddingRight();
        // Before the first layout the grid has no width yet; the cell keeps its own height then.
        if (columns > 0 && width > 0) {
            // Example: 720 pixels of content, 3 columns and a spacing of 12 give (720 - 24) / 3 =
            // 232 pixels per cell.
            int cell = (width - mGridView.getHorizontalSpacing() * (columns - 1)) / columns;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                // A cell without layout params gets GridView params that fill its column's width
                // with the computed height.
                params = new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell);
            } else {
                params.height = cell;
            }
            view.setLayoutParams(params);
        }
        return view;
    }
}
