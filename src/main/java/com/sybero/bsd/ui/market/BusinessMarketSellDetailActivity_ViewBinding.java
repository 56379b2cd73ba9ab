/*
 * Maps nineteen views of BusinessMarketSellDetailActivity onto its fields: the title bar, payment
 * time, buyer and seller details, the product line, the money totals and the order actions. No
 * click listeners are attached here, not even to back, so the binding holds only the target
 * reference. unbind nulls every field and the target in one pass and may be called only once.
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

/**
 * Binds each view of BusinessMarketSellDetailActivity to its field by id, and clears them all
 * again in unbind().
 */
public class BusinessMarketSellDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a null here means the bindings were already cleared.
   */
  private BusinessMarketSellDetailActivity target;

  /**
   * Uses the decor view as source, so any id in the activity's window can be found, including
   * views outside the content layout.
   */
  @UiThread
  public BusinessMarketSellDetailActivity_ViewBinding(BusinessMarketSellDetailActivity target) {
    // Looks the views up in the window's decor view, so it runs after setContentView().
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup names its field in the message, so a missing or wrong-typed view reports exactly
   * which one.
   */
  @UiThread
  public BusinessMarketSellDetailActivity_ViewBinding(BusinessMarketSellDetailActivity target, View source) {
    this.target = target;

    // Every view is required: a missing id or a wrong view type throws here, naming the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // back must be an ImageView; it is only bound here, and no handler is set on it.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.cancelOrd = Utils.findRequiredViewAsType(source, R.id.cancel_ord, "field 'cancelOrd'", TextView.class);
    target.payTime = Utils.findRequiredViewAsType(source, R.id.pay_time, "field 'payTime'", TextView.class);
    // payTimeLine must be a LinearLayout, unlike the TextViews around it, or the cast fails naming
    // payTimeLine.
    target.payTimeLine = Utils.findRequiredViewAsType(source, R.id.pay_time_line, "field 'payTimeLine'", LinearLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.people = Utils.findRequiredViewAsType(source, R.id.people, "field 'people'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.sellPeople = Utils.findRequiredViewAsType(source, R.id.sell_people, "field 'sellPeople'", TextView.class);
    target.productImg = Utils.findRequiredViewAsType(source, R.id.product_img, "field 'productImg'", ImageView.class);
    target.productTitle = Utils.findRequiredViewAsType(source, R.id.product_title, "field 'productTitle'", TextView.class);
    target.productMoney = Utils.findRequiredViewAsType(source, R.id.product_money, "field 'productMoney'", TextView.class);
    target.productCount = Utils.findRequiredViewAsType(source, R.id.product_count, "field 'productCount'", TextView.class);
    target.totalMoney = Utils.findRequiredViewAsType(source, R.id.total_money, "field 'totalMoney'", TextView.class);
    target.expressMoney = Utils.findRequiredViewAsType(source, R.id.express_money, "field 'expressMoney'", TextView.class);
    target.ordAllMoney = Utils.findRequiredViewAsType(source, R.id.ord_all_money, "field 'ordAllMoney'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.deleteOrd = Utils.findRequiredViewAsType(source, R.id.delete_ord, "field 'deleteOrd'", TextView.class);
    target.payMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'payMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessMarketSellDetailActivity target = this.target;
    // Throws on a second unbind, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field in the same order they were bound, so the activity drops all nineteen
    // view references.
    target.title = null;
    target.back = null;
    target.cancelOrd = null;
    target.payTime = null;
    target.payTimeLine = null;
    target.address = null;
    target.people = null;
    target.phone = null;
    target.sellPeople = null;
    target.productImg = null;
    target.productTitle = null;
    target.productMoney = null;
    target.productCount = null;
    target.totalMoney = null;
    target.expressMoney = null;
    target.ordAllMoney = null;
    target.createTime = null;
    target.deleteOrd = null;
    target.payMoney = null;
  }
}
