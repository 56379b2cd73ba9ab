/*
 * Pages sell-intent market entries into a RecyclerView from a JSONArray that grows with each
 * non-empty page passed to addData. Holders come from RecycleViewHolderFactory by view type. Row
 * count, view type and binding agree on a placeholder when empty, one row per element, and a
 * trailing row once ten or more elements are held.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class BusinessMarketIntentionSellAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {
    private JSONArray data = new JSONArray();
    /**
     * Starts at 1 and is raised once per appended non-empty page; resetAndGetPageNo sets it back
     * to 1.
     */
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;
    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        // 0 elements give 1 row for the placeholder. 9 give 9 rows, and 10 give 11.
        int nullCount = data.length();
        if(nullCount==0){
            nullCount = 1;
        }else if(nullCount>=10){
            nullCount = nullCount+1;
        }
        return nullCount;
    }

    public BusinessMarketIntentionSellAdapter(){ }
    public void resetAndGetPageNo(){
        pageNo.set(1);
        hasMore = true;
    }
    public int getPageNo(){
        return pageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
        if(data.length()==0){
            // An empty reply ends paging through setHasMore(false) and appends nothing.
            setHasMore(false);
            return;
        }
        for(int index = 0; index < data.length(); index++){
            this.data.put(data.get(index));
        }
        pageNo.incrementAndGet();
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        if(data.length() == 0){
            // The placeholder holder gets a dimension resource id in place of JSON data.
            holder.updateData(R.dimen.bsd150,position);
            return;
        }
        if(RecycleViewHolderFactory.isFooterView(true,position,data)){
            holder.updateData(hasMore,position);
        }else{
            holder.updateData(data.optJSONObject(position),position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1: empty view, 0: footer
        if(data.length() == 0){
            return RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        }
        // The type chosen here must match what onBindViewHolder passes, because the factory
        // creates the holder from this value.
        return RecycleViewHolderFactory.isFooterView(true, position, data) ? RecycleViewHolderFactory.FOOTER_VIEWHOLDER : RecycleViewHolderFactory.BUSINESS_MARKET_INTENT_SELL_VIEWHOLDER;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        // The notice targets index data.length(), the trailing row, and is posted before the flag
        // is stored.
        notifyItemChanged(data.length());
        this.hasMore = hasMore;
    }
}
