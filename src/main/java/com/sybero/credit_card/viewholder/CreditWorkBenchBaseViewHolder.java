/*
 * Binds one credit-card application JSONObject to a workbench row and decides what a tap on it
 * does. updateData sets the divider and alternating background, picks the amount, reformats
 * createTime and maps the state code to a label. It then reads two flags. auditPermission shows a
 * red badge. grabPermission replaces the state label with a tag image and sends taps to robBill
 * instead of startTypeAct. The constructor's Context must be a CreditWorkbenchActivity, because
 * the click handler casts to it.
 */
package com.sybero.credit_card.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.credit_card.factory.RecycleViewHolderCreditFactory;
import com.sybero.credit_card.ui.CreditWorkbenchActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CreditWorkBenchBaseViewHolder extends RecycleViewHolderCreditFactory.AbstractRecyleViewHolder<JSONObject> {
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    private TextView loanType, loanMoney, loanTime, loanStates, loanName;
    private ImageView ivRedButton;
    private ImageView ivTag;
    private RelativeLayout item_layout;
    private View line_show;
    private View itemView;
    private Context ctx;

    public CreditWorkBenchBaseViewHolder(Context ctx, View itemView) {
        super(itemView);
        loanType = (TextView) itemView.findViewById(R.id.loan_type);
        loanMoney = (TextView) itemView.findViewById(R.id.loan_money);
        loanTime = (TextView) itemView.findViewById(R.id.loan_time);
        loanStates = (TextView) itemView.findViewById(R.id.loan_states);
        loanName = (TextView) itemView.findViewById(R.id.loan_name);
        ivRedButton = (ImageView) itemView.findViewById(R.id.iv_red_button);
        ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
        item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        line_show = itemView.findViewById(R.id.line_show);
        this.ctx = ctx;
        this.itemView = itemView;
    }

    @Override
    public void updateData(final JSONObject content, final int position) {
        if (position == 0) {
            line_show.setVisibility(View.GONE);
        } else {
            line_show.setVisibility(View.VISIBLE);
        }
        // Even positions use #FFECC5 and odd ones #FFF0CD, which gives alternating row shading.
        // For example, position 2 is even and gets #FFECC5.
        if (position % 2 == 0) {
            item_layout.setBackgroundColor(Color.parseColor("#FFECC5"));
        } else {
            item_layout.setBackgroundColor(Color.parseColor("#FFF0CD"));
        }
        loanType.setText(content.optString("cardType"));
        // A non-zero numeric creditAmount takes priority; "0" falls back to applyQuota. If neither
        // applies, the amount text is cleared.
        if (CommonUtils.isNotBlank(content.optString("creditAmount")) && CommonUtils.isNumber(content.optString("creditAmount")) && 0.0 != Double.parseDouble(content.optString("creditAmount"))) {
            loanMoney.setText(content.optString("creditAmount") + "万");
        } else if (CommonUtils.isNotBlank(content.optString("applyQuota"))) {
            loanMoney.setText(content.optString("applyQuota") + "万");
        } else {
            loanMoney.setText("");
        }
        String time = content.optString("createTime");
        // A createTime that sdf cannot parse leaves only the label prefix, because the catch
        // resets time to an empty string.
        try {
            Date date = sdf.parse(time);
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            time = "";
        }
        loanTime.setText("申请时间：" + time);
        // Text colour is set only for the listed states. A blank or unlisted state changes the
        // text only, so the label keeps whatever colour the view already had.
        if (CommonUtils.isNotBlank(content.optString("state"))) {
            switch (content.optString("state")) {
                case "1":
                    loanStates.setText("客户经理审核");
                    loanStates.setTextColor(Color.parseColor("#24a7c8"));
                    break;
                case "2":
                    loanStates.setText("行长审核");
                    loanStates.setTextColor(Color.parseColor("#24a7c8"));
                    break;
                case "40":
                    loanStates.setText("已完成");
                    loanStates.setTextColor(Color.parseColor("#749560"));
                    break;
                case "50":
                    loanStates.setText("不通过");
                    loanStates.setTextColor(Color.parseColor("#ff4141"));
                    break;
                case "0":
                    loanStates.setText("待处理");
                    loanStates.setTextColor(Color.parseColor("#ff4141"));
                    break;
                // An unlisted or blank state clears the label.
                default:
                    loanStates.setText("");
                    break;
            }
        } else {
            loanStates.setText("");
        }
        loanName.setText("" + content.optString("applyUserName"));
        // Only the exact string "true" grants grab permission. optString also yields "true" for a
        // JSON boolean true, while a missing key yields an empty string and the tap goes to
        // startTypeAct.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(content.optString("grabPermission"))) {
                    ((CreditWorkbenchActivity) ctx).robBill(1, content);
                } else {
                    ((CreditWorkbenchActivity) ctx).startTypeAct(content);
                }
            }
        });
        // INVISIBLE, unlike GONE, keeps the badge's space, so the layout does not shift between
        // rows with and without audit permission.
        if ("true".equals(content.optString("auditPermission"))) {
            ivRedButton.setVisibility(View.VISIBLE);
        } else {
            ivRedButton.setVisibility(View.INVISIBLE);
        }

        // Both branches set the visibility of the tag and the state label, so a reused holder
        // never shows both. A grabbable row shows only the tag image, which ImageLoader loads from
        // a drawable URI.
        if ("true".equals(content.optString("grabPermission"))) {
            ivTag.setVisibility(View.VISIBLE);
            loanStates.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("drawable://2130837812", ivTag);
        } else {
            loanStates.setVisibility(View.VISIBLE);
            ivTag.setVisibility(View.GONE);
        }
    }
}
