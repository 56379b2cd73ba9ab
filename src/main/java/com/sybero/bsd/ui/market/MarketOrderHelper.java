/*
 * Maps an integer market-order status code to what an order row shows: a text label, a text color,
 * an operate-bar layout and the button IDs in that bar, plus a check for refund codes. Every
 * method is a stateless static switch. Labels, layouts and buttons depend on whether the viewer is
 * the buyer, and layouts and buttons also on isSelf. Color and the refund check use the code
 * alone. getOperateLayoutByCode and getOperateViewsByCode branch on the same status cases for each
 * role, so calling both with one order's arguments gives a layout and its button list for that
 * order.
 */
package com.sybero.bsd.ui.market;

import android.content.Context;

import com.sybero.bsd.R;

public class MarketOrderHelper {
    /**
     * 根据状态获取文字描述
     */
    public static String getStatusByCode(boolean isBuyer, int status) {
        // Fallback for any code the chosen role's switch does not list; for example, 0 or 13
        // returns it in both roles.
        String statusStr = "N/A";
        // Buyer and seller wordings differ for codes 1, 2, 4/8, 6 and 9/11, while codes 3, 5/12,
        // 7, 10 and 90–94 give the same label in both branches.
        if (isBuyer) {
            switch (status) {
                case 1:
                    statusStr = "待确认";
                    break;
                case 2:
                    statusStr = "待付款";
                    break;
                case 3:
                    statusStr = "待发货";
                    break;
                // Codes 4 and 8 share one label, as do 5/12 and 9/11, so the label alone cannot
                // tell these codes apart; isRefund does separate 4 (false) from 8 (true).
                case 4:
                case 8:
                    statusStr = "等待卖家退款确认";
                    break;
                case 5:
                case 12:
                    statusStr = "退款完成";
                    break;
                case 6:
                    statusStr = "待收货";
                    break;
                case 7:
                    statusStr = "已完成";
                    break;
                case 9:
                case 11:
                    statusStr = "正在退款";
                    break;
                case 10:
                    statusStr = "卖家拒绝退款";
                    break;
                // Codes 90 through 94 all collapse to one label, and the other methods also treat
                // this range as one group.
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                    statusStr = "已关闭";
                    break;
            }
        } else {
            switch (status) {
                case 1:
                    statusStr = "等待买家确认";
                    break;
                case 2:
                    statusStr = "等待买家付款";
                    break;
                case 3:
                    statusStr = "待发货";
                    break;
                case 4:
                case 8:
                    statusStr = "买家申请退款";
                    break;
                case 5:
                case 12:
                    statusStr = "退款完成";
                    break;
                case 6:
                    statusStr = "等待买家收货";
                    break;
                case 7:
                    statusStr = "已完成";
                    break;
                case 9:
                case 11:
                    statusStr = "正在退款中";
                    break;
                case 10:
                    statusStr = "卖家拒绝退款";
                    break;
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                    statusStr = "已关闭";
                    break;
            }
        }
        return statusStr;
    }

