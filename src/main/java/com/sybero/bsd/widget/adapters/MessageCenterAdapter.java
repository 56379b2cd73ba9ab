/*
 * Pages message JSON objects into a RecyclerView with a load-more footer. Unlike the market
 * adapters, nothing here pads the array. An empty page only clears hasMore, and pageNo advances
 * once per non-empty page.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageCenterAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {

    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;

    public MessageCenterAdapter() {
    }

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        int actualSize = data.length();
        // Ten or more messages add one footer row. For example, 10 messages give 11 rows.
        return actualSize >= 10 ? actualSize + 1 : actualSize;
    }

    /**
     * Resets the page counter and hasMore for a refresh. Existing messages stay.
     */
    public void resetAndGetPageNo() {
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    public void addData(JSONArray newData) throws JSONException {
        // An empty page stops paging without touching the data or pageNo.
        if(newData.length() == 0){
            setHasMore(false);
        }else{
            for (int i = 0; i < newData.length(); i++) {
                data.put(newData.get(i));
            }
            pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
          // The footer is bound with hasMore. Other positions bind the message at the same index,
          // which optJSONObject returns as null if it is absent or not an object.
          if(RecycleViewHolderFactory.isFooterView(true, position, data)){
            holder.updateData(hasMore, position);
        }else{
            holder.updateData(data.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.length() != 0 ? RecycleViewHolderFactory.isFooterView(true, position, data) ? RecycleViewHolderFactory.FOOTER_VIEWHOLDER : RecycleViewHolderFactory.MESSAGE_CENTER_VIEWHOLDER : RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
    }

    public JSONArray getData(){
        return data;
    }

    public void setData(JSONArray data) {
        // Replaces the array reference without a notify call, so callers refresh the list
        // themselves.
        this.data = data;
    }

    public void setHasMore(Boolean hasMore) {
        // Schedules a rebind of position data.length(). The flag set next is read when that rebind
        // runs.
        notifyItemChanged(data.length());
        this.hasMore = hasMore;
    }

}
