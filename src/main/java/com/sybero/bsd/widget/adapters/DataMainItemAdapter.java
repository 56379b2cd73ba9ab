/*
 * Fills one category's grid with its sub-entry names, styles them by the category index, and opens
 * DataDetailActivity when one is tapped. The type passed in is the parent row's position and picks
 * one of eight text-colour and background pairs. The category title and the tapped name are sent
 * with spaces removed.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.data.DataDetailActivity;

public class DataMainItemAdapter extends BaseAdapter {
    private final Context mContext;
    private String[] items;
    /**
     * Category index 0–7 that picks the styling. Any other value leaves whatever styling the
     * layout or a recycled view already has.
     */
    private int type;
    private String titleName;

    public DataMainItemAdapter(Context context, String[] items, int type, String name) {
        this.mContext = context;
        this.items = items;
        this.type = type;
        this.titleName = name;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the name string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data_list_grid, null);
            viewHolder.name = convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(items[position]);

        // Colour and background always share one index. For example, type 3 gives
        // item_data_color_3 text on item_data_bg_3.
        switch (type) {
            case 0:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_0));
                viewHolder.name.setBackgroundResource(R.drawable.item_data_bg_0);
                break;
            case 1:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_1));
                viewHolder.name.setBackgroundResource(R.drawable.item_data_bg_1);
                break;
            case 2:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_2));
                viewHolder.name.setBackgroundResource(R.drawable.item_data_bg_2);
                break;
            case 3:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_3));
                viewHolder.name.setBackgroundResource(R.drawable.item_data_bg_3);
                break;
            case 4:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_4));
                viewHolder.name.setBackgroundResource(R.drawable.item_data_bg_4);
                break;
            case 5:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_5));
                viewHolder.name.setBackgroundResource(R.drawable.item_data_bg_5);
                break;
            case 6:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_6));
                viewHolder.name.setBackgroundResource(R.drawable.item_data_bg_6);
                break;
            case 7:
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.item_data_color_7));
                viewHolder.name.setBackgroundResource(R.drawable.item_data_bg_7);
                break;
            default:
                break;
        }

        // A new listener is set on every bind and captures this call's position, so a recycled
        // cell opens the entry it now shows.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DataDetailActivity.class);
                // replace(" ","") strips plain space characters only, so "A B" becomes "AB" but
                // tabs and other whitespace stay.
                intent.putExtra("title", titleName.replace(" ",""));
                intent.putExtra("name", items[position].replace(" ",""));
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView name;
    }
}
