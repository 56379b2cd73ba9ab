/*
 * Pages a user's own market entries into a RecyclerView. Before each data row reaches its holder,
 * type is written into the item under the key adapterType. Unlike the sibling adapters, it keeps
 * no hasMore flag: an empty page is ignored, and the trailing row gets no updateData call.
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

public class BusinessMarketUserCentreAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {
    private JSONArray data = new JSONArray();
    public static final int ISDOING = 0;//进行中
    public static final int COLLECTION = 1;//收藏
    public static final int IS_OUTDONG = 2;//已过期
    /**
     * Set once by the constructor. It is meant to be ISDOING, COLLECTION or IS_OUTDONG, though any
     * int is accepted.
     */
    private int type;
    private AtomicInteger pageNo = new AtomicInteger(1);
    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        // Same row layout as the other market lists: 0 elements give 1 placeholder row, and 10
        // give 11.
        int nullCount = data.length();
        if(nullCount==0){
            nullCount = 1;
        }else if(nullCount>=10){
            nullCount = nullCount+1;
        }
        return nullCount;
    }

    public BusinessMarketUserCentreAdapter(int type){
        this.type = type;
    }
    public void resetAndGetPageNo(){
        // Only the page counter is reset; the held data stays.
        pageNo.set(1);
    }
    public int getPageNo(){
        return pageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
        // An empty page returns with pageNo unchanged and posts no change notice.
        if(data.length()==0){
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
            holder.updateData(R.dimen.bsd150,position);
            return;
        }
        // The trailing row at index data.length() is skipped, so its holder is left as created or
        // as last bound.
        if(!RecycleViewHolderFactory.isFooterView(true,position,data)){
            JSONObject item = data.optJSONObject(position);
            try {
                // This writes into the stored JSONObject itself, so the key remains visible
                // through getData afterwards.
                item.put("adapterType",type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.updateData(item,position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1: empty view, 0: footer
        if(data.length() == 0){
            return RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        }
        // The type chosen here decides which holder the factory builds, so it must agree with the
        // branches in onBindViewHolder.
        return RecycleViewHolderFactory.isFooterView(true, position, data) ? RecycleViewHolderFactory.FOOTER_VIEWHOLDER : RecycleViewHolderFactory.MARKET_RECRUIT_USERCENTRE_VIEWHOLDER;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        // Replaces the array without a change notice and leaves pageNo as it is.
        this.data = data;
    }
}
