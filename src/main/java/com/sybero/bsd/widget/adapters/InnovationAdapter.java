/*
 * Pages a JSONArray of items into a RecyclerView whose normal row type comes from the constructor,
 * with holders built by RecycleViewHolderFactory. setData loads the first page. When that page has
 * fewer than 10 entries, setData appends an empty JSONObject and clears hasMore. addData appends
 * later pages and advances the page counter. An array of length 1 becomes a single
 * empty-background row, and rows that isFooterView picks get the footer type, bound with the
 * hasMore flag.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnovationAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {

    private JSONArray mData = new JSONArray();
    private AtomicInteger mPageNo = new AtomicInteger(1);
    private Boolean mHasMore = true;
    private int mType;

    public InnovationAdapter(int type) {
        mType = type;
    }

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        int actualSize = mData.length();
        // Adds one slot once the array reaches 10 entries: 12 entries give 13 rows, while 9 give
        // 9.
        if (actualSize >= 10) {
            actualSize += 1;
        }
        return actualSize;
    }

    public void resetAndGetPageNo() {
        mPageNo.set(1);
        mHasMore = true;
    }

    public int getPageNo() {
        return mPageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
        if (data.length() == 0) {
            setHasMore(false);
            // An empty page adds a trailing empty JSONObject only if the last entry is not already
            // empty, so repeated empty pages leave just one.
            if (((JSONObject)mData.get(mData.length() - 1)).length() != 0) {
                mData.put(new JSONObject());
            }
        } else {
            for (int i = 0; i < data.length(); i++) {
                mData.put(data.get(i));
            }
            mPageNo.incrementAndGet();
        }
    }


    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder viewHolder, int position) {
        // Length 1 follows setData with an empty array, because only the appended empty object
        // remains.
        if (mData.length() == 1) {
            viewHolder.updateData(R.dimen.bsd192, position);
        } else if (RecycleViewHolderFactory.isFooterView(true, position, mData)) {
            viewHolder.updateData(mHasMore, position);
        } else {
            viewHolder.updateData(mData.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.length() == 1) {
            return RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        }
        if (RecycleViewHolderFactory.isFooterView(true, position, mData)) {
            return RecycleViewHolderFactory.FOOTER_VIEWHOLDER;
        }
        return mType;
    }

    public JSONArray getData() {
        return mData;
    }

    public void setData(JSONArray data) {
        mData = data;
        // The empty object goes into the caller's own array, since mData now refers to it.
        if (data.length() < 10) {
            setHasMore(false);
            mData.put(new JSONObject());
        }
    }

    public void setHasMore(Boolean hasMore) {
        // Index mData.length() is the extra slot that getItemCount adds.
        notifyItemChanged(mData.length());
        mHasMore = hasMore;
    }
}
