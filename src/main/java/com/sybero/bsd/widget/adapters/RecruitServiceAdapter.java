/*
 * Holds recruit entries as one growing JSONArray and builds rows through RecycleViewHolderFactory,
 * which creates the holders and judges which positions are footers. addData appends a page and
 * moves pageNo forward. getItemCount adds one footer row once ten or more entries are held.
 * getItemViewType chooses between the empty, footer and recruit row types.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class RecruitServiceAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {
    private JSONArray data = new JSONArray();
    /**
     * Starts at 1 and goes up by one for each non-empty page added.
     */
    private AtomicInteger pageNo = new AtomicInteger(1);

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        int actualSize = data.length();
        // A full page gets an extra footer row
        if (actualSize >= 10) {
            actualSize++;
        }
        return actualSize;
    }

    /**
     * Reset page number
     */
    public void resetAndGetPageNo() {
        // Only the counter is set back to 1; the entries already held stay.
        this.pageNo.set(1);
    }

    public int getPageNo() {
        return this.pageNo.get();
    }

    public void addData(JSONArray newData) throws JSONException {
        // An empty page neither adds entries nor moves the page number forward.
        if (newData.length() != 0) {
            for (int i = 0; i < newData.length(); i++) {
                // Entries are appended after the ones already held; get can throw JSONException,
                // which goes to the caller.
                this.data.put(newData.get(i));
            }
            this.pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        // Rows the factory treats as footers get no data.
        if (RecycleViewHolderFactory.isFooterView(true, position, data))
            return;
        holder.updateData(data.optJSONObject(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // The empty view type is checked first, then the footer, and every other position is a
        // recruit row.
        return data.length() == 0 ? RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER :
                (RecycleViewHolderFactory.isFooterView(true, position, data) ?
                RecycleViewHolderFactory.FOOTER_VIEWHOLDER : RecycleViewHolderFactory.CUSTOMER_RECRUIT_VIEWHOLDER);
    }

    public JSONArray getData() {
        // Hands back the live array, not a copy.
        return data;
    }

    public void setData(JSONArray data) {
        // Replaces the array without changing pageNo or notifying the RecyclerView.
        this.data = data;
    }

}
