/*
 * Backs a paged RecyclerView of customer records kept in one growing JSONArray. A trailing footer
 * row shows the hasMore state, and an empty-background row stands in when there is no data.
 * Callers read getPageNo for the next request, pass each page's result to addData, and call
 * resetAndGetPageNo before loading from page 1 again. RecycleViewHolderFactory supplies a view
 * holder for each view type. Each record is tagged with the current statusList before it reaches
 * its holder.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerPersonAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {

    private JSONArray data = new JSONArray();
    /**
     * Next page to request. Starts at 1 and increases by one only for each non-empty page added.
     */
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;
    private String statusList;

    public void setStatusList(String statusList) {
        this.statusList = statusList;
    }

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer once there are 10 or more records, and one row for the empty
        // view when there are none. Examples: 0 records give 1 row, 7 give 7, and 10 give 11.
        int actualSize = data.length();
        if(actualSize >= 10 || actualSize == 0) {
            actualSize++;
        }
        return actualSize  == 0 ? 1 : actualSize;
    }

    public void resetAndGetPageNo() {
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    /**
     * An empty page marks the end via setHasMore(false) and leaves pageNo unchanged. Otherwise
     * every element is appended and pageNo advances by one.
     */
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
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        // With no records the only row is the empty view, which is bound with no data.
        if(data.length() == 0) {
            return;
        }
        if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
            holder.updateData(hasMore, position);
        } else {
            // org.json returns the stored object, so the statusList key is written into the kept
            // record itself and stays there after binding.
            JSONObject dataJSON = data.optJSONObject(position);
            try {
                dataJSON.put("statusList", statusList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.updateData(dataJSON, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0: footer, 33: customer item, 1: empty view
        return data.length() != 0 ?
                ((RecycleViewHolderFactory.isFooterView(true, position, data)) ?
                        RecycleViewHolderFactory.FOOTER_VIEWHOLDER :
                        RecycleViewHolderFactory.CUSTOMER_PERSON_VIEWHOLDER):
                RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        // Refreshes the row at index data.length(), which is the footer position just past the
        // last record.
        notifyItemChanged(data.length());
        this.hasMore = hasMore;
    }
}
