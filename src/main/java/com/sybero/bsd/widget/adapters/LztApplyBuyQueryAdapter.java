/*
 * Binds the user's apply orders to rows of a load-more RecyclerView list built on
 * AbstractLoadMoreAdapter's mData and mInflater. Each row shows the change id through
 * CommonUtils.formatNull and turns direction and state into labels with
 * LztApplyBuyAdapter.textById, so a value outside an array's range shows empty text. Rows have no
 * click handling.
 */
package com.sybero.bsd.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.AbstractLoadMoreAdapter;
import com.sybero.bsd.ui.activities.sanquan.LztApplyBuyQueryActivity;
import com.sybero.bsd.utils.CommonUtils;

import java.util.List;

/**
 * Paged list of the user's own apply orders: number, direction and state of each.
 */
public class LztApplyBuyQueryAdapter extends AbstractLoadMoreAdapter<LztApplyBuyQueryActivity.LztApplyOrderItem, LztApplyBuyQueryAdapter.ViewHolder> {
    /**
     * Direction and state values are 1-based indexes into these labels.
     */
    private final String[] directionArray;
    /**
     * Same 1-based rule: state 1 shows stateArray[0], and state 0 shows nothing.
     */
    private final String[] stateArray;

    /**
     * The arrays are kept as given, not copied; a null array only leaves its column empty.
     */
    public LztApplyBuyQueryAdapter(List<LztApplyBuyQueryActivity.LztApplyOrderItem> data, String[] directionArray, String[] stateArray) {
        super(data);
        this.directionArray = directionArray;
        this.stateArray = stateArray;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_lzt_apply_buy_query, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, LztApplyBuyQueryActivity.LztApplyOrderItem item) {
        ((TextView) holder.getView(R.id.tv_lzt_change_id)).setText(CommonUtils.formatNull(item.getChangeId()));
        ((TextView) holder.getView(R.id.tv_lzt_direction)).setText(LztApplyBuyAdapter.textById(directionArray, item.getDirection()));
        ((TextView) holder.getView(R.id.tv_lzt_state)).setText(LztApplyBuyAdapter.textById(stateArray, item.getState()));
    }

    public class ViewHolder extends AbstractLoadMoreAdapter.BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
