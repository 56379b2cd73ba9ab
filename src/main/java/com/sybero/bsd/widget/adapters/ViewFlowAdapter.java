/*
 * Backs a ViewFlow with one image page per entry of an item list that holds drawable resource ids,
 * set through setItems. getView reuses rows through a tagged ViewHolder, parses the page's id from
 * the item's string form and sets it as the image background. Only the last page shows the
 * navigation button, which forwards clicks to the OnClickInterface given at construction.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.sybero.bsd.R;
import com.sybero.bsd.listeners.OnClickInterface;
import com.sybero.bsd.widget.ViewFlow;

import java.util.ArrayList;

public class ViewFlowAdapter extends BaseAdapter {

    protected ArrayList mItems;
    private final Context mActivity;
    private LayoutInflater mInflater;
    private OnClickInterface onClickInterface;

    public ViewFlowAdapter(Context context,ViewFlow viewFlow,OnClickInterface mClickInterface) {
        mActivity = context;
        onClickInterface = mClickInterface;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * setItems must have run before the adapter is used, because mItems starts out null.
     */
    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the stored item.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {

        public ImageView iv1;
        public Button navigation_btn;
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.viewflow_item, null);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_viewFlow_item_imageview);
            holder.navigation_btn = (Button) convertView.findViewById(R.id.navigation_welcome);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final int drawid;

        // The modulo keeps the index inside the list; with three items, position 4 would read
        // index 1.
        drawid = Integer.parseInt(mItems.get(position % getItems().size()).toString());

        holder.iv1.setBackgroundResource(drawid);
        if (position == mItems.size() - 1) {
            holder.navigation_btn.setVisibility(View.VISIBLE);
            holder.navigation_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickInterface.clickIn();
                }
            });
        } else {
            // Other pages hide the button and drop its listener, because a recycled view may come
            // from the last page.
            holder.navigation_btn.setVisibility(View.GONE);
            holder.navigation_btn.setOnClickListener(null);
        }

        return convertView;
    }

    public void setItems(ArrayList items) {
        mItems = items;
    }


    public ArrayList getItems() {
        return mItems;
    }

}
