/*
 * Binds one credit-card application, held as a JSONObject, to a row built through
 * RecycleViewHolderCreditFactory. updateData uses the position to set the divider and alternating
 * background, then picks the amount to show, reformats createTime and maps the state code to a
 * coloured label. It also wires two click handlers. Both handlers cast the Context passed to the
 * constructor to BusinessStatusActivity and call creditDoAction with the position and the JSON, so
 * this holder must be created from that activity. setAllBg switches the row's text between greyed
 * and normal colours.
 */
package com.sybero.credit_card.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.credit_card.factory.RecycleViewHolderCreditFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BusinessCreditCardBaseViewHolder extends RecycleViewHolderCreditFactory.AbstractRecyleViewHolder<JSONObject> {
    /**
     * Parses createTime in its compact yyyyMMddHHmmss form. One instance is kept per holder and
     * reused on every bind.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    private TextView loanType, loanMoney, loanTime, applyPeople, loanStates, loanName, cancelView, amountTitle;
    private RelativeLayout item_layout;
    private View line_show;
    private View itemView;
    private Context ctx;

    public BusinessCreditCardBaseViewHolder(Context ctx, View itemView) {
        super(itemView);
        loanType = (TextView) itemView.findViewById(R.id.loan_type);
        loanMoney = (TextView) itemView.findViewById(R.id.loan_money);
        loanTime = (TextView) itemView.findViewById(R.id.loan_time);
        applyPeople = (TextView) itemView.findViewById(R.id.apply_people);
        loanStates = (TextView) itemView.findViewById(R.id.loan_states);
        loanName = (TextView) itemView.findViewById(R.id.loan_name);
        item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        line_show = itemView.findViewById(R.id.line_show);
        amountTitle = (TextView) itemView.findViewById(R.id.amount_title);
        cancelView = (TextView) itemView.findViewById(R.id.cancel_order);
        this.ctx = ctx;
        this.itemView = itemView;
    }

    @Override
    public void updateData(final JSONObject content, final int position) {
        // Only the first row hides its separator line, so no line is drawn above the first entry.
        if (position == 0) {
            line_show.setVisibility(View.GONE);
        } else {
            line_show.setVisibility(View.VISIBLE);
        }
        // Even positions get the darker background and the matching cancel-button shape. For
        // example, position 3 is odd, so it gets #FFF0CD with round_gray_credit_bill.
        if (position % 2 == 0) {
            item_layout.setBackgroundColor(Color.parseColor("#FFECC5"));
            cancelView.setBackgroundResource(R.drawable.round_gray_credit_bill_two);
        } else {
            item_layout.setBackgroundColor(Color.parseColor("#FFF0CD"));
            cancelView.setBackgroundResource(R.drawable.round_gray_credit_bill);
        }
        loanType.setText(content.optString("cardType"));
        // A non-zero numeric creditAmount takes priority; "0" or "0.00" falls back to applyQuota.
        // If neither applies, the amount text is cleared.
        if (CommonUtils.isNotBlank(content.optString("creditAmount")) && CommonUtils.isNumber(content.optString("creditAmount")) && 0.0 != Double.parseDouble(content.optString("creditAmount"))) {
            // For example, a creditAmount of "12.5" is shown as "12.5万".
            loanMoney.setText(content.optString("creditAmount") + "万");
        } else if (CommonUtils.isNotBlank(content.optString("applyQuota"))) {
            loanMoney.setText(content.optString("applyQuota") + "万");
        } else {
            loanMoney.setText("");
        }
        String time = content.optString("createTime");
        // A createTime this formatter cannot parse throws ParseException. The catch then sets time
        // to an empty string, so the label shows only its prefix and not the raw value.
        try {
            Date date = sdf.parse(time);
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            time = "";
        }
        loanTime.setText("申请时间：" + time);
        // Only state "0" shows the cancel button, and only "30" greys the row text. A blank or
        // unlisted state shows no label, no cancel button and dark text.
        loanStates.setText("");
        // These resets, together with the label cleared just above, run before the switch because
        // the holder is reused for other rows. Without them, a row could keep a previous row's
        // label, cancel button or grey text.
        cancelView.setVisibility(View.GONE);
        setAllBg(false);
        if (CommonUtils.isNotBlank(content.optString("state"))) {
            switch (content.optString("state")) {
                case "1":
                    loanStates.setText("客户经理审核");
                    loanStates.setTextColor(Color.parseColor("#24a7c8"));
                    cancelView.setVisibility(View.GONE);
                    setAllBg(false);
                    break;
                case "2":
                    loanStates.setText("行长审核");
                    loanStates.setTextColor(Color.parseColor("#24a7c8"));
                    cancelView.setVisibility(View.GONE);
                    setAllBg(false);
                    break;
                case "40":
                    loanStates.setText("已完成");
                    loanStates.setTextColor(Color.parseColor("#749560"));
                    cancelView.setVisibility(View.GONE);
                    setAllBg(false);
                    break;
                case "50":
                    loanStates.setText("不通过");
                    loanStates.setTextColor(Color.parseColor("#ff4141"));
                    cancelView.setVisibility(View.GONE);
                    setAllBg(false);
                    break;
                case "0":
                    loanStates.setText("待处理");
                    loanStates.setTextColor(Color.parseColor("#ff4141"));
                    cancelView.setVisibility(View.VISIBLE);
                    setAllBg(false);
                    break;
                case "30":
                    loanStates.setText("已取消");
                    loanStates.setTextColor(Color.parseColor("#85878c"));
                    cancelView.setVisibility(View.GONE);
                    setAllBg(true);
                    break;
            }
        }
        loanName.setText("" + content.optString("applyUserName"));
        // Listeners are replaced on every bind so they capture this call's position and content.
        // Action 0 comes from the cancel button and action 1 from a tap on the whole row.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BusinessStatusActivity) ctx).creditDoAction(0, position, content);
            }
        });
        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BusinessStatusActivity) ctx).creditDoAction(1, position, content);
            }
        });
    }

    /**
     * Passing true greys the amount title, amount, applicant label, name and time. Passing false
     * restores the dark #333333 used for active rows. loanStates keeps the colour chosen in the
     * switch.
     */
    public void setAllBg(boolean allBg) {
        if (allBg) {
            amountTitle.setTextColor(Color.parseColor("#85878C"));
            loanMoney.setTextColor(Color.parseColor("#85878C"));
            applyPeople.setTextColor(Color.parseColor("#85878C"));
            loanName.setTextColor(Color.parseColor("#85878C"));
            loanTime.setTextColor(Color.parseColor("#85878C"));
        } else {
            amountTitle.setTextColor(Color.parseColor("#333333"));
            loanMoney.setTextColor(Color.parseColor("#333333"));
            applyPeople.setTextColor(Color.parseColor("#333333"));
            loanName.setTextColor(Color.parseColor("#333333"));
            loanTime.setTextColor(Color.parseColor("#333333"));
        }
    }
}
