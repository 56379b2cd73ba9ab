/*
 * Lists service options by name, and on each bind gives the row one of four click listeners,
 * chosen from the model's options, isOuterLink flag, product and typeId. Every listener reads the
 * model again from mDatas, at the position captured at bind time. The typeId listener parses the
 * id once more, requires MainApplication.checkLoginAndNameLoan for types 1 to 5, and passes the
 * product's fields to the chosen detail screen. checkId is the gate that decides whether a row
 * gets that listener at all.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.CustomerDetailActivity;
import com.sybero.bsd.ui.activities.serve.CustomerLawDetailActivity;
import com.sybero.bsd.ui.activities.serve.CustomerServiceLowerActivity;
import com.sybero.bsd.ui.activities.serve.RecruitServiceActivity;
import com.sybero.bsd.ui.activities.serve.ServiceOnLineDetailActivity;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.model.ServiceOptionModel;

import java.util.List;

/**
 * Service entries. The first matching rule picks the click target: sub-options, then an outer
 * link, then a typeId of 1 to 6 with a product, else a coming-soon toast.
 */
public class ServerItemFgAdapter extends RecyclerView.Adapter<ServerItemFgAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Read directly by size and index, so it must not be null.
     */
    private List<ServiceOptionModel> mDatas;

    public ServerItemFgAdapter(Context context, List<ServiceOptionModel> datas) {
        this.mContext = context;
        this.mDatas = datas;

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String name = mDatas.get(position).getName();
        holder.tagview_title.setText(name);
        // Options win over every other field: a row with any option opens the lower service list
        // even when it also has an outer link or a valid typeId.
        if(mDatas.get(position).getOption() !=null && mDatas.get(position).getOption().size() >0){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CustomerServiceLowerActivity.class);
                    // A product's jumpUrl is sent as the id; an entry without a product sends none.
                    if (mDatas.get(position).getProduct() != null) {
                        intent.putExtra("id", mDatas.get(position).getProduct().getJumpUrl());
                    }
                    intent.putExtra("title", mDatas.get(position).getName());
                    // The options are passed as Gson JSON, for CustomerServiceLowerActivity to
                    // parse back.
                    intent.putExtra("data", new Gson().toJson(mDatas.get(position).getOption()).toString());
                    mContext.startActivity(intent);
                }
            });
        }else if("true".equals(mDatas.get(position).getIsOuterLink())
                && mDatas.get(position).getProduct() != null
                && mDatas.get(position).getProduct().getJumpUrl() != null
                && mDatas.get(position).getProduct().getJumpUrl().length() != 0
                ){
            // Reached only when isOuterLink is exactly "true" and the product has a non-empty
            // jumpUrl; a null product or a null or empty url falls through to the typeId rule.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ServiceOnLineDetailActivity.class);
                    intent.putExtra("id", mDatas.get(position).getProduct().getJumpUrl());
                    intent.putExtra("title", mDatas.get(position).getName());
                    mContext.startActivity(intent);
                }
            });
        } else if(checkId(mDatas.get(position).getTypeId()) && mDatas.get(position).getProduct() != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    int data = 0;
                    try {
                        // checkId has already accepted the id at bind time, so this parse succeeds
                        // there; if it fails, the click does nothing.
                        data = Integer.valueOf(mDatas.get(position).getTypeId());
                    }catch (Exception e){
                        return;
                    }

                    switch (data) {
                        case 1:
                            // When the check fails the click just returns and starts no screen.
                            if(MainApplication.checkLoginAndNameLoan()){
                                intent = new Intent(mContext, CustomerLawDetailActivity.class);
                            }else {
                                return;
                            }

                            break;
                        // Types 2 to 5 all open CustomerDetailActivity; the "type" extra below is
                        // what tells them apart.
                        case 2:
                            if(MainApplication.checkLoginAndNameLoan()){
                                intent = new Intent(mContext, CustomerDetailActivity.class);
                            }else {
                                return;
                            }

                            break;
                        case 3:
                            if(MainApplication.checkLoginAndNameLoan()){
                                intent = new Intent(mContext, CustomerDetailActivity.class);
                            }else {
                                return;
                            }

                            break;
                        case 4:
                            if(MainApplication.checkLoginAndNameLoan()){
                                intent = new Intent(mContext, CustomerDetailActivity.class);
                            }else {
                                return;
                            }

                            break;
                        case 5:
                            if(MainApplication.checkLoginAndNameLoan()){
                                intent = new Intent(mContext, CustomerDetailActivity.class);
                            }else {
                                return;
                            }

                            break;
                        case 6:
                            // Type 6 opens the recruit screen with no login check.
                            intent = new Intent(mContext, RecruitServiceActivity.class);
                            break;
                    }
                    // intent stays null only when the switch matches no case, which checkId
                    // already rules out for ids 1 to 6.
                    if (intent != null) {
                        intent.putExtra("name", mDatas.get(position).getName());
                        intent.putExtra("desc", mDatas.get(position).getProduct().getDesc());
                        intent.putExtra("id", mDatas.get(position).getProduct().getProductId());
                        // The type goes on as the original string, not as the parsed number.
                        intent.putExtra("type", mDatas.get(position).getTypeId());
                        intent.putExtra("company", mDatas.get(position).getProduct().getCompany());
                        mContext.startActivity(intent);
                    }
                }
            });
        }else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows that match no earlier rule show a short toast and open nothing.
                    ToastUtils.showShortToast("功能即将上线，敬请期待！");
                }
            });
        }

    }



    /**
     * Accepts only a single character that parses to 1 to 6, e.g. "3" gives true, "7" gives false,
     * "a" throws and gives false, and null gives false.
     */
    private boolean checkId(String typeId) {

        // The length test rejects "06" and "12" before parsing, even though "06" would parse to 6.
        if(null == typeId || 1!= typeId.length()){
            return false;
        }
        try {
            int data = Integer.valueOf(typeId);
            if(data < 1 || data > 6){
                return false;
            }else {
                return true;
            }
        }catch (Exception e){
            return false;
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_server_item_fg, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tagview_title;

        /**
         * Assigned the same view that the base holder already holds as its itemView, which this
         * field hides.
         */
        private View itemView;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;

            tagview_title = (TextView) view.findViewById(R.id.tagview_title);
        }
    }


}
