/*
 * Holds the paged JSONArray behind a RecyclerView list that uses the mid-list loan holder from
 * RecycleViewHolderFactory. pageNo starts at 1 and rises once for each non-empty batch given to
 * addData, while an empty batch clears hasMore and refreshes the footer position. The row count
 * adds one placeholder row when there is no data, and one footer row once ten or more entries are
 * loaded.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class WLoanListMidAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {
    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }


    @Override
    public int getItemCount() {
        // With 10 entries the count is 11, the extra position 10 being added for a footer; with 9
        // entries the count stays 9 and no footer row exists.
        int actualSize = data.length();
        if (actualSize == 0) {
            return 1;
        } else if (actualSize >= 10) {
            return actualSize + 1;
        } else {
            return actualSize;
        }
    }

    /**
     * Sets pageNo back to 1 and re-enables loading; the data is left as it is.
     */
    public void resetAndGetPageNo() {
        this.pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return this.pageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
        if (data.length() == 0) {
            setHasMore(false);
        } else {
            for (int i = 0; i < data.length(); i++) {
                this.data.put(data.get(i));
            }
            this.pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        if (data.length() == 0) {
            holder.updateData(R.dimen.bsd150, position);
        } else if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
            holder.updateData(hasMore, position);
        } else {
            // optJSONObject yields null for an element that is not a JSON object, and that null is
            // passed on to the holder.
            holder.updateData(data.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data.length() == 0) {
            return RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        } else {
            return RecycleViewHolderFactory.isFooterView(true, position, data) ? RecycleViewHolderFactory.FOOTER_VIEWHOLDER : RecycleViewHolderFactory.WORK_BENCH_LOAN_MID_LIST_VIEWHOLDER;
        }
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        // Replaces the array reference without notifying, so later addData calls append to the new
        // array.
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        notifyItemChanged(this.data.length());
        this.hasMore = hasMore;
    }

}
