/*
 * Supplies Spinner rows from a string array using simple_spinner_form_item, with no background
 * colour option. If isShowAll is true, the last entry is excluded from getCount and is rendered as
 * a hint rather than as text whenever its position is requested.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybero.bsd.R;

public class SpinnerSimpleFormAdapter extends BaseAdapter {
    private Context mContext;

    private String[] mList;

    private boolean type;

    public SpinnerSimpleFormAdapter (Context context,String[] list, boolean isShowAll) {
        mContext = context;
        mList = list;
        type = isShowAll;
    }

    @Override
    public int getCount() {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_form_item,null);
        if (view != null) {
            // Only the last array position under isShowAll goes to setHint; every other position,
            // and every position when the flag is false, goes to setText.
            if (type && position == mList.length -1) {
                ((TextView)view.findViewById(R.id.simple_text)).setHint(mList[position]);
            } else {
                ((TextView)view.findViewById(R.id.simple_text)).setText(mList[position]);
            }
        }
        return view;
    }
}
