/*
 * Binds query result items to rows through the AbstractLoadMoreAdapter base, whose item create and
 * bind hooks it overrides. Each row shows the apply id, the first ten characters of the apply date
 * and a status label. Labels are loaded once, in the constructor, from a string array resource and
 * looked up by the item's state number.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.AbstractLoadMoreAdapter;
import com.sybero.bsd.ui.activities.sanquan.QqQueryActivity;

import java.util.List;

public class QuequanQueryAdapter extends AbstractLoadMoreAdapter<QqQueryActivity.QuequanItem, QuequanQueryAdapter.ViewHolder> {

    /**
     * Indexed by state minus one, so state 1 reads element 0.
     */
    private String[] stateArray;

    public QuequanQueryAdapter(Context context, List<QqQueryActivity.QuequanItem> data) {
        super(data);
        stateArray = context.getResources().getStringArray(R.array.array_quequan_state);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(mInflater.inflate(R.layout.item_quequan_query, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, QqQueryActivity.QuequanItem item) {
        holder.tvQuequanId.setText(item.getApplyId());
        try {
            // Keeps only the first ten characters. A shorter date throws, and because both calls
            // share one try block, the status is then skipped too.
            holder.tvQuequanDate.setText(item.getApplyDate().substring(0, 10));
            // State 1 gives stateArray[0]; a state of 0 or one past the array length throws an
            // index exception, which is caught below.
            holder.tvQuequanStatus.setText(stateArray[item.getState() - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class ViewHolder extends AbstractLoadMoreAdapter.BaseViewHolder {

        @BindView(R.id.tv_quequan_id)
        TextView tvQuequanId;
        @BindView(R.id.tv_quequan_date)
        TextView tvQuequanDate;
        @BindView(R.id.tv_quequan_status)
        TextView tvQuequanStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewHolder binding class.
            ButterKnife.bind(this, itemView);
        }
    }

}
