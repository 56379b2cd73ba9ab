/*
 * Lists bank cards from BanklCardEntity objects. Each row shows the last four characters of the
 * card number, the card name, and a logo and background colour chosen by bank code. setDelete
 * toggles a delete icon on every row, and tapping the icon passes that row's card and position to
 * ItemDeleteListener. Neither setDelete nor setData notifies the adapter, so callers refresh the
 * list themselves.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.model.BanklCardEntity;

import java.util.ArrayList;

public class MyCardListAdapter extends RecyclerView.Adapter<MyCardListAdapter.ViewHolder> {

    /**
     * Looks up the row's views once at inflation, so each bind only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView cardDelete;
        private ImageView cardImg;
        private TextView cardName;
        private TextView cardNum;
        
        private LinearLayout llyt_bank_bg;


        public ViewHolder(View itemView) {
            super(itemView);

            llyt_bank_bg = (LinearLayout) itemView.findViewById(R.id.llyt_bank_bg);
            cardDelete = (ImageView) itemView.findViewById(R.id.delete_img);
            cardImg = (ImageView) itemView.findViewById(R.id.imageView);
            cardName = (TextView) itemView.findViewById(R.id.card_name);
            cardNum = (TextView) itemView.findViewById(R.id.card_number);

        }
    }

    /**
     * Must be set before any delete icon is tapped, because onClick calls it without a null check.
     */
    public ItemDeleteListener itemDeleteListener;
    private LinearLayout llyt_bank_bg;
    /**
     * Shared by all rows and read on every bind.
     */
    private boolean isShow = false;

    /**
     * Starts with an empty list, so getItemCount returns 0 before setData is called.
     */
    public MyCardListAdapter(Context context){
        mContext = context;
        banklCardEntities = new ArrayList<>();
    }

    public void setDelete(){
        isShow = !isShow;
    }

    public Context mContext;
    public ArrayList<BanklCardEntity> banklCardEntities;

    public void setData (ArrayList<BanklCardEntity> banklCardEntities) {
        this.banklCardEntities = banklCardEntities;
    }

    public void setItemDeleteListener(ItemDeleteListener itemDeleteListener){
        this.itemDeleteListener = itemDeleteListener;
    }

    @Override
    public MyCardListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with attachToRoot false, so that RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_card, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BanklCardEntity banklCardEntity = banklCardEntities.get(position);
        String strName = banklCardEntity.getCardNum();
        // Keeps the last four characters, so "12345678" gives "5678". A card number shorter than
        // four characters throws.
        strName = strName.substring(strName.length() - 4, strName.length());
        holder.cardNum.setText("尾号" + strName);
        holder.cardName.setText(banklCardEntity.getCardName());

        // Both branches set visibility because recycled rows keep their previous state.
        if(isShow){
            holder.cardDelete.setVisibility(View.VISIBLE);
        }else{
            holder.cardDelete.setVisibility(View.GONE);
        }
        // position is captured at bind time. The listener gets the entity at that index in the
        // current list.
        holder.cardDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDeleteListener.onItemDelete(banklCardEntities.get(position), position);
            }
        });
        
        String bankCode = banklCardEntity.getCardNO();
        // The row background must be a GradientDrawable. setColor then changes that drawable in
        // place.
        GradientDrawable mGrad = (GradientDrawable) holder.llyt_bank_bg.getBackground();
        
        // Codes not listed below get no logo and the layout's own background color.
        if(bankCode.equals("CMB")) {
        	holder.cardImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.person_card_cmb));
            mGrad.setColor(0xFFE65757);
        } else if(bankCode.equals("BOC")) {
        	holder.cardImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.person_card_boc));
            mGrad.setColor(0xFFC43561);
        } else if(bankCode.equals("CCB")) {
        	holder.cardImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.person_card_ccb));
            mGrad.setColor(0xFF438ACC);
        } else if(bankCode.equals("ABOC")) {
        	holder.cardImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.person_card_aboc));
            mGrad.setColor(0xFF40A59D);
        } else if(bankCode.equals("ICBC")) {
        	holder.cardImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.person_card_icbc));
            mGrad.setColor(0xFFBF3A45);
        } else {
            // Unlisted codes clear any logo left from a recycled row and use the same colour as
            // CCB.
            holder.cardImg.setImageDrawable(null);
            mGrad.setColor(0xFF438ACC);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows whatever list setData last supplied.
        return banklCardEntities.size();
    }

    /**
     * Implemented by the host to handle a tap on a delete icon.
     */
    public interface ItemDeleteListener{
        void onItemDelete(BanklCardEntity banklCardEntity, int position);
    }

}
