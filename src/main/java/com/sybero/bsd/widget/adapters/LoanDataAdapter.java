/*
 * Pages JSONArray items into a RecyclerView through RecycleViewHolderFactory, with no placeholder
 * entry. setData swaps the array in. addData either appends a non-empty page and advances the page
 * number, or on an empty page clears hasMore and notifies. Rows use HOME_DATA_VIEWHOLDER, except
 * those isFooterView picks, which are bound with hasMore.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class LoanDataAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {
    private JSONArray data = new JSONArray();
    /**
     * Starts at 1, gains 1 per non-empty addData, and resetAndGetPageNo sets it back to 1; a reset
     * followed by two non-empty pages gives 3.
     */
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        int actualSize = data.length();
        // From 10 entries on, one extra slot is counted: 10 give 11 rows, 0 give 0.
        if (actualSize >= 10) {
            actualSize += 1;
        }
        return actualSize;
    }

    public void resetAndGetPageNo() {
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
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
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder viewHolder, int position) {
        if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
            viewHolder.updateData(hasMore, position);
        } else {
            viewHolder.updateData(data.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data.length() == 0) {
            return RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        }
        if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
            return RecycleViewHolderFactory.FOOTER_VIEWHOLDER;
        }
        return RecycleViewHolderFactory.HOME_DATA_VIEWHOLDER;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        // Notifies index data.length(), the extra slot counted by getItemCount, and stores the
        // flag afterwards.
        notifyItemChanged(data.length());
        this.hasMore = hasMore;
    }

}
