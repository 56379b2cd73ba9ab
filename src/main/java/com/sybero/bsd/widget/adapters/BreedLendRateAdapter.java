/*
 * Lists lending-rate tiers, each row showing a minimum month span, a maximum month span and a
 * rate. The rateType passed at construction picks the unit symbol: per mille for "1", and percent
 * for anything else, including null. The constructor also resets static check state that all
 * instances share.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.model.RateDescEntity;

import java.util.ArrayList;

import org.json.JSONObject;

public class BreedLendRateAdapter extends RecyclerView.Adapter<BreedLendRateAdapter.ViewHolder>{

    public Context mContext;
    private ArrayList<RateDescEntity> data;
    /**
     * Static, so every instance shares these five flags; clearList sets each one to false at
     * construction, replacing the nulls a new Boolean array starts with.
     */
    private static Boolean[] checkList = new Boolean[5];
    /**
     * Static, and set back to false by each new instance.
     */
    private static Boolean fristCheck = false;
    private String rateType;

    private JSONObject content = null;
    public BreedLendRateAdapter(Context context, ArrayList<RateDescEntity> data, String rateType) {
        mContext=context;
        this.data = data;
        clearList();
        fristCheck=false;
        this.rateType=rateType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_breed_lend_rate, viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Month bounds are shown as numbers with a month suffix; for example, a minimum of 3 and a
        // maximum of 12 fill the two columns as 3 and 12 months.
        viewHolder.mTimeBegin.setText(data.get(i).getMinMonth()+"个月");
        viewHolder.mTimeOver.setText(data.get(i).getMaxMonth()+"个月");
        // Putting the literal first means a null rateType takes the percent branch instead of
        // throwing. A rate of 5 shows as 5‰ when rateType is "1" and as 5% otherwise.
        if ("1".equals(rateType)) {
            viewHolder.mRate.setText(data.get(i).getRate()+"‰");
        } else {
            viewHolder.mRate.setText(data.get(i).getRate()+"%");
        }
    }

    private void clearList(){
        for(int i=0;i<checkList.length;i++)
            checkList[i]=false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTimeBegin, mTimeOver, mRate;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTimeBegin = (TextView) itemView.findViewById(R.id.time_begin);
            mTimeOver = (TextView) itemView.findViewById(R.id.time_over);
            mRate = (TextView) itemView.findViewById(R.id.bank_rate);
            this.itemView = itemView;
        }
    }
}
