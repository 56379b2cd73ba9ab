/*
 * Lists loanOrderApplyPersonChild records, one row each showing name, gender, age and work, with a
 * delete control that reports the row index to the listener registered through setListern. The
 * list is held by reference: setData stores the caller's ArrayList and does not notify. Rows
 * therefore change only when the caller refreshes the adapter.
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
import com.sybero.bsd.widget.model.loanOrderApplyPersonChild;

import java.util.ArrayList;

public class LoanChildListAdapter extends RecyclerView.Adapter<LoanChildListAdapter.ViewHolder>{
    /**
     * Null until setData is called, and getItemCount dereferences it, so data must be set before
     * the RecyclerView queries the adapter.
     */
    public ArrayList<loanOrderApplyPersonChild> loanChildEntities;
    public Context mContext;
    public ItemDeleteListener itemDeleteListener;

    public interface ItemDeleteListener {
        public void onItemDelete(int position);
    }

    public LoanChildListAdapter(Context context){
        this.mContext = context;
    }

    public void setData (ArrayList<loanOrderApplyPersonChild> loanOrderApplyPersonChildren){
        this.loanChildEntities = loanOrderApplyPersonChildren;
    }

    public void setListern(ItemDeleteListener itemDeleteListener){
        this.itemDeleteListener = itemDeleteListener;
    }

    @Override
    public LoanChildListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_loan_child, viewGroup, false);
        LoanChildListAdapter.ViewHolder viewHolder = new LoanChildListAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LoanChildListAdapter.ViewHolder viewHolder, final int position) {
        final loanOrderApplyPersonChild loanChildEntity = loanChildEntities.get(position);
        String name = loanChildEntity.getName();
        viewHolder.name.setText(name);
        viewHolder.sex.setText(loanChildEntity.getGender());
        // Adding "" yields a String, so setText shows the age as text rather than looking it up as
        // a resource id.
        viewHolder.age.setText(loanChildEntity.getAge()+"");
        // An empty work value still clears the cell, since a recycled holder would otherwise show
        // the work text of an earlier row.
        if (CommonUtils.isBlank(loanChildEntity.getWork())){
            viewHolder.states.setText("");
        }else{
            viewHolder.states.setText(loanChildEntity.getWork());
        }
        // A fresh listener is attached on every bind, replacing the one from the holder's previous
        // row, and it reports the position captured at bind time.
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
