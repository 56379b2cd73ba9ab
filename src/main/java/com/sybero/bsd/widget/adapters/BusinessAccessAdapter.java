/*
 * Backs a paged RecyclerView list of JSON records, with an empty-state row when nothing is loaded
 * and a footer row only once at least 10 records exist. Paging runs through resetAndGetPageNo,
 * getPageNo and addData: a non-empty page is appended and advances the page number, and an empty
 * page clears hasMore and refreshes the footer position. getItemViewType and onBindViewHolder both
 * ask RecycleViewHolderFactory.isFooterView which position is the footer, so the two agree.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class BusinessAccessAdapter  extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder>{

    private JSONArray data = new JSONArray();

    /**
     * Page to request next; reset to 1 by resetAndGetPageNo and advanced only by a non-empty
     * addData.
     */
    private AtomicInteger pageNo = new AtomicInteger(1);

    private Boolean hasMore = true;

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        int actualSize = data.length();
        // Examples: 0 records give 1 (the empty row), 7 give 7 with no footer, and 10 give 11 with
        // the footer at position 10.
        if (actualSize == 0) actualSize = 1;
        else if (actualSize >= 10) return actualSize + 1;
        return actualSize;
    }

    public void resetAndGetPageNo() {
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    /**
     * Appending records triggers no change notification; only the empty-page path notifies,
     * through setHasMore.
     */
    public void addData(JSONArray array) throws JSONException {
        if (array.length() == 0) {
            setHasMore(false);
        } else {
            for (int i = 0; i < array.length(); i++) {
                data.put(array.get(i));
            }
            pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder viewHolder, int i) {
        if (data.length() == 0) {
            // The empty-state holder receives a dimension resource id instead of a record.
            viewHolder.updateData(R.dimen.bsd192, i);
        } else if (RecycleViewHolderFactory.isFooterView( true, i, data)) {
            viewHolder.updateData(hasMore, i);
        } else {
            viewHolder.updateData(data.optJSONObject(i), i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.length() == 0 ? RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER : RecycleViewHolderFactory.isFooterView( true, position, data) ? RecycleViewHolderFactory.FOOTER_VIEWHOLDER : RecycleViewHolderFactory.BUSINESS_ACCESS_VIEWHOLDER;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        // notifyItemChanged only schedules a rebind of the footer at index data.length(), so the
        // footer reads the hasMore value set on the next line when it is rebound during a later
        // layout pass.
        notifyItemChanged(data.length());
        this.hasMore = hasMore;
    }
}
