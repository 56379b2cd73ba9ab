/*
 * Shows guarantor entities in a RecyclerView, one name per row, and sends row taps to listeners
 * the caller sets. A mode flag that setDelete toggles picks the route. When it is on, each row
 * shows its edit icon, and both the row and the icon report the row index to the edit listener.
 * When it is off, the icon is hidden and a row tap reports the entity's name and id to the select
 * listener. Neither setData nor setDelete refreshes any rows, so their effect shows only when rows
 * are next bound.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.model.LoanOrderEnsurePersonListEntity;

import java.util.ArrayList;

public class GuaranteeListAdapter extends RecyclerView.Adapter<GuaranteeListAdapter.ViewHolder> {
    public Context mContext;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData runs; setData replaces it
     * with the caller's list rather than a copy.
     */
    private ArrayList<LoanOrderEnsurePersonListEntity> loanOrderEnsurePersons;
    public ItemDeleteListener itemDeleteListener;
    private ItemSeleteListener itemSelectListener;

    /**
     * Edit mode flag, false at construction. Icon visibility reads it at bind time, but the row
     * click handler reads it when tapped, so a tap follows the current mode.
     */
    private boolean isShow = false;
    public interface ItemDeleteListener {
        void onItemDelete(int position);
    }
    //点击搜索列表某一项的回掉
    public interface ItemSeleteListener{
        void onItemSelete(String name, String guaranteeId);
    }
    //编辑
    public interface ItemEditListerner {
        void onItemEdit(int position);
    }
    public ItemEditListerner itemEditListerner;

    public GuaranteeListAdapter(Context context) {
        mContext = context;
        loanOrderEnsurePersons = new ArrayList<>();
    }
    /**
     * 编辑，删除
     */
    public void setDelete() {
        // Each call flips the mode, so two calls restore the starting state; the list must be
        // refreshed for icon visibility to change.
        isShow = !isShow;
    }

    public void setData(ArrayList<LoanOrderEnsurePersonListEntity> loanOrderEnsurePersons) {
        this.loanOrderEnsurePersons = loanOrderEnsurePersons;
    }

    public void setItemDeleteListener(ItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

    public void setItemSelectListener(ItemSeleteListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
    public void setItemEditListerner(ItemEditListerner itemEditListerner) {
        this.itemEditListerner = itemEditListerner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_loan_guaranteelist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both click handlers capture this bound position, so they report the index the row had
        // when it was last bound.
        final LoanOrderEnsurePersonListEntity loanOrderEnsurePersonListEntity = loanOrderEnsurePersons.get(position);
        holder.guaranteeId.setText(loanOrderEnsurePersonListEntity.getName());
        //编辑模式下编辑该项，否则回传选中的担保人
        holder.guaranteeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    itemEditListerner.onItemEdit(position);
                } else {
                    itemSelectListener.onItemSelete(loanOrderEnsurePersonListEntity.getName() ,loanOrderEnsurePersonListEntity.getId());

                }
            }
        });

        // Both branches set visibility explicitly because holders are recycled; a holder last
        // bound in edit mode would otherwise keep its icon shown.
        if (isShow) {
            holder.editGuarantee.setVisibility(View.VISIBLE);
        } else {
            holder.editGuarantee.setVisibility(View.GONE);
        }
        holder.editGuarantee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemEditListerner.onItemEdit(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return loanOrderEnsurePersons.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView guaranteeId;
        private ImageView editGuarantee;
        private LinearLayout guaranteeLine;

        public ViewHolder(View itemView) {
            super(itemView);
            guaranteeId = itemView.findViewById(R.id.guarantee_id);
            editGuarantee = itemView.findViewById(R.id.edit_guarantee);
            guaranteeLine = itemView.findViewById(R.id.guarantee_line);
        }
    }
}
