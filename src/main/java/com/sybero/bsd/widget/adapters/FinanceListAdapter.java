/*
 * Backs a paged RecyclerView of finance records kept in one JSONArray, with a footer row showing
 * whether more pages remain. Callers read getPageNo for the next request, pass the results to
 * addData, and call resetAndGetPageNo when starting again from page 1. RecycleViewHolderFactory
 * creates a holder for each view type.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class FinanceListAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {

    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Adds a footer row only once there are 10 or more records: 9 records give 9 rows, and 10
        // give 11. With no records the count is 0, so no empty-view row appears.
        int actualSize = data.length();
        if(actualSize >= 10) {
            actualSize++;
        }
        return actualSize;
    }

    /**
     * Resets paging and hasMore but keeps data; use setData to replace the records.
     */
    public void resetAndGetPageNo() {
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
        // An empty page ends paging and leaves pageNo unchanged.
        if (data.length() == 0) {
            setHasMore(false);
        } else {
            for (int i = 0; i < data.length(); i++) {
                this.data.put(data.get(i));
            }
            pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        // The footer holder receives hasMore; every other row receives its record at the same
        // index.
        if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
            holder.updateData(hasMore, position);
        } else {
            holder.updateData(data.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0: footer, 30: finance item, 1: empty view
        return data.length() != 0 ?
                ((RecycleViewHolderFactory.isFooterView(true, position, data)) ?
                        RecycleViewHolderFactory.FOOTER_VIEWHOLDER :
                        RecycleViewHolderFactory.FINANCE_VIEWHOLDER):
                RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        // Refreshes the footer slot at index data.length(), just past the last record.
        notifyItemChanged(data.length());
        this.hasMore = hasMore;
    }
}
