/*
 * Fills each view field of MarketOrdersConfirmActivity by looking up its id, and clears those
 * fields again on unbind. The one-argument constructor searches from the activity window's decor
 * view and passes it to the two-argument constructor, which performs all the lookups. Each lookup
 * is made through findRequiredViewAsType, given the id, a field description for its error message
 * and the expected class. unbind nulls the stored target before clearing the fields, so a second
 * call hits the already-cleared check and throws.
 */
package com.sybero.bsd.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.ExpendRecyclerView;

public class MarketOrdersConfirmActivity_ViewBinding implements Unbinder {

    /**
     * Holds the activity between construction and unbind, and is null afterwards.
     */
    private MarketOrdersConfirmActivity target;

    @UiThread
    public MarketOrdersConfirmActivity_ViewBinding(MarketOrdersConfirmActivity target) {
        // The decor view is the root of the whole window, so every id in the activity layout can
        // be found from it.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public MarketOrdersConfirmActivity_ViewBinding(MarketOrdersConfirmActivity target,View sourceView){
        this.target = target;
        // The quoted field description names the field in the error raised when the id is missing
        // or the view has another type.
        target.backBtn = Utils.findRequiredViewAsType(sourceView,R.id.back,"field 'backBtn'",TextView.class);
        target.titleText = Utils.findRequiredViewAsType(sourceView,R.id.title,"field 'titleText'",TextView.class);
        target.addressText = Utils.findRequiredViewAsType(sourceView,R.id.address_tv,"field 'addressText'",TextView.class);
        target.nameText = Utils.findRequiredViewAsType(sourceView,R.id.name_tv,"field 'nameText'",TextView.class);
        target.mobileText = Utils.findRequiredViewAsType(sourceView,R.id.mobile_tv,"field 'mobileText'",TextView.class);

        target.editLocationBtn = Utils.findRequiredViewAsType(sourceView,R.id.edit_address_img,"field 'editLocationBtn'",ImageView.class);
        target.orderExRecycleView = Utils.findRequiredViewAsType(sourceView,R.id.order_erv,"field" +
                " 'orderExRecycleView'", ExpendRecyclerView.class);
        target.totalIntText = Utils.findRequiredViewAsType(sourceView,R.id.total_money_int,"field 'totalIntText'",TextView.class);
        target.totalDecimalText = Utils.findRequiredViewAsType(sourceView,R.id.total_money_decimal,"field 'totalDecimalText'",TextView.class);

        target.submitBtn = Utils.findRequiredViewAsType(sourceView,R.id.orders_submit_btn,"field 'submitBtn'",TextView.class);

        target.ordersConfirmContainer = Utils.findRequiredViewAsType(sourceView,R.id.order_confirm_ll,"field 'ordersConfirmContainer'", LinearLayout.class);
        target.ordersPayContainer = Utils.findRequiredViewAsType(sourceView,R.id.orders_pay_ll,"field 'ordersPayContainer'", LinearLayout.class);
        target.cancelPayImg = Utils.findRequiredViewAsType(sourceView,R.id.cancel_pay_img,"field 'cancelPayImg'", ImageView.class);
        target.payMoneyText = Utils.findRequiredViewAsType(sourceView,R.id.pay_money_tv,"field 'payMoneyText'", TextView.class);
        target.zhifubaoSelectImg = Utils.findRequiredViewAsType(sourceView,R.id.zhifubao_select_img,"field 'zhifubaoSelectImg'", ImageView.class);
        target.bankSelectImg = Utils.findRequiredViewAsType(sourceView,R.id.bank_select_img,"field 'bankSelectImg'", ImageView.class);
        target.payBtn = Utils.findRequiredViewAsType(sourceView,R.id.pay_btn,"field 'payBtn'", TextView.class);


    }


    @CallSuper
    @Override
    public void unbind() {
        // The target is copied into a local and then nulled before the fields are cleared, so the
        // already-cleared check catches any repeat call.
        MarketOrdersConfirmActivity targetTemp = target;
        if (targetTemp == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        targetTemp.backBtn = null;
        targetTemp.titleText = null;
        targetTemp.addressText = null;
        targetTemp.nameText = null;
        targetTemp.mobileText = null;

        targetTemp.editLocationBtn = null;
        targetTemp.orderExRecycleView = null;
        targetTemp.totalIntText = null;
        targetTemp.totalDecimalText = null;
        targetTemp.submitBtn = null;

        targetTemp.ordersConfirmContainer = null;

        targetTemp.ordersPayContainer = null;
        targetTemp.cancelPayImg = null;
        targetTemp.payMoneyText = null;
        targetTemp.zhifubaoSelectImg = null;
        targetTemp.bankSelectImg = null;
        targetTemp.payBtn = null;
    }
}
