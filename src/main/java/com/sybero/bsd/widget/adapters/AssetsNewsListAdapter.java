/*
 * Displays LoanOrderAssets entries as rows with a name, a description, an optional deadline, a
 * quantity with unit, and a price. The list comes from setData, and the delete listener comes from
 * setListern, which takes IncreaseAssetsAdapter's listener type. Tapping a row's delete view
 * reports the position the row was bound at. getItemCount reads the stored list directly, so
 * setData has to come first.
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
import com.sybero.bsd.widget.model.LoanOrderAssets;

import java.util.ArrayList;

public class AssetsNewsListAdapter extends RecyclerView.Adapter<AssetsNewsListAdapter.ViewHolder> {
    public  ArrayList<LoanOrderAssets> assetsNewEntities;
    public Context mContext;
    /**
     * Called without a null check when delete is tapped, so it must be set through setListern
     * beforehand.
     */
    public IncreaseAssetsAdapter.ItemDeleteListener itemDeleteListener;


    public AssetsNewsListAdapter(Context context){
        this.mContext=context ;
    }

    public  void setData(ArrayList<LoanOrderAssets> assetsNewEntities){
        this.assetsNewEntities=assetsNewEntities;
    }

    public void setListern(IncreaseAssetsAdapter.ItemDeleteListener listener){
        this.itemDeleteListener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.list_item_add_new_assets,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

          LoanOrderAssets assetsNewEntity = assetsNewEntities.get(position);
          String name =assetsNewEntity.getAssetName();
          holder.name.setText(name);
          holder.nature.setText(assetsNewEntity.getAssetDesc());
          // A blank deadline hides the time view with GONE, so it takes no space, and a non-blank
          // one shows it. Both branches set visibility because a recycled holder may still carry
          // the other state.
          if (CommonUtils.isNotBlank(assetsNewEntity.getDeadline())) {
              holder.time.setText(assetsNewEntity.getDeadline());
              holder.time.setVisibility(View.VISIBLE);
          } else {
              holder.time.setText(assetsNewEntity.getDeadline());
              holder.time.setVisibility(View.GONE);
          }
          holder.count.setText(assetsNewEntity.getAssetNumber()+assetsNewEntity.getAssetUnit());
          // The price gets a ten-thousand unit suffix without the currency word that
          // AssetsListAdapter appends.
          holder.price.setText(assetsNewEntity.getAssetPrice()+"万");
          holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDeleteListener.onItemDelete(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the list from setData directly, so that list must be set before the RecyclerView
        // lays out.
        return assetsNewEntities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name, nature, time, count, price;
        private LinearLayout dataLine;
        private TextView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.asset_name);
            nature = itemView.findViewById(R.id.assets_nature);
            time = itemView.findViewById(R.id.assets_time);
            count = itemView.findViewById(R.id.assets_count);
            price = itemView.findViewById(R.id.assets_price);
            dataLine = itemView.findViewById(R.id.data_line);
            delete = itemView.findViewById(R.id.delete);

        }
    }

    public interface ItemDeleteListener{
        void onItemDelete(int position);
    }
}
