/*
 * Shows news categories as plain text tags in a RecyclerView. Tapping a tag opens
 * NewsFragmentActivity with that entry's path and name, its index, the whole list and the count
 * fixed at construction. Each row comes from a shared tag layout whose delete icon is hidden on
 * every bind. Rows read the list directly by size and index, so the list passed in must not be
 * null.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.news.NewsFragmentActivity;
import com.sybero.bsd.widget.model.NewsSmallValueModel;

import java.util.ArrayList;

/**
 * @see 新闻分类条目
 */
public class NewsJustListSelectAdapter extends RecyclerView.Adapter<NewsJustListSelectAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<NewsSmallValueModel> mDatas;
    private int height;
    private String stringType;
    /**
     * Handed on unchanged as the "count" extra of every click; nothing here reads or alters it.
     */
    private int count;

    public NewsJustListSelectAdapter(Context context, ArrayList<NewsSmallValueModel> datas, int height, String stringType, int count) {
        this.mContext = context;
        this.mDatas = datas;
        this.height = height;
        this.stringType = stringType;
        this.count = count;
    }

    @Override
    public int getItemCount() {
        // One row per model, with no header or footer rows.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String name = mDatas.get(position).getName();
        holder.tagview_title.setText(name);
        // The tag layout also has a delete icon, which is hidden so a row works only as a link.
        holder.tagview_delete.setVisibility(View.GONE);
        holder.tagview_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is looked up again at click time, using the position captured when the
                // row was bound.
                NewsSmallValueModel newsSmallValueModel = mDatas.get(position);
                Intent intent = new Intent(mContext, NewsFragmentActivity.class);
                intent.putExtra("path", newsSmallValueModel.getPath());
                intent.putExtra("name", newsSmallValueModel.getName());
                intent.putExtra("position", position);
                intent.putExtra("count", count);
                // The same ArrayList instance that backs the adapter is sent along with the tapped
                // index; the call compiles only because the model type is Parcelable.
                intent.putParcelableArrayListExtra("news_all_data", mDatas);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params without adding it; RecyclerView adds it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.drawview_view_tag_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tagview_title;
        private ImageView tagview_delete;

        public MyViewHolder(View view) {
            super(view);
            tagview_title = (TextView) view.findViewById(R.id.tagview_title);
            tagview_delete = (ImageView) view.findViewById(R.id.tagview_delete);
        }
    }


}
