/*
 * A RecyclerView adapter that collects pages of JSON rows for a paged list and keeps the page
 * number to request next and whether more pages exist. The view type comes from the row count and
 * the factory's isFooterView check: an empty-background holder when there are no rows, a footer
 * holder at the footer slot, and a list-row holder otherwise. The page counter starts at 1 and
 * moves forward only when a non-empty page is added.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.RecycleViewHolderFactoryWorkbench;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 资金准入的列表
 *
 */
public class WorkMoneyAccessListAdapter extends RecyclerView.Adapter<RecycleViewHolderFactoryWorkbench.AbstractRecyleViewHolder> {
    private int actualSize = 0;
    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;

    @Override
    public RecycleViewHolderFactoryWorkbench.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactoryWorkbench.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        actualSize = data.length();
        // A footer slot is added only from 10 rows upward. For example, 7 rows give 7 items, while
        // 12 rows give 13 items, with position 12 as the extra slot. No rows give 0.
        return actualSize < 10 ? actualSize : actualSize + 1;
    }

    /**
     * Resets the paging state to page 1 with more pages expected. The rows already held are not
     * cleared.
     */
    public void resetAndGetPageNo() {
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    /**
     * An empty page ends paging and leaves the page number as it is. A non-empty page appends each
     * element in order and advances the counter, so the next request asks for the following page.
     */
    public void addData(JSONArray newData) throws JSONException {
        if (newData.length() == 0) {
            setHasMore(false);
        } else {
            for (int i = 0; i < newData.length(); i++) {
                data.put(newData.get(i));
            }
            pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactoryWorkbench.AbstractRecyleViewHolder holder, int position) {
        // The empty-background branch is checked first, so the footer test and optJSONObject only
        // run when rows exist.
        if (data.length() == 0) {
            holder.updateData(R.dimen.bsd150, position);
        } else if (RecycleViewHolderFactoryWorkbench.isFooterView(true, position, data)) {
            holder.updateData(hasMore, position);
        } else {
            holder.updateData(data.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.length() == 0 ? RecycleViewHolderFactoryWorkbench.EMPTY_BACKGROUND_VIEWHOLDER : RecycleViewHolderFactoryWorkbench.isFooterView(true, position, data) ? RecycleViewHolderFactoryWorkbench.FOOTER_VIEWHOLDER : RecycleViewHolderFactoryWorkbench.WORK_MONEY_ACCESS_LIST;
    }

    public JSONArray getData() {
        return data;
    }

    /**
     * Replaces the row array as a whole, but the page number and hasMore are left unchanged.
     */
    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        // Refreshes the position equal to the row count, which is the footer slot just past the
        // last row.
        notifyItemChanged(data.length());
        this.hasMore = hasMore;
    }

}
