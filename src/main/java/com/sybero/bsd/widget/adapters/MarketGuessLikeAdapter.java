/*
 * Pages a JSON array of guess-like rows into a RecyclerView through RecycleViewHolderFactory.
 * addData appends a non-empty page and advances pageNo, the caller ends paging with setHasMore,
 * and resetAndGetPageNo goes back to page 1. An empty array is drawn as one empty-background row,
 * and ten or more entries with more pages expected add a footer row.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketGuessLikeAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {
    private JSONArray mData;
    private AtomicInteger mPageNo;
    private boolean mHasMore;

    public MarketGuessLikeAdapter() {
        mData = new JSONArray();
        mHasMore = true;
        mPageNo = new AtomicInteger(1);
    }

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        int count = mData.length();
        if (count == 0) count = 1; // empty view
        else if (count >= 10 && mHasMore) count += 1; // footer
        return count;
    }

    public void resetAndGetPageNo() {
        mPageNo.set(1);
        // Paging stays open only when entries are already loaded; the data is kept.
        mHasMore = mData.length() > 0;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public int getPageNo() {
        return mPageNo.get();
    }

    public void addData(JSONArray newData) throws JSONException {
        // An empty page leaves both the data and the page number unchanged.
        if (newData.length() != 0) {
            for (int i = 0; i < newData.length(); i++) {
                mData.put(newData.get(i));
            }
            mPageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        if (!RecycleViewHolderFactory.isFooterView(mHasMore, position, mData) && mData.length() != 0) {
            // Entries that are not JSON objects give null and the row is left unbound, as are the
            // footer and the empty view.
            JSONObject returnData = mData.optJSONObject(position);
            if (returnData != null) {
                holder.updateData(returnData, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = RecycleViewHolderFactory.MARKET_GUESS_LIKE_VIEWHOLDER;
        if (mData.length() == 0) {
            type = RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        } else if (RecycleViewHolderFactory.isFooterView(mHasMore, position, mData)) {
            type = RecycleViewHolderFactory.FOOTER_VIEWHOLDER;
        }
        return type;
    }

    public JSONArray getData() {
        return mData;
    }

    public void setData(JSONArray mData) {
        // The array is replaced and no change notification is sent here.
        this.mData = mData;
    }
}
