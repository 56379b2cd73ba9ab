/*
 * Binds one sales-order JSON object into a recycled card row, in the same way as the buy-side
 * holder: order code, a coloured status label, the first product image, title, quantity and price.
 * The status value picks which of the bottom-bar buttons are visible, and the mapping differs from
 * the buy side. On each bind, click listeners pass the whole JSON object to the hosting sell-order
 * list activity for delete, cancel, pay or detail.
 */
package com.sybero.bsd.widget.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.market.BusinessMarketOrderListSellOverActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketHasSellViewHolder extends RecycleViewHolderFactory.AbstractRecyleViewHolder<JSONObject> {

    private Context context;

    private TextView no;
    private TextView status;
    private ImageView img;
    private TextView title;
    private TextView count;
    private TextView money;
    private TextView cancelOrd;
    private TextView deleteOrd;
    private TextView payMoney;
    private LinearLayout bottomLine;

    private CardView mainLine;

    /**
     * The context must be a BusinessMarketOrderListSellOverActivity, since each click listener
     * casts it to that type.
     */
    public BusinessMarketHasSellViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        no = itemView.findViewById(R.id.no);
        status = itemView.findViewById(R.id.status);
        title = itemView.findViewById(R.id.title);
        count = itemView.findViewById(R.id.count);
        money = itemView.findViewById(R.id.money);
        cancelOrd = itemView.findViewById(R.id.cancel_ord);
        deleteOrd = itemView.findViewById(R.id.delete_ord);
        payMoney = itemView.findViewById(R.id.pay_money);
        img = itemView.findViewById(R.id.img);
        mainLine = itemView.findViewById(R.id.main_line);
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }

    @Override
    public void updateData(final JSONObject content, int position) {
        no.setText(content.optString("orderCode"));
        // A missing status reads as an empty string, which takes the blank branch: it is labelled
        // closed and the bottom bar is hidden.
        String statusV = content.optString("status");
        if (CommonUtils.isBlank(statusV)) {
            status.setText("已关闭");
            status.setTextColor(Color.parseColor("#999999"));
            bottomLine.setVisibility(View.GONE);
        } else {
            // For status "7" the pay button is marked visible but its bottom bar is hidden, so no
            // action shows. Status "8" shows the bar with pay. Any other value shows delete under
            // a closed label.
            switch (statusV) {
                case "7": {
                    status.setText("待付款");
                    status.setTextColor(Color.parseColor("#f92e25"));
                    bottomLine.setVisibility(View.GONE);
                    cancelOrd.setVisibility(View.GONE);
                    payMoney.setVisibility(View.VISIBLE);
                    deleteOrd.setVisibility(View.GONE);
                    break;
                }
                case "8": {
                    status.setText("待发货");
                    status.setTextColor(Color.parseColor("#759560"));
                    bottomLine.setVisibility(View.VISIBLE);
                    cancelOrd.setVisibility(View.GONE);
                    payMoney.setVisibility(View.VISIBLE);
                    deleteOrd.setVisibility(View.GONE);
                    break;
                }
                default: {
                    status.setText("已关闭");
                    status.setTextColor(Color.parseColor("#999999"));
                    bottomLine.setVisibility(View.VISIBLE);
                    cancelOrd.setVisibility(View.GONE);
                    payMoney.setVisibility(View.GONE);
                    deleteOrd.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        try {
            // A missing or non-object marketProduct throws, and the catch only logs. The image and
            // title then keep the values from the previous bind of this row.
            JSONObject markProDe = content.getJSONObject("marketProduct");
            String imgUrl = markProDe.optString("img");
            if (CommonUtils.isNotBlank(imgUrl)) {
                // Only the first of the comma-separated image URLs is loaded. A value of just ","
                // splits to zero elements, which the length check guards against.
                String[] imgUrlar = imgUrl.split(",");
                if (imgUrlar.length >= 1) {
                    ImageLoader.getInstance().displayImage(imgUrlar[0], img);
                }
            } else {
                // Passing an empty URI lets the loader clear the image left by whichever order
                // this view showed before.
                ImageLoader.getInstance().displayImage("", img);
            }

            title.setText(markProDe.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The quantity becomes, e.g., "x5" for "5". Blank quantity or price leaves the old text in
        // place.
        String countV = content.optString("intentAmount");
        if (CommonUtils.isNotBlank(countV)) {
            count.setText("x" + countV);
        }
        String price = content.optString("intentPrice");
        if (CommonUtils.isNotBlank(price)) {
            money.setText(price);
        }

        // The listeners are re-created on each bind so that each click refers to the order
        // currently shown.
        deleteOrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BusinessMarketOrderListSellOverActivity) context).deleteOrdRequest(content);
            }
        });
        cancelOrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BusinessMarketOrderListSellOverActivity) context).cancelOrderRequest(content);
            }
        });
        payMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BusinessMarketOrderListSellOverActivity) context).payRequest(content);
            }
        });
        mainLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BusinessMarketOrderListSellOverActivity) context).lookDetail(content);
            }
        });
    }
}
