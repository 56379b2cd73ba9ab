/*
 * Backs a paged RecyclerView of user-level records held in one JSONArray, with
 * RecycleViewHolderFactory supplying holders per view type. addData appends each page and advances
 * pageNo, and resetAndGetPageNo returns paging to page 1. No has-more flag is tracked here, and
 * the footer row is never handed any data.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户等级调整界面
 */

public class CustomerUserLevelAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {

    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Adds one load-more footer row only when there are 10 or more records. With zero records
        // the count is zero, so no empty-view row is requested.
        int actualSize = data.length();
        if(actualSize >= 10) {
            actualSize++;  //增加一个加载更多
        }
        return actualSize;
    }

    public void resetAndGetPageNo() {
        pageNo.set(1);
    }

    public int getPageNo() {
        return pageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
        // An empty page leaves both data and pageNo untouched.
        if(data.length() != 0) {
            for (int i = 0; i < data.length(); i++) {
                this.data.put(data.get(i));
            }
            pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        // Footer rows are skipped, so they show whatever their holder or layout already sets up.
        if (!RecycleViewHolderFactory.isFooterView(true, position, data)) {
            holder.updateData(data.optJSONObject(position),position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0: footer, 32: level item, 1: empty view
        return data.length() != 0 ?
                ((RecycleViewHolderFactory.isFooterView(true, position, data)) ?
                        RecycleViewHolderFactory.FOOTER_VIEWHOLDER :
                            RecycleViewHolderFactory.CUSTOMER_USER_VIEWHOLDER):
                RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
    }

    public JSONArray getData() {
        return data;
    }

    /**
     * Replaces the array without touching pageNo, so callers reset paging separately.
     */
    public void setData(JSONArray data) {
        this.data = data;
    }
}
