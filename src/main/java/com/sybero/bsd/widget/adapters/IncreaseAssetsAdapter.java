/*
 * Lists LoanChildEntity rows, each showing name, sex, age and a state text, with a per-row delete
 * control that passes the row index to the listener set through setListern. The list field stays
 * null until setData supplies one. setData keeps the caller's list by reference and triggers no
 * refresh, so the caller owns later changes and their notifications.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.model.LoanChildEntity;

import java.util.ArrayList;

public class IncreaseAssetsAdapter extends RecyclerView.Adapter<IncreaseAssetsAdapter.ViewHolder>{
    /**
     * Has no default value: getItemCount and onBindViewHolder read it directly, so setData has to
     * run before the adapter is attached.
     */
    public ArrayList<LoanChildEntity> loanChildEntities;
    public Context mContext;
    public ItemDeleteListener itemDeleteListener;

    public interface ItemDeleteListener {
        public void onItemDelete(int position);
    }

    public IncreaseAssetsAdapter(Context context){
        this.mContext = context;
    }

    public void setData (ArrayList<LoanChildEntity> childEntities){
        this.loanChildEntities = childEntities;
    }

    public void setListern(ItemDeleteListener itemDeleteListener){
        this.itemDeleteListener = itemDeleteListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_loan_child, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder,final int position) {
        final LoanChildEntity loanChildEntity = loanChildEntities.get(position);
        String name = loanChildEntity.getName();
        viewHolder.name.setText(name);
        viewHolder.sex.setText(loanChildEntity.getSex());
        // Concatenating with "" makes the argument a String, so setText takes the text overload
        // and never the resource-id one.
        viewHolder.age.setText(loanChildEntity.getAge()+"");
        // The blank case still writes empty text, so a recycled holder does not keep the state of
        // the row it showed before.
        if (CommonUtils.isBlank(loanChildEntity.getChildState())){
            viewHolder.states.setText("");
        }else{
            viewHolder.states.setText(loanChildEntity.getChildState());
        }
        // Reports the position captured at bind time to the listener, which decides what deleting
        // means.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemDeleteListener.onItemDelete(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return loanChildEntities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name ;
        private TextView age ;
        private TextView sex ;
        private TextView states ;
        private LinearLayout dataLine;
        private TextView delete;

        public ViewHolder(View itemView){
            super(itemView);
            name = itemView.findViewById(R.id.name);
            age = itemView.findViewById(R.id.age);
            sex = itemView.findViewById(R.id.sex);
            states = itemView.findViewById(R.id.state);
            dataLine = itemView.findViewById(R.id.data_line);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
