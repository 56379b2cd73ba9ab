/*
 * Drives a paged RecyclerView of loan entries held in a JSONArray, with view holders built by
 * RecycleViewHolderFactory. Callers read getPageNo for the next request, pass each response to
 * addData, and call resetAndGetPageNo together with setData to restart. An empty list shows one
 * placeholder row, a list of ten or more entries adds a footer row that is fed the hasMore flag,
 * and each entry is tagged with the current workType before it is bound.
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

public class WLoanListAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {
    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;
    private String workType = "";

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }



    @Override
    public int getItemCount() {

        // For example, 0 entries give 1 row, 7 give 7, and 12 give 13, the extra row being the
        // footer.
        int actualSize = data.length();
        if (actualSize == 0) {
            return 1;
        } else if (actualSize >= 10) {
            return actualSize + 1;
        } else {
            return actualSize;
        }
    }


    /**
     * Resets paging only; the loaded entries stay until setData replaces them.
     */
    public void resetAndGetPageNo(){
        this.pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return this.pageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
        // An empty batch ends paging without advancing pageNo; a non-empty batch appends each
        // element and moves to the next page.
        if (data.length() == 0) {
            setHasMore(false);
        }else {
            for (int i = 0; i < data.length(); i++) {
                this.data.put(data.get(i));
            }
            this.pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        if (data.length() == 0) {
            // The empty placeholder receives a dimension resource id rather than row data.
            holder.updateData(R.dimen.bsd150, position);
        } else if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
            holder.updateData(hasMore, position);
        } else {
            JSONObject jsonObject = data.optJSONObject(position);
            try {
                // The workType key is written into the stored object itself, so it also shows up
                // in getData; a JSONException here is ignored and the row is bound anyway.
                jsonObject.put("workType",workType);
            }catch (JSONException e) {

            }
            holder.updateData(jsonObject, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if ( data.length() == 0) {
            return RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        } else {
            return RecycleViewHolderFactory.isFooterView(true, position, data) ? RecycleViewHolderFactory.FOOTER_VIEWHOLDER : RecycleViewHolderFactory.WORK_BENCH_LOAN_LIST_VIEWHOLDER;
        }
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
    public void setHasMore(Boolean hasMore) {
        // Stores the new flag, then notifies the footer row.
        this.hasMore = hasMore;
        notifyItemChanged(this.data.length());
    }

}
