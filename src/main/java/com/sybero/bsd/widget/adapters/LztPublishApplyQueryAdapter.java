/*
 * Shows apply entries in a load-more list where one row at a time can be selected. Each bind sets
 * the title and label text from direction, fills name, phone and amount from the item, and marks
 * the select button when the row's position equals mSelectedPosition. A click on an unselected row
 * stores its position, redraws every row and reports the position to the listener.
 * getSelectedEntity then returns that item, and cancelSelection clears the choice.
 */
package com.sybero.bsd.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.AbstractLoadMoreAdapter;
import com.sybero.bsd.ui.activities.sanquan.LztPublishApplyQueryActivity;
import com.sybero.bsd.ui.activities.sanquan.OnRecyclerItemClickListener;

import java.util.List;

public class LztPublishApplyQueryAdapter extends AbstractLoadMoreAdapter<LztPublishApplyQueryActivity.LztPublishApplyItem, LztPublishApplyQueryAdapter.ViewHolder> {
    private OnRecyclerItemClickListener mListener;
    /**
     * -1 means nothing is selected; any other value is an index into mData.
     */
    private int mSelectedPosition = -1;
    /**
     * A value of 2 selects the transfer-side labels ("出让"); 1 and any other value use the
     * subscription-side labels ("申购").
     */
    private int direction = 1;

    public LztPublishApplyQueryAdapter(List<LztPublishApplyQueryActivity.LztPublishApplyItem> data) {
        super(data);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_lzt_publish_apply_query, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, final LztPublishApplyQueryActivity.LztPublishApplyItem item) {
        // The position is found from the item, so when equal items appear twice, both rows get the
        // first one's position and share its selection.
        final int position = mData.indexOf(item);
        switch (direction){
            case 2:
                // Titles count from 1: position 0 shows as entry 1.
                holder.tvApplyTitle.setText(mContext.getString(R.string.sq_publish_apply_title2, position + 1));
                holder.tvNameTitle.setText("出让人姓名");
                holder.tvPriceTitle.setText("出让金额");
                break;
            case 1:
            default:
                holder.tvApplyTitle.setText(mContext.getString(R.string.sq_publish_apply_title, position + 1));
                holder.tvNameTitle.setText("申购人姓名");
                holder.tvPriceTitle.setText("申购金额");
                break;
        }

        holder.tvName.setText(item.getApplyer());
        holder.tvTel.setText(item.getTel());
        holder.tvPrice.setText(item.getAmount());
        holder.btnSelect.setSelected(mSelectedPosition == position);
        holder.btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected neither redraws nor notifies the
                // listener.
                if (mSelectedPosition != position) {
                    mSelectedPosition = position;
                    // Every row is redrawn so that the previously selected row's button is
                    // unmarked as well.
                    notifyDataSetChanged();
                    if (mListener != null) mListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    public void cancelSelection() {
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Call only after a row has been selected; while mSelectedPosition is -1, the list lookup
     * throws.
     */
    public LztPublishApplyQueryActivity.LztPublishApplyItem getSelectedEntity() {
        return mData.get(mSelectedPosition);
    }

    public class ViewHolder extends AbstractLoadMoreAdapter.BaseViewHolder {
        @BindView(R.id.tv_apply_title)
        TextView tvApplyTitle;
        @BindView(R.id.btn_select)
        FrameLayout btnSelect;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_tel)
        TextView tvTel;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_price_title)
        TextView tvPriceTitle;
        @BindView(R.id.tv_name_title)
        TextView tvNameTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
