/*
 * Backs a RecyclerView report table with a paged JSONArray, using RecycleViewHolderFactory holders
 * of the WORK_LOAN_REPORT_FORM_THREE type. addData appends batches and advances pageNo, an empty
 * batch clears hasMore, and resetAndGetPageNo returns paging to page 1. Unlike the loan list
 * adapters, the row count never adds a footer row.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class WLoanReportFormThreeAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {
    private JSONArray data = new JSONArray();
    private AtomicInteger pageNo = new AtomicInteger(1);
    private Boolean hasMore = true;

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        int actualSize = data.length();
        // No data still produces one row, the placeholder, which is bound with a dimension
        // resource id.
        if (actualSize == 0) {
            return 1;
        } else {
            return actualSize;
        }
    }

    public void resetAndGetPageNo(){
        this.pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return this.pageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
        if (data.length() == 0) {
            setHasMore(false);
        } else {
            for (int i = 0; i < data.length(); i++) {
                this.data.put(data.get(i));
            }
            // pageNo counts the pages fetched, so after two non-empty batches it reads 3.
            this.pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        if (data.length() == 0) {
            holder.updateData(R.dimen.bsd150, position);
        } else if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
            // hasMore reaches a holder only at a position that isFooterView reports as a footer.
            holder.updateData(hasMore, position);
        } else {
            holder.updateData(data.optJSONObject(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if ( data.length() == 0) {
            return RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        } else {
            // Every row of a non-empty list uses the report holder type; no footer type is
            // returned here.
            return RecycleViewHolderFactory.WORK_LOAN_REPORT_FORM_THREE;
        }
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
    public void setHasMore(Boolean hasMore) {
        notifyItemChanged(this.data.length() + 1);
        this.hasMore = hasMore;
    }

}
