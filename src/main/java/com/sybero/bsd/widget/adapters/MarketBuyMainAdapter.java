/*
 * Pages a JSON array of market-buy rows into a RecyclerView and builds holders through
 * RecycleViewHolderFactory. setData installs the first page; when it has fewer than ten entries,
 * it ends paging and appends an empty JSONObject as an end marker. addData appends later pages and
 * advances pageNo, or on an empty page ends paging and adds the marker once. A data array of
 * length 1 is drawn as a single empty-background row.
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

public class MarketBuyMainAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {

    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, type);
    }

    @Override
    public int getItemCount() {
        int actualSize = data.length();
        // Ten or more entries get one extra position after the data, for the footer.
        if (actualSize >= 10) actualSize += 1;
        return actualSize;
    }

    public void resetAndGetPageNo() {
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    public void addData(JSONArray newData) throws JSONException {
        if (newData.length() == 0) {
            setHasMore(false);
            // An empty last object is already the marker, so a second marker is not appended.
            if (((JSONObject)data.get(data.length()-1)).length() != 0) {
                data.put(new JSONObject());
            }
        } else {
            for (int i = 0; i < newData.length(); i++) {
                data.put(newData.get(i));
            }
            pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {

        // A length of 1 is handled as the marker alone, so the row is drawn as empty background
        // with a height dimension instead of data.
        if (data.length() == 1) {
            holder.updateData(R.dimen.bsd192, position);
        } else if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
            holder.updateData(hasMore, position);
        } else {
            holder.updateData(data.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = RecycleViewHolderFactory.MARKET_BUY_VIEWHOLDER;
        if (data.length() == 1) {
            type = RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        } else if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
            type = RecycleViewHolderFactory.FOOTER_VIEWHOLDER;
        }
        return type;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
        if (data.length() < 10) {
            setHasMore(false);
            this.data.put(new JSONObject());
        }
    }

    public void setHasMore(Boolean hav) {
        // This refreshes the row at data.length(), the position just after the last entry.
        notifyItemChanged(data.length());
        hasMore = hav;
    }
}