    /**
     * 根据状态获取对应颜色
     */
    public static int getStatusTextColorByCode(Context context, int status) {
        // Every branch overwrites this because the switch has a default, so -1 is never returned.
        int color = -1;
        // The role is not considered here, unlike in the label method; for example, code 8 gets
        // the special operate color whether the viewer is buyer or seller.
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
                color = context.getResources().getColor(R.color.cl_market_operate_special);
                break;
            case 4:
            case 5:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
                color = context.getResources().getColor(R.color.cl_market_selected);
                break;
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
                color = context.getResources().getColor(R.color.cl_text_disable);
                break;
            // Unknown codes, including those that getStatusByCode labels with its fallback, get
            // the plain text color.
            default:
                color = context.getResources().getColor(R.color.cl_text);
                break;
        }
        return color;
    }

    /**
     * 根据状态获取操作栏布局
     */
    public static int getOperateLayoutByCode(boolean isBuyer, boolean isSelf, int status) {
        // Both switches have a default, so this initial value is always replaced; unknown codes
        // end up with the detail layout.
        int layout = R.layout.layout_market_order_operate_receipt;
        if (isBuyer) {
            switch (status) {
                case 1:
                    layout = R.layout.layout_market_order_operate_confirm;
                    break;
                case 2:
                    layout = R.layout.layout_market_order_operate_pay;
                    break;
                case 3:
                case 7:
                    layout = R.layout.layout_market_order_operate_apply_refund;
                    break;
                case 6:
                    layout = R.layout.layout_market_order_operate_receipt;
                    break;
                case 9:
                    layout = R.layout.layout_market_order_operate_fill_logistics;
                    break;
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                    layout = R.layout.layout_market_order_operate_delete;
                    break;
                default:
                    layout = R.layout.layout_market_order_operate_detail;
                    break;
            }
        } else {
            switch (status) {
                case 1:
                    layout = R.layout.layout_market_order_operate_cancel_confirm;
                    break;
                case 3:
                    // isSelf matters only in this seller case 3, where it picks the sale-order
                    // deliver layout over the buy-order one; the buyer branch ignores it.
                    layout = isSelf ? R.layout.layout_market_sale_order_operate_deliver : R.layout.layout_market_buy_order_operate_deliver;
                    break;
                case 4:
                case 8:
                    layout = R.layout.layout_market_order_operate_confirm_refund;
                    break;
                // Seller code 11 reuses the receipt layout that buyer code 6 uses, and its buttons
                // below match that layout.
                case 11:
                    layout = R.layout.layout_market_order_operate_receipt;
                    break;
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                    layout = R.layout.layout_market_order_operate_delete;
                    break;
                default:
                    layout = R.layout.layout_market_order_operate_detail;
                    break;
            }
        }
        return layout;
    }

    /**
     * 根据状态获取操作栏按钮
     */
    public static int[] getOperateViewsByCode(boolean isBuyer, boolean isSelf, int status) {
        // The empty array means no buttons, and it survives only for buyer code 1 with isSelf
        // true; every other path assigns a non-empty list, and all of them end with btn_detail
        // except buyer code 1.
        int[] views = new int[0];
        if (isBuyer) {
            switch (status) {
                case 1:
                    // For buyer code 1, isSelf removes both buttons, yet the layout method ignores
                    // isSelf and still returns the confirm layout for this code.
                    views = isSelf ? new int[0] : new int[]{R.id.btn_refuse, R.id.btn_confirm };
                    break;
                case 2:
                    views = new int[]{R.id.btn_cancel, R.id.btn_pay,R.id.btn_detail};
                    break;
                case 3:
                case 7:
                    views = new int[]{R.id.btn_apply_refund,R.id.btn_detail};
                    break;
                case 6:
                    views = new int[]{R.id.btn_confirm_receipt,R.id.btn_detail};
                    break;
                case 9:
                    views = new int[]{R.id.btn_fill_logistics,R.id.btn_detail};
                    break;
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                    views = new int[]{R.id.btn_delete,R.id.btn_detail};
                    break;
                default:
                    views = new int[]{R.id.btn_detail};
                    break;
            }
        } else {
            switch (status) {
                case 1:
                    views = new int[]{R.id.btn_cancel_confirm,R.id.btn_detail};
                    break;
                case 3:
                    // For seller code 3, isSelf puts btn_modify in front of deliver and detail,
                    // which pairs with the sale-order deliver layout chosen for the same case.
                    views = isSelf ? new int[]{R.id.btn_modify, R.id.btn_deliver,R.id.btn_detail} : new int[]{R.id.btn_deliver,R.id.btn_detail};
                    break;
                case 4:
                case 8:
                    views = new int[]{R.id.btn_refuse_refund, R.id.btn_confirm_refund,R.id.btn_detail};
                    break;
                case 11:
                    views = new int[]{R.id.btn_confirm_receipt,R.id.btn_detail};
                    break;
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                    views = new int[]{R.id.btn_delete,R.id.btn_detail};
                    break;
                default:
                    views = new int[]{R.id.btn_detail};
                    break;
            }
        }
        return views;
    }

    /**
     * 判断是否已经申请退款
     */
    public static boolean isRefund(int status) {
        // True for 5 and 8 through 12, and false for everything else, including 4, 6 and 7; for
        // example, isRefund(4) is false although 4 shares its label with 8, and isRefund(9) is
        // true.
        return status == 5 || status == 8 || status == 9 || status == 10 || status == 11 || status == 12;
    }
}
