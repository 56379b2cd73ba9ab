/*
 * Pages recruit JSON objects into a RecyclerView with a load-more footer. The array is padded with
 * one blank JSONObject when setData gets fewer than 10 entries or when a page comes back empty. A
 * length of exactly 1 selects the empty-background holder in both getItemViewType and
 * onBindViewHolder. pageNo advances once per non-empty page, and resetAndGetPageNo sets it back to
 * 1.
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

public class MarketRecruitAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {

    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;

    public MarketRecruitAdapter() {
    }

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        int actualSize = data.length();
        // Adds one footer row at 10 or more entries, padding included. For example, 12 gives 13
        // rows and 9 gives 9.
        return actualSize >= 10 ? actualSize + 1 : actualSize;
    }

    /**
     * Resets only the paging state. The data stays until setData replaces it.
     */
    public void resetAndGetPageNo() {
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    public void addData(JSONArray newData) throws JSONException {
        // An empty page ends paging and appends a blank object, which then counts toward the
        // length and the item count.
        if(newData.length() == 0){
            setHasMore(false);
            data.put(new JSONObject());
        }else{
            for (int i = 0; i < newData.length(); i++) {
                data.put(newData.get(i));
            }
            pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        if(data.length() == 1){
            // The empty holder gets a dimension resource id instead of JSON.
            holder.updateData(R.dimen.bsd192, position);
        }else if(RecycleViewHolderFactory.isFooterView(true, position, data)){
            holder.updateData(hasMore, position);
        }else{
            holder.updateData(data.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.length() != 1 ? RecycleViewHolderFactory.isFooterView(true, position, data) ? RecycleViewHolderFactory.FOOTER_VIEWHOLDER : RecycleViewHolderFactory.MARKET_RECRUIT_VIEWHOLDER : RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
    }

    public JSONArray getData(){
        return data;
    }

    public void setData(JSONArray data) {
        // Keeps the caller's array and may append to it. For example, 0 items become 1 (the empty
        // background) and 3 items become 4.
        this.data = data;
        if(data.length() < 10){
            this.data.put(new JSONObject());
        }
    }

    public void setHasMore(Boolean hasMore) {
        // notifyItemChanged only schedules a rebind of position data.length(), so the flag set on
        // the next line is the one shown.
        notifyItemChanged(data.length());
        this.hasMore = hasMore;
    }
}
