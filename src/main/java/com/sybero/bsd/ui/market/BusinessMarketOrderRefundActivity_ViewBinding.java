/*
 * Connects the refund screen's fields in BusinessMarketOrderRefundActivity, covering the title
 * bar, the order summary, the reason spinner and text, the submit view and the image grid, to its
 * layout. Only the back button gets a listener, a debouncing one that calls onBackClicked; submit
 * and the grid are bound as plain fields. unbind nulls all twelve fields, detaches the back
 * listener and drops the target, and it may run only once.
 */
package com.sybero.bsd.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.MyGridView;

/**
 * Binds the views of BusinessMarketOrderRefundActivity to its fields and routes the back button
 * to onBackClicked().
 */
public class BusinessMarketOrderRefundActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a second unbind sees the null and throws.
   */
  private BusinessMarketOrderRefundActivity target;

  /**
   * Holds the back view so its listener can be removed after target.btnBack has been nulled.
   */
  private View btnBackView;

  @UiThread
  public BusinessMarketOrderRefundActivity_ViewBinding(BusinessMarketOrderRefundActivity target) {
    // Looks the views up in the window's decor view, so it runs after setContentView().
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessMarketOrderRefundActivity_ViewBinding(final BusinessMarketOrderRefundActivity target, View source) {
    this.target = target;

    // Every view is required: a missing id or a wrong view type throws here, naming the field.
    View view;
    // If btn_back is missing, the message points to both the btnBack field and the onBackClicked
    // method.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBackClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // Debounced, so a quick double tap on back reaches onBackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // The rest have no listeners, so each is found and checked for its type in one call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
    target.order_image = Utils.findRequiredViewAsType(source, R.id.order_image, "field 'order_image'", ImageView.class);
    target.order_name = Utils.findRequiredViewAsType(source, R.id.order_name, "field 'order_name'", TextView.class);
    target.refund_money = Utils.findRequiredViewAsType(source, R.id.refund_money, "field 'refund_money'", TextView.class);
    target.reson_spinner = Utils.findRequiredViewAsType(source, R.id.reson_spinner, "field 'reson_spinner'", Spinner.class);
    target.refund_reson = Utils.findRequiredViewAsType(source, R.id.refund_reson, "field 'refund_reson'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    // The view with id gridview must be a MyGridView, or the cast fails naming the field gv.
    target.gv = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gv'", MyGridView.class);
    target.reson_title = Utils.findRequiredViewAsType(source, R.id.reson_title, "field 'reson_title'", TextView.class);
    target.reson_dec = Utils.findRequiredViewAsType(source, R.id.reson_dec, "field 'reson_dec'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessMarketOrderRefundActivity target = this.target;
    // Throws on a repeated unbind instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the activity keeps no references to
    // its views.
    target.btnBack = null;
    target.tvTitle = null;
    target.btnMenu = null;
    target.order_image = null;
    target.order_name = null;
    target.refund_money = null;
    target.reson_spinner = null;
    target.refund_reson = null;
    target.submit = null;
    target.gv = null;
    target.reson_title = null;
    target.reson_dec = null;

    // Removing the listeners drops the views' references back to the target.
    btnBackView.setOnClickListener(null);
    // Dropped after its listener is removed, so the binding holds no view either.
    btnBackView = null;
  }
}
