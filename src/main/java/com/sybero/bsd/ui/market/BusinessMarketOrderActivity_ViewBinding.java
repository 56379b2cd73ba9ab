/*
 * Connects the view fields of BusinessMarketOrderActivity, from the title bar through the sale and
 * buy radio tabs to the content pager, to its layout. The constructor looks each view up by id and
 * sends back-button clicks to onBackClicked through a debouncing listener. unbind reverses all of
 * this once: it nulls the fields, removes the listener and forgets the target.
 */
package com.sybero.bsd.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

/**
 * Binds the title bar, the sale/buy tabs and the pager of BusinessMarketOrderActivity, and
 * routes the back button to onBackClicked().
 */
public class BusinessMarketOrderActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null here marks the binding as already cleared.
   */
  private BusinessMarketOrderActivity target;

  /**
   * Remembers the back view itself, because target.btnBack is nulled before the listener is
   * removed.
   */
  private View btnBackView;

  @UiThread
  public BusinessMarketOrderActivity_ViewBinding(BusinessMarketOrderActivity target) {
    // Looks the views up in the window's decor view, so it runs after setContentView().
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessMarketOrderActivity_ViewBinding(final BusinessMarketOrderActivity target, View source) {
    this.target = target;

    // Every view is required: a missing id or a wrong view type throws here, naming the field.
    View view;
    // A missing btn_back fails here, with a message that names both the field and the handler
    // method.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBackClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // Repeated taps in quick succession are debounced, so onBackClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
    // rbSale and rbBuy must both be RadioButtons, and rg_title_tab a RadioGroup, or the cast fails
    // naming the field.
    target.rbSale = Utils.findRequiredViewAsType(source, R.id.rb_sale, "field 'rbSale'", RadioButton.class);
    target.rbBuy = Utils.findRequiredViewAsType(source, R.id.rb_buy, "field 'rbBuy'", RadioButton.class);
    target.rgTitleTab = Utils.findRequiredViewAsType(source, R.id.rg_title_tab, "field 'rgTitleTab'", RadioGroup.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessMarketOrderActivity target = this.target;
    // Throws on a repeated unbind, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these drops the activity's hold on its views once unbinding starts.
    target.btnBack = null;
    target.tvTitle = null;
    target.btnMenu = null;
    target.rbSale = null;
    target.rbBuy = null;
    target.rgTitleTab = null;
    target.vpContent = null;

    // Removing the listeners drops the views' references back to the target.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
