package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayListAdapter
        extends RecyclerView.Adapter<PayListAdapter.ViewHolder> {
    public Context mContext;
    /**
     * Selection state is static, so every instance shares it, and the constructor resets it. The
     * constructor grows it to at least the number of cards, so every position can be bound.
     */
    private static Boolean[] checkList = new Boolean[5];
    /**
     * Preselects the first card only on the first bind of position 0 after construction, so a
     * later rebind doesn't override the user's choice.
     */
    private static Boolean fristCheck = false;
    public ItemChooseListener itemChooseListener;
    private JSONArray data;
    private JSONObject content = null;

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param data JSONArray containing the bank cards to populate views to be used
     *             by RecyclerView.
     */
    public PayListAdapter(Context context, ItemChooseListener itemChooseListener,
                          JSONArray data) {
        mContext = context;
        this.itemChooseListener = itemChooseListener;
        this.data = data;
        checkList = new Boolean[Math.max(checkList.length, data.length())];
        clearList();
        fristCheck = false;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PayListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                        int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.llyt_activity_pay_bank_card, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 final int position) {
        if (!fristCheck && position == 0) {
            checkList[0] = true;
            fristCheck = true;
        }
        if (checkList[position]) {
            holder.iv_ischoose.setVisibility(View.VISIBLE);
        } else {
            holder.iv_ischoose.setVisibility(View.GONE);
        }
        // content is a field shared by all rows and holds the object of the row bound last.
        try {
            content = data.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Keep this row's card for the click, the shared field changes with every bind
        final JSONObject itemContent = content;
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Single choice: clear every slot, mark this one, then report this card's id.
                clearList();
                checkList[position] = true;
                itemChooseListener.onItemChoose(itemContent.optString("id"));
            }
        });
        // 显示银行名字
        String card = content.optString("cardAbbreNo");
        // Shows the bank name with the last four characters of cardAbbreNo, e.g. "6222****1234"
        // gives "(1234)". cardAbbreNo must have at least four characters.
        String bankNameAndCard = content.optString("bankName") + "(" + card.substring(card.length() - 4, card.length()) + ")";
        holder.tv_bank_card_name.setText(bankNameAndCard);
        // 设置不同的背景颜色
        if (position % 2 == 0){
            holder.item_layout.setBackgroundColor(Color.parseColor("#FFECC5"));
        } else {
            holder.item_layout.setBackgroundColor(Color.parseColor("#FFF0CD"));
        }
        // 设置图片
        String bankCode = content.optString("bankCode");
        // Only these five codes get a logo, and the comparison is case-sensitive.
        if (bankCode.equals("CMB")){
            holder.iv_bank_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pay_card_cmb));
        } else if(bankCode.equals("BOC")){
            holder.iv_bank_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pay_card_boc));
        } else if(bankCode.equals("CCB")){
            holder.iv_bank_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pay_card_ccb));
        } else if(bankCode.equals("ABOC")){
            holder.iv_bank_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pay_card_aboc));
        } else if(bankCode.equals("ICBC")){
            holder.iv_bank_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pay_card_icbc));
        }
    }

    private void clearList() {
        for (int i = 0; i < checkList.length; i++) {
            checkList[i] = false;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return data.length();
    }

    /**
     * Provide a reference to the views for each data item.
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     *
     * @see RecyclerView.Adapter
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_layout;
        private ImageView iv_ischoose;
        private TextView tv_bank_card_name;
        private ImageView iv_bank_pic;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            item_layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            iv_ischoose = (ImageView) itemView.findViewById(R.id.iv_ischoose);
            tv_bank_card_name = (TextView) itemView.findViewById(R.id.tv_bank_card_name);
            iv_bank_pic = (ImageView) itemView.findViewById(R.id.iv_bank_pic);
            this.itemView = itemView;
        }
    }

    /**
     * Receives the card's id field, or an empty string when the card has none, since optString is
     * used.
     */
    public interface ItemChooseListener {
        void onItemChoose(String cardId);
    }
}
