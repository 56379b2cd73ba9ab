/*
 * Feeds a list of categories, each row showing a category name above an embedded grid of its
 * sub-entries. Rows are recycled through a ViewHolder stored in the view's tag. On each bind the
 * name is coloured by row position, and a new DataMainItemAdapter is attached, built from that
 * category's names. The position is passed on so the grid uses the matching colour scheme.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.io.DataListBean;
import com.sybero.bsd.utils.MyGridView;

import java.util.ArrayList;

public class DataMainAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<DataListBean> items;

    public DataMainAdapter(Context context, ArrayList<DataListBean> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the DataListBean; read the bean from items
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data_list, null);
            viewHolder.name = convertView.findViewById(R.id.item_name);
            viewHolder.myGridView = convertView.findViewById(R.id.item_gridview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(items.get(position).getName());

        // Only rows 0–7 get a colour. A recycled view bound at row 8 or later keeps the colour its
        // earlier row set.
        switch (position) {
            case 0:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_0));
                break;
            case 1:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_1));
                break;
            case 2:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_2));
                break;
            case 3:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_3));
                break;
            case 4:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_4));
                break;
            case 5:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_5));
                break;
            case 6:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_6));
                break;
            case 7:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_7));
                break;
            default:
                break;
        }

        // A fresh grid adapter is built on every bind, including recycled rows. The position
        // becomes its type, which selects the same colour index in the grid.
        DataMainItemAdapter madapter = new DataMainItemAdapter(mContext, items.get(position).getListname(), position, items.get(position).getName());
        viewHolder.myGridView.setAdapter(madapter);

        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public MyGridView myGridView;
    }
}
