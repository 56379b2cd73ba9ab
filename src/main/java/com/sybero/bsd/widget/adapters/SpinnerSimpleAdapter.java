/*
 * Adapts a string array for a Spinner using the simple_spinner_item layout, tinting each row's
 * bg_color container when setbgClor has stored a non-zero colour. A true isShowAll flag hides the
 * final entry from the count, and when that position is drawn it goes into the text view as a hint
 * instead of text.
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

public class SpinnerSimpleAdapter extends BaseAdapter {
    private Context mContext;

    private String[] mList;

    private boolean type;

    private int color;

    public SpinnerSimpleAdapter (Context context,String[] list, boolean isShowAll) {
        mContext = context;
        mList = list;
        type = isShowAll;
    }

    @Override
    public int getCount() {
        // For example, three entries with isShowAll true report two rows, positions 0 and 1.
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
        // Each call inflates a new row with no parent; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item,null);
        if (view != null) {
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
