/*
 * Looks up a fixed set of views by resource id and stores each one in a matching field of a
 * BusinessMarketRefundActivity, then lets them be released again. A constructor fills the fields
 * in one pass over a source view, and unbind sets the same fields back to null. The target
 * reference is the only state the two share. unbind empties it, so a binding can be released only
 * once, and only after a constructor has run.
 */
package com.sybero.bsd.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.view.TimeCountDownTextview;

public class BusinessMarketRefundActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It becomes null in unbind, which is how a second unbind is
   * detected.
   */
  private BusinessMarketRefundActivity target;

  @UiThread
  public BusinessMarketRefundActivity_ViewBinding(BusinessMarketRefundActivity target) {
    // Uses the window's decor view as the search root, so each id may sit anywhere in the
    // activity's view hierarchy. The activity's content view must already be set, or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessMarketRefundActivity_ViewBinding(BusinessMarketRefundActivity target,
      View source) {
    // Stored before the lookups. If a lookup throws, the target keeps the fields that were
    // assigned before it.
    this.target = target;

    // Each call finds the id under source, casts the view to the given class, and throws with the
    // quoted field name in its message when the view is absent or of another type. No call depends
    // on another, so their order does not matter.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.ordNo = Utils.findRequiredViewAsType(source, R.id.ord_no, "field 'ordNo'", TextView.class);
    target.topProductName = Utils.findRequiredViewAsType(source, R.id.top_product_name, "field 'topProductName'", TextView.class);
    target.topProductCount = Utils.findRequiredViewAsType(source, R.id.top_product_count, "field 'topProductCount'", TextView.class);
    target.topProductPrice = Utils.findRequiredViewAsType(source, R.id.top_product_price, "field 'topProductPrice'", TextView.class);
    target.wantCard = Utils.findRequiredViewAsType(source, R.id.want_card, "field 'wantCard'", CardView.class);
    target.topTip = Utils.findRequiredViewAsType(source, R.id.top_tip, "field 'topTip'", TextView.class);
    // This field takes the project's own countdown widget type, so the element with this id in the
    // layout must be an instance of that widget.
    target.topTimeValue = Utils.findRequiredViewAsType(source, R.id.top_time_value, "field 'topTimeValue'", TimeCountDownTextview.class);
    target.timeCard = Utils.findRequiredViewAsType(source, R.id.time_card, "field 'timeCard'", CardView.class);
    target.topMoneyValue = Utils.findRequiredViewAsType(source, R.id.top_money_value, "field 'topMoneyValue'", TextView.class);
    target.moneyCard = Utils.findRequiredViewAsType(source, R.id.money_card, "field 'moneyCard'", CardView.class);
    target.statusCard = Utils.findRequiredViewAsType(source, R.id.status_card, "field 'statusCard'", CardView.class);
    target.rejectReason = Utils.findRequiredViewAsType(source, R.id.reject_reason, "field 'rejectReason'", TextView.class);
    target.rejectExplain = Utils.findRequiredViewAsType(source, R.id.reject_explain, "field 'rejectExplain'", TextView.class);
    target.rejectExplain2 = Utils.findRequiredViewAsType(source, R.id.reject_explain2, "field 'rejectExplain2'", TextView.class);
    target.rejectTime = Utils.findRequiredViewAsType(source, R.id.reject_time, "field 'rejectTime'", TextView.class);
    target.sellPeople = Utils.findRequiredViewAsType(source, R.id.sell_people, "field 'sellPeople'", TextView.class);
    target.productImg = Utils.findRequiredViewAsType(source, R.id.product_img, "field 'productImg'", ImageView.class);
    target.productTitle = Utils.findRequiredViewAsType(source, R.id.product_title, "field 'productTitle'", TextView.class);
    target.expressBusiness = Utils.findRequiredViewAsType(source, R.id.express_business, "field 'expressBusiness'", TextView.class);
    target.expressNo = Utils.findRequiredViewAsType(source, R.id.express_no, "field 'expressNo'", TextView.class);
    target.copy = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copy'", TextView.class);
    target.expressLine = Utils.findRequiredViewAsType(source, R.id.express_line, "field 'expressLine'", LinearLayout.class);
    target.payTime = Utils.findRequiredViewAsType(source, R.id.pay_time, "field 'payTime'", TextView.class);
    target.payTimeLine = Utils.findRequiredViewAsType(source, R.id.pay_time_line, "field 'payTimeLine'", LinearLayout.class);
    target.writeLogisics = Utils.findRequiredViewAsType(source, R.id.write_logistics, "field 'writeLogisics'", TextView.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", LinearLayout.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.rejectMoney = Utils.findRequiredViewAsType(source, R.id.reject_money, "field 'rejectMoney'", TextView.class);
    target.rejectReasonLine = Utils.findRequiredViewAsType(source, R.id.reject_reason_line, "field 'rejectReasonLine'", LinearLayout.class);
    target.rejectMoneyLine = Utils.findRequiredViewAsType(source, R.id.reject_money_line, "field 'rejectMoneyLine'", LinearLayout.class);
    target.applyTime = Utils.findRequiredViewAsType(source, R.id.apply_time, "field 'applyTime'", TextView.class);
    target.applyTimeLine = Utils.findRequiredViewAsType(source, R.id.apply_time_line, "field 'applyTimeLine'", LinearLayout.class);
    target.rejectNo = Utils.findRequiredViewAsType(source, R.id.reject_no, "field 'rejectNo'", TextView.class);
    target.rejectNoLine = Utils.findRequiredViewAsType(source, R.id.reject_no_line, "field 'rejectNoLine'", LinearLayout.class);
    target.actionLine = Utils.findRequiredViewAsType(source, R.id.action_line, "field 'actionLine'", LinearLayout.class);
    target.agreeRefund = Utils.findRequiredViewAsType(source, R.id.agree_refund, "field 'agreeRefund'", TextView.class);
    target.checkReceive = Utils.findRequiredViewAsType(source, R.id.check_receive, "field 'checkReceive'", TextView.class);
    target.rejectRefund = Utils.findRequiredViewAsType(source, R.id.reject_refund, "field 'rejectRefund'", TextView.class);
    target.rejectExplainCard = Utils.findRequiredViewAsType(source, R.id.reject_explain_card, "field 'rejectExplainCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared first. A second call reads null and throws
    // instead of clearing twice.
    BusinessMarketRefundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, so none of them can be used
    // until a new binding is made. Any field added to the constructor needs a matching null here.
    target.title = null;
    target.back = null;
    target.ordNo = null;
    target.topProductName = null;
    target.topProductCount = null;
    target.topProductPrice = null;
    target.wantCard = null;
    target.topTip = null;
    target.topTimeValue = null;
    target.timeCard = null;
    target.topMoneyValue = null;
    target.moneyCard = null;
    target.statusCard = null;
    target.rejectReason = null;
    target.rejectExplain = null;
    target.rejectExplain2 = null;
    target.rejectTime = null;
    target.sellPeople = null;
    target.productImg = null;
    target.productTitle = null;
    target.expressBusiness = null;
    target.expressNo = null;
    target.copy = null;
    target.expressLine = null;
    target.payTime = null;
    target.payTimeLine = null;
    target.writeLogisics = null;
    target.mainView = null;
    target.tips = null;
    target.container = null;
    target.rejectMoney = null;
    target.rejectReasonLine = null;
    target.rejectMoneyLine = null;
    target.applyTime = null;
    target.applyTimeLine = null;
    target.rejectNo = null;
    target.rejectNoLine = null;
    target.actionLine = null;
    target.agreeRefund = null;
    target.checkReceive = null;
    target.rejectRefund = null;
    target.rejectExplainCard = null;
  }
}
