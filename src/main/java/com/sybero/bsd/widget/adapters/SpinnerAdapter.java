/*
 * Feeds a Spinner from a string array, inflating simple_spinner_item_new for each row, with an
 * optional background colour stored through setbgClor. When built with isShowAll true, the last
 * array entry is left out of the count and shown as hint text whenever its position is rendered,
 * so it can act as a prompt.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;

public class SpinnerAdapter extends BaseAdapter {

    private Context mContext;

    private String[] mList;

    private boolean type;

    private int color;

    public SpinnerAdapter (Context context,String[] list, boolean isShowAll) {
        mContext = context;
        mList = list;
        type = isShowAll;
    }

    @Override
    public int getCount() {
        // With isShowAll, a four-entry array gives a count of three, and entry 3 is reachable only
        // through getItem or getView.
        return !type?mList.length:mList.length-1;
    }

    @Override
    public Object getItem(int position) {
        return mList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item_new,null);
        if (view != null) {
            // The string form of an int is never blank, so only the non-zero test decides; the
            // default colour 0 keeps the layout's own background.
            if (CommonUtils.isNotBlank(color + "") && color != 0) {
                ((LinearLayout)view.findViewById(R.id.bg_color)).setBackgroundColor(color);
            }
            if (type && position == mList.length -1) {
                ((TextView)view.findViewById(R.id.simple_text)).setHint(mList[position]);
            } else {
                ((TextView)view.findViewById(R.id.simple_text)).setText(mList[position]);
            }
        }
        return view;
    }

    public void setbgClor (int color) {
        this.color = color;
    }
}
