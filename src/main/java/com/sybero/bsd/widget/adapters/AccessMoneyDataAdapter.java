/*
 * Backs a paged RecyclerView list of JSON records and always reports one position beyond the
 * loaded records, for a footer or an empty-state row. Callers reset paging with resetAndGetPageNo,
 * read getPageNo to request a page, and pass the result to addData. addData appends the records
 * and advances the page, or on an empty page marks the end and refreshes the footer. View holders
 * come from RecycleViewHolderFactory, keyed by the type chosen in getItemViewType.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class AccessMoneyDataAdapter  extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder>{

    private JSONArray data = new JSONArray();

    /**
     * Next page to request; starts at 1 and rises by one for each non-empty page added.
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
        // With 20 records this reports 21; with none it reports 1, the single empty-state row.
        return actualSize + 1;
    }

    public void resetAndGetPageNo() {
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    /**
     * Appending records sends no change notification; only an empty page triggers one, through
     * setHasMore.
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
            viewHolder.updateData("很抱歉,还没有该产品哦", i);
        } else if (RecycleViewHolderFactory.isFooterView( true, i, data)) {
            viewHolder.updateData(hasMore, i);
        } else {
            viewHolder.updateData(data.optJSONObject(i), i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With records present, the position equal to the record count (position 20 when 20
        // records sit at 0 to 19) is the bottom row; with none, every position gets the
        // empty-background type.
        return data.length() == 0 ? RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER_W : data.length() == position ? RecycleViewHolderFactory.BOTTOM_VIEWHOLDER : RecycleViewHolderFactory.ACCESSMONEY_VIEWHOLDER;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
        notifyItemChanged(data.length());
    }
}
