/*
 * Pages loan JSON items into a RecyclerView through RecycleViewHolderFactory. setData replaces the
 * array, addData appends pages, and getPageNo and resetAndGetPageNo track a page counter. An empty
 * array still yields one empty-background row. Rows that isFooterView picks show hasMore, and
 * every other row gets LOANDEAL_VIEWHOLDER with its JSONObject tagged by the dataType that
 * setDataType stored.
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

public class LoanDealAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder>{
    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;
    private String dataType;
    public void setDataType (String dataType){
        this.dataType = dataType;
    }

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        int actualSize = data.length();
        // An empty array still yields one row for the empty background: 0 give 1, 7 give 7, and 10
        // give 11 with the extra slot.
        if (actualSize == 0) {
            actualSize = 1;
        } else if (actualSize >= 10) {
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
            // The page counter moves only for a non-empty page; an empty page only clears hasMore.
            pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder viewHolder, int position) {
        if (data.length() == 0) {
            viewHolder.updateData(R.dimen.bsd192, position);
        } else if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
                viewHolder.updateData(hasMore, position);

        } else {
            JSONObject jsonObject = data.optJSONObject(position);
            try{
                // The row's stored JSONObject gets a "getDataType" key on every bind. A null
                // dataType makes put remove the key instead, and any JSONException is only
                // printed.
                jsonObject.put("getDataType", dataType);
            }catch (JSONException e){
                e.printStackTrace();
            }
            viewHolder.updateData(jsonObject, position);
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
        return RecycleViewHolderFactory.LOANDEAL_VIEWHOLDER;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        // The flag is stored before index data.length(), the extra slot, is notified.
        this.hasMore = hasMore;
        notifyItemChanged(data.length());
    }
}
