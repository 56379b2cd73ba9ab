/*
 * Backs a paged RecyclerView of credit-card business records that are kept in one growing
 * JSONArray. It adds one extra row, which is either an empty-background placeholder or a load-more
 * footer. getItemCount and getItemViewType must agree on positions: row i is data element i, and
 * position data.length() is the footer once there are at least MAX_ITEM_PER_PAGE records. The
 * hosting fragment replaces the array with setData, appends pages with addData and calls
 * notifyDataSetChanged itself, since neither method notifies.
 */
package com.sybero.credit_card.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.credit_card.factory.RecycleViewHolderCreditFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：业务办理-信用卡
 */
public class BusinessCreditCardListAdapter extends RecyclerView.Adapter<RecycleViewHolderCreditFactory.AbstractRecyleViewHolder> {

    private String workType = "";

    private JSONArray data = new JSONArray();
    /**
     * Number of the last page loaded. Only resetAndGetPageNo, or addData with a non-empty page,
     * changes it.
     */
    private AtomicInteger pageNo = new AtomicInteger(1);
    /**
     * 判断是否还有更多数据的flag. Optimistic init.
     */
    private Boolean hasMore = true;

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    @Override
    public RecycleViewHolderCreditFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderCreditFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        // Example with MAX_ITEM_PER_PAGE of 10: 0 records give 1 row, 9 records give 9 rows, and
        // 10 records give 11 rows, the last of which is the footer.
        int actualSize = data.length();
        if (actualSize == 0) {
            /**
             * Return 1 to display empty background when empty list.
             */
            actualSize = 1;
        } else if (actualSize >= RecycleViewHolderCreditFactory.MAX_ITEM_PER_PAGE) {
            // 2nd/3rd... pages, display footer
            actualSize++;
        }
        return actualSize;
    }

    public void resetAndGetPageNo() {
        // Returns nothing despite the name; it puts both the page counter and the flag back to
        // their starting values.
        pageNo.set(1);
        hasMore = true;
    }

    public int getPageNo() {
        return pageNo.get();
    }

    public void addData(JSONArray data) throws JSONException {
        // An empty page leaves pageNo unchanged and marks the end of the list. A non-empty page
        // appends every element in order and advances pageNo by exactly one.
        if (data.length() == 0) {
            // No more data to add
            setHasMore(false);
        } else {
            for (int i = 0; i < data.length(); i++) {
                this.data.put(data.get(i));
            }
            pageNo.incrementAndGet();
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderCreditFactory.AbstractRecyleViewHolder holder, int position) {
        //最外层的LinearLayout，如果记录为空，那么他的高度为占满屏幕
        if (data.length() == 0) {
            holder.updateData(R.dimen.bsd150, position);
        } else if (RecycleViewHolderCreditFactory.isFooterView(true, position, data)) {
            holder.updateData(hasMore, position);
        } else {
            // optJSONObject returns the stored element, so workType is written into the record
            // held in data and stays there after binding.
            JSONObject item = data.optJSONObject(position);
            try {
                item.put("workType", workType);
            } catch (JSONException e) {

            }
            holder.updateData(item, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The -1 start value is always replaced by one of the two branches below.
        int viewType = -1;
        if (data.length() != 0) {
            if (RecycleViewHolderCreditFactory.isFooterView(true, position, data)) {
                viewType = RecycleViewHolderCreditFactory.FOOTER_VIEWHOLDER;
            } else {
                viewType = RecycleViewHolderCreditFactory.CREDIT_BUSINESS_LIST_VIEWHOLDER;
            }
        } else {
            viewType = RecycleViewHolderCreditFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        }
        return viewType;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }


    /**
     * Position data.length() is where the footer row sits. The change notice is posted before the
     * field is assigned.
     */
    public void setHasMore(Boolean hasMore) {
        // Update footer item (if not yet updated)
        notifyItemChanged(data.length());

        this.hasMore = hasMore;
    }
}
