/*
 * A vertical block that inflates a title, a colour mark and a grid, and colours the mark and title
 * from the resource given at construction. setData then fills the grid with the category's options
 * through CustomerMainListAdapter, replacing any earlier adapter.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.adapters.CustomerMainListAdapter;
import com.sybero.bsd.widget.model.ServiceMainModel;
import com.sybero.bsd.widget.model.ServiceOptionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the service screen: its name beside a mark in the row's accent colour, and
 * its service items in a grid of four columns.
 */
public class CustomerMainListLinearLayout extends LinearLayout {
    private static final int COLUMNS = 4;

    private TextView tvTitle;
    private RecyclerView rvList;

    /**
     * @param colorRes colour resource of the row's accent
     */
    public CustomerMainListLinearLayout(Context context, int colorRes) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_customer_main_list, this);
        View mark = findViewById(R.id.customer_main_mark);
        tvTitle = (TextView) findViewById(R.id.customer_main_title);
        rvList = (RecyclerView) findViewById(R.id.customer_main_list);
        int color = ContextCompat.getColor(context, colorRes);
        mark.setBackgroundColor(color);
        tvTitle.setTextColor(color);
        rvList.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        // Nested scrolling is off, so the grid does not scroll by itself and moves with the page
        // around it.
        rvList.setNestedScrollingEnabled(false);
    }

    /**
     * Shows the category; each grid cell is a square a quarter of screenWidth (pixels) wide.
     */
    public void setData(ServiceMainModel model, int screenWidth) {
        tvTitle.setText(model.getName());
        List<ServiceOptionModel> options = model.getOption();
        // A category without options shows an empty grid instead of failing.
        if (options == null) {
            options = new ArrayList<>();
        }
        // Example: a 1080-pixel-wide screen gives cells 270 pixels wide; integer division drops
        // any remainder.
        rvList.setAdapter(new CustomerMainListAdapter(getContext(), options, screenWidth / COLUMNS));
    }
}
