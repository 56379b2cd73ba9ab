/*
 * Binds transfer offers to rows of a load-more RecyclerView list, using the mData list and
 * mInflater inherited from AbstractLoadMoreAdapter. Each row joins the province, city and country
 * names, looks up the area label by id with textById, and shows price and issuer, each text passed
 * through CommonUtils.formatNull. textById is static and package-visible, so the two query
 * adapters use the same id-to-label rule.
 */
package com.sybero.bsd.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.AbstractLoadMoreAdapter;
import com.sybero.bsd.ui.activities.sanquan.LztApplyBuyActivity;
import com.sybero.bsd.ui.activities.sanquan.OnRecyclerItemClickListener;
import com.sybero.bsd.utils.CommonUtils;

import java.util.List;

/**
 * Paged list of transfer offers: location, land area, price and contact of each offer. Tapping a
 * row hands its position to the listener.
 */
public class LztApplyBuyAdapter extends AbstractLoadMoreAdapter<LztApplyBuyActivity.LztApplyBuyItem, LztApplyBuyAdapter.ViewHolder> {
    /**
     * May stay null; taps are then ignored, because onClick checks it on every tap.
     */
    private OnRecyclerItemClickListener mListener;
    /**
     * Area labels; the item's landArea is 1-based, so landArea 1 shows the first entry.
     */
    private final String[] areaArray;

    public LztApplyBuyAdapter(List<LztApplyBuyActivity.LztApplyBuyItem> data, String[] areaArray) {
        super(data);
        this.areaArray = areaArray;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_lzt_apply_buy, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(final ViewHolder holder, LztApplyBuyActivity.LztApplyBuyItem item) {
        ((TextView) holder.getView(R.id.tv_lzt_location)).setText(CommonUtils.formatNull(item.getProvinceName())
                + CommonUtils.formatNull(item.getCityName()) + CommonUtils.formatNull(item.getCountryName()));
        ((TextView) holder.getView(R.id.tv_lzt_area)).setText(textById(areaArray, item.getLandArea()));
        ((TextView) holder.getView(R.id.tv_lzt_price)).setText(CommonUtils.formatNull(item.getPrice()));
        ((TextView) holder.getView(R.id.tv_lzt_contact)).setText(CommonUtils.formatNull(item.getIssuer()));
        // The position is read on each tap rather than captured at bind time, so rows that move or
        // are recycled report where they are now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item rows come before the footer, so the adapter position indexes mData.
                int position = holder.getAdapterPosition();
                // getAdapterPosition gives -1 while the row's position is unknown, e.g. during
                // removal, and the bounds check drops that.
                if (mListener != null && position >= 0 && position < mData.size()) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Label of a 1-based id; an id outside the array shows nothing.
     */
    static String textById(String[] array, int id) {
        // e.g. with three labels, id 2 gives array[1], while 0, 4 or a null array give an empty
        // string.
        return array != null && id >= 1 && id <= array.length ? array[id - 1] : "";
    }

    public class ViewHolder extends AbstractLoadMoreAdapter.BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
