/*
 * Binds the user's published offers to rows of a load-more RecyclerView list built on
 * AbstractLoadMoreAdapter's mData and mInflater. Each row shows the change id through
 * CommonUtils.formatNull and maps land type, direction and state to labels with
 * LztApplyBuyAdapter.textById, so an out-of-range value leaves that text empty. A tap passes the
 * row's current position to an optional OnRecyclerItemClickListener.
 */
package com.sybero.bsd.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.AbstractLoadMoreAdapter;
import com.sybero.bsd.ui.activities.sanquan.LztPublishQueryActivity;
import com.sybero.bsd.ui.activities.sanquan.OnRecyclerItemClickListener;
import com.sybero.bsd.utils.CommonUtils;

import java.util.List;

/**
 * Paged list of the user's published offers: number, land type, direction and state of each.
 * Tapping a row hands its position to the listener.
 */
public class LztPublishQueryAdapter extends AbstractLoadMoreAdapter<LztPublishQueryActivity.LztPublishItem, LztPublishQueryAdapter.ViewHolder> {
    /**
     * Null until setOnItemClickListener is called; taps before that do nothing.
     */
    private OnRecyclerItemClickListener mListener;
    /**
     * Land type, direction and state values are 1-based indexes into these labels.
     */
    private final String[] landTypeArray;
    private final String[] directionArray;
    /**
     * e.g. state 2 shows stateArray[1]; a state of 0 or above the array length shows nothing.
     */
    private final String[] stateArray;

    public LztPublishQueryAdapter(List<LztPublishQueryActivity.LztPublishItem> data, String[] landTypeArray,
                                  String[] directionArray, String[] stateArray) {
        super(data);
        this.landTypeArray = landTypeArray;
        this.directionArray = directionArray;
        this.stateArray = stateArray;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_lzt_publish_query, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(final ViewHolder holder, LztPublishQueryActivity.LztPublishItem item) {
        ((TextView) holder.getView(R.id.tv_lzt_change_id)).setText(CommonUtils.formatNull(item.getChangeId()));
        ((TextView) holder.getView(R.id.tv_lzt_land_type)).setText(LztApplyBuyAdapter.textById(landTypeArray, item.getLandType()));
        ((TextView) holder.getView(R.id.tv_lzt_direction)).setText(LztApplyBuyAdapter.textById(directionArray, item.getDirection()));
        ((TextView) holder.getView(R.id.tv_lzt_state)).setText(LztApplyBuyAdapter.textById(stateArray, item.getState()));
        // The position is read on each tap, not captured at bind time, so moves and recycling
        // after binding don't make it stale.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // getAdapterPosition gives -1 while the row's position is unknown; that value and
                // any index past mData never reach the listener.
                if (mListener != null && position >= 0 && position < mData.size()) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    public class ViewHolder extends AbstractLoadMoreAdapter.BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
