/*
 * Shows service options as icon-and-name items and decides what tapping each one does. An option
 * flagged as an outer link with a non-empty jump URL opens ServiceOnLineDetailActivity. Otherwise,
 * an option with a product and a type id from 1 to 6 is routed through a switch to one of three
 * screens, most of them behind a login check. Anything else gets a not-yet-available label and no
 * click action. The height passed in sets both the square item box and the icon, which is two
 * thirds of it.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.CustomerDetailActivity;
import com.sybero.bsd.ui.activities.serve.CustomerLawDetailActivity;
import com.sybero.bsd.ui.activities.serve.RecruitServiceActivity;
import com.sybero.bsd.ui.activities.serve.ServiceOnLineDetailActivity;
import com.sybero.bsd.widget.model.ServiceOptionModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerMainListAdapter extends RecyclerView.Adapter<CustomerMainListAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with the caller's list and keeps the reference, so the
     * caller's later edits appear after a notify call.
     */
    private List<ServiceOptionModel> serviceOptionModels = new ArrayList<>();
    private Context context;
    /**
     * Side length in pixels of each square item box; the icon is sized from it.
     */
    private int height;

    public CustomerMainListAdapter(Context context, List<ServiceOptionModel> serviceOptionModels,
                                   int height) {
        this.context = context;
        this.serviceOptionModels = serviceOptionModels;
        this.height = height;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_service_product_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ServiceOptionModel serviceOptionModel = serviceOptionModels.get(position);
        holder.tvName.setText(serviceOptionModel.getName());
        ImageLoader.getInstance().displayImage(serviceOptionModel.getIcon(), holder.ivPic);

        // This check runs first and returns early, so an option with a usable jump URL and also a
        // valid type id still opens the online detail page. The flag must be exactly "true";
        // "TRUE" or null fall through to the type-id check.
        if ("true".equals(serviceOptionModel.getIsOuterLink()) &&
                serviceOptionModel.getProduct() != null &&
                serviceOptionModel.getProduct().getJumpUrl() != null &&
                serviceOptionModel.getProduct().getJumpUrl().length() != 0) {
            // Clears any label a recycled holder kept from an option that showed the not-available
            // text.
            holder.isNotPrepare.setText("");
            holder.llCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ServiceOnLineDetailActivity.class);
                    // The jump URL travels under the "id" key.
                    intent.putExtra("id", serviceOptionModel.getProduct().getJumpUrl());
                    intent.putExtra("title", serviceOptionModel.getName());
                    context.startActivity(intent);
                }
            });
            return;
        }

        // checkId admits only "1" to "6". A null product sends the option to the not-available
        // branch even when its id is valid.
        if (checkId(serviceOptionModel.getTypeId()) && serviceOptionModel.getProduct() != null) {
            holder.isNotPrepare.setText("");
            holder.llCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    int data;
                    try {
                        // Parses the id again at click time. checkId has already limited it to a
                        // single digit from 1 to 6, so the catch only guards the parse.
                        data = Integer.valueOf(serviceOptionModel.getTypeId());
                    } catch (Exception e) {
                        return;
                    }
                    // Types 1 to 5 build an intent only when
                    // MainApplication.checkLoginAndNameLoan() returns true; otherwise intent stays
                    // null. Type 6 opens the recruit screen without that check. Types 2 to 5 all
                    // open the same customer detail screen.
                    switch (data) {
                        case 1:
                            if (MainApplication.checkLoginAndNameLoan()) {
                                intent = new Intent(context, CustomerLawDetailActivity.class);
                            }
                            break;
                        case 2:
                            if (MainApplication.checkLoginAndNameLoan()) {
                                intent = new Intent(context, CustomerDetailActivity.class);
                            }
                            break;
                        case 3:
                            if(MainApplication.checkLoginAndNameLoan()) {
                                intent = new Intent(context, CustomerDetailActivity.class);
                            }
                            break;
                        case 4:
                            if(MainApplication.checkLoginAndNameLoan()) {
                                intent = new Intent(context, CustomerDetailActivity.class);
                            }
                            break;
                        case 5:
                            if(MainApplication.checkLoginAndNameLoan()) {
                                intent = new Intent(context, CustomerDetailActivity.class);
                            }
                            break;
                        case 6:
                            intent = new Intent(context, RecruitServiceActivity.class);
                            break;
                        default:
                            break;
                    }
                    // A null intent, from a failed check or an unmatched type, makes the tap do
                    // nothing here.
                    if (intent != null) {
                        intent.putExtra("name", serviceOptionModel.getName());
                        // The product is read at click time from the same model instance, and the
                        // branch condition checked at bind time that it was non-null.
                        intent.putExtra("desc", serviceOptionModel.getProduct().getDesc());
                        intent.putExtra("id", serviceOptionModel.getProduct().getProductId());
                        intent.putExtra("type", serviceOptionModel.getTypeId());
                        intent.putExtra("company", serviceOptionModel.getProduct().getCompany());
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // Holders are recycled, so clearing the listener stops a listener bound for an earlier
            // option from firing on this one.
            holder.llCheck.setOnClickListener(null);
            holder.isNotPrepare.setText("[即将上线]");
        }
    }

    /**
     * 判断typeid是否合理
     *
     * @return true:合法 false：不合法
     */
    private boolean checkId(String typeId) {
        if (typeId == null || typeId.length() != 1) {
            return false;
        }
        try {
            int data = Integer.valueOf(typeId);
            if (data >= 1 && data <= 6) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    @Override
    public int getItemCount() {
        return serviceOptionModels.size();
    }

    /**
     * Non-static inner class, so it can read the adapter's height while sizing its views.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPic;
        private TextView tvName;
        private TextView isNotPrepare;
        private LinearLayout llCheck;
        private LinearLayout llAdd;

        public MyViewHolder(View view) {
            super(view);
            ivPic = (ImageView) view.findViewById(R.id.item_img);
            tvName = (TextView) view.findViewById(R.id.item_desc);
            isNotPrepare = (TextView) view.findViewById(R.id.is_not_prepare);
            llCheck = (LinearLayout) view.findViewById(R.id.ll_check);
            llAdd = (LinearLayout) view.findViewById(R.id.ll_add);

            // Forces the item box to a square of height by height.
            ViewGroup.LayoutParams lp = llAdd.getLayoutParams();
            lp.height = height;
            lp.width = height;
            llAdd.setLayoutParams(lp);

            ViewGroup.LayoutParams lvPic = ivPic.getLayoutParams();
            // Integer arithmetic truncates: a height of 150 gives 100, and a height of 100 gives
            // 66, since 200/3 rounds down.
            lvPic.height = height * 2 / 3;
            lvPic.width = height * 2 / 3;
            ivPic.setLayoutParams(lvPic);
        }
    }
}
