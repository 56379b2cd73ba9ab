/*
 * Lists finance balance records from a paged JSONArray in a RecyclerView, with holders from
 * RecycleViewHolderFactoryWorkbench. Paging follows the same cycle as the loan list adapters:
 * getPageNo for the request, addData to append and advance, and resetAndGetPageNo to restart. The
 * row count equals the entry count, so there is no placeholder or footer row.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactoryWorkbench;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class WorkFinanceBalanceAdapter extends RecyclerView.Adapter<RecycleViewHolderFactoryWorkbench.AbstractRecyleViewHolder> {
    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;

    @Override
    public RecycleViewHolderFactoryWorkbench.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactoryWorkbench.INSTANCE.getViewHolder(viewGroup, viewType);
    }


    @Override
    public int getItemCount() {
        // With no entries the list shows no rows at all.
        return data.length();
    }


    public void resetAndGetPageNo() {
        this.pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return this.pageNo.get();
    }

    /**
     * An empty batch leaves pageNo unchanged; for example, two non-empty batches followed by an
     * empty one leave pageNo at 3.
     */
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
    public void onBindViewHolder(RecycleViewHolderFactoryWorkbench.AbstractRecyleViewHolder holder, int position) {
        // Binding is skipped when the array is empty.
        if (data.length() != 0) {
            holder.updateData(data.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For a non-empty list, positions that isFooterView does not flag get
        // WORK_FINANCE_VIEWHOLDER; the empty type is returned only while the array has no entries.
        if (data.length() == 0) {
            return RecycleViewHolderFactoryWorkbench.EMPTY_BACKGROUND_VIEWHOLDER;
        } else {
            return RecycleViewHolderFactoryWorkbench.isFooterView(true, position, data) ? RecycleViewHolderFactoryWorkbench.FOOTER_VIEWHOLDER : RecycleViewHolderFactoryWorkbench.WORK_FINANCE_VIEWHOLDER;
        }
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        notifyItemChanged(this.data.length() + 1);
        this.hasMore = hasMore;
    }

}
