/*
 * Shows LoanOrderAssets entries in a RecyclerView, one row per entry with a type label, quantity
 * with unit, and price. The label comes from a fixed mapping of the asset order code, with a few
 * codes using the entity's own name instead. Each row's delete view reports its position to the
 * ItemDeleteListener given to setListern. setData has to be called before the list is laid out,
 * because getItemCount calls size() on the stored list directly.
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
import com.sybero.bsd.widget.model.LoanOrderAssets;

import java.util.ArrayList;

public class AssetsListAdapter extends RecyclerView.Adapter<AssetsListAdapter.ViewHolder>{
    /**
     * Held by reference exactly as passed to setData.
     */
    public  ArrayList<LoanOrderAssets> assetsEntities ;
    public Context mContext;
    /**
     * Must be set through setListern before any delete tap, since the click handler calls it with
     * no null check.
     */
    public ItemDeleteListener itemDeleteListener;


    public AssetsListAdapter(Context context){
        this.mContext=context ;
    }

    public  void setData(ArrayList<LoanOrderAssets> assetsEntities){
        this.assetsEntities=assetsEntities;
    }

    public void setListern(ItemDeleteListener listener){
        this.itemDeleteListener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.list_item_assets,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        LoanOrderAssets assetsEntity = assetsEntities.get(position );
        // Stays empty for any code not matched below, so an unknown order code shows a blank type
        // label.
        String name="";

        // Each check is a separate if, not else-if, but the codes are distinct strings, so at most
        // one matches. Codes 2 to 10, 14 and 16 map to fixed labels.
        if ("2".equals(assetsEntity.getAssetOrder())){
            name="田地";
        }
        if ("3".equals(assetsEntity.getAssetOrder())){
            name="汽车";
        }
        if ("4".equals(assetsEntity.getAssetOrder())){
            name="旱地";
        }
        if ("5".equals(assetsEntity.getAssetOrder())){
            name="农用车";
        }
        if ("6".equals(assetsEntity.getAssetOrder())){
            name="林地";
        }
        if ("7".equals(assetsEntity.getAssetOrder())){
            name="电动车";
        }
        if ("8".equals(assetsEntity.getAssetOrder())){
            name="山地";
        }
        if ("9".equals(assetsEntity.getAssetOrder())){
            name="存款";
        }
        if ("10".equals(assetsEntity.getAssetOrder())){
            name="宅基地";
        }
        if ("14".equals(assetsEntity.getAssetOrder())){
            name="楼房";
        }
        if ("16".equals(assetsEntity.getAssetOrder())){
            name="平房";
        }
        // Codes 13, 15 and 17 take the label from the entity's own asset name instead of a fixed
        // label.
        if ("13".equals(assetsEntity.getAssetOrder())){
            name=assetsEntity.getAssetName();
        }
        if ("15".equals(assetsEntity.getAssetOrder())){
            name=assetsEntity.getAssetName();
        }
        if ("17".equals(assetsEntity.getAssetOrder())){
            name=assetsEntity.getAssetName();
        }
        holder.assetsType.setText(name);
        // Quantity and unit are joined by string concatenation with no separator, so a null from
        // either getter appears as the text null.
        holder.assetsCount.setText(assetsEntity.getAssetNumber()+assetsEntity.getAssetUnit());
        // The price is followed by a fixed ten-thousand-yuan unit suffix.
        holder.assetsMoney.setText(assetsEntity.getAssetPrice()+"万元");

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDeleteListener.onItemDelete(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return assetsEntities.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView assetsType;
        private TextView assetsCount;
        private TextView assetsMoney;
        private TextView delete;
        private LinearLayout dataLine;


        public ViewHolder(View itemView) {
              super(itemView);
              assetsType=itemView.findViewById(R.id.assets_type);
              assetsCount=itemView.findViewById(R.id.assets_sum);
              assetsMoney=itemView.findViewById(R.id.assets_money);
              delete=itemView.findViewById(R.id.delete);
              dataLine = itemView.findViewById(R.id.data_line);
        }
    }

    /**
     * Receives the adapter position of the tapped delete control from whatever object was passed
     * to setListern.
     */
    public interface ItemDeleteListener{
        void onItemDelete(int position);
    }
}
