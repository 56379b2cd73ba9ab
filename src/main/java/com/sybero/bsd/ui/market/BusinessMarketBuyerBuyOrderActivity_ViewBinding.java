/*
 * Connects the view fields of BusinessMarketBuyerBuyOrderActivity to the views in its layout and
 * clears them again later. The constructor fills each field by id and puts a debouncing click
 * listener on the back button that calls onBackClicked. unbind nulls every field, detaches that
 * listener and drops the target, which makes it a one-time call per binding.
 */
package com.sybero.bsd.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

/**
 * Binds the title bar, product header, tabs and pager of BusinessMarketBuyerBuyOrderActivity,
 * and routes the back button to onBackClicked().
 */
public class BusinessMarketBuyerBuyOrderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads a null here as proof it already ran.
   */
  private BusinessMarketBuyerBuyOrderActivity target;

  /**
   * Kept apart from target.btnBack so unbind can still remove the listener after it has nulled the
   * activity's fields.
   */
  private View btnBackView;

  @UiThread
  public BusinessMarketBuyerBuyOrderActivity_ViewBinding(BusinessMarketBuyerBuyOrderActivity target) {
    // Looks the views up in the window's decor view, so it runs after setContentView().
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessMarketBuyerBuyOrderActivity_ViewBinding(final BusinessMarketBuyerBuyOrderActivity target, View source) {
    this.target = target;

    // Every view is required: a missing id or a wrong view type throws here, naming the field.
    View view;
    // The message names both the field and the method, so a missing btn_back reports both of its
    // uses.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBackClicked'");
    // The lookup and the cast are separate steps because the raw View is needed again below for
    // the listener.
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // DebouncingOnClickListener drops clicks that follow the first one too quickly, so a fast
    // double tap calls onBackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // These views get no listeners, so each one is found and type-checked in a single call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
    target.btnShowMore = Utils.findRequiredViewAsType(source, R.id.btn_show_more, "field 'btnShowMore'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.vpOrder = Utils.findRequiredViewAsType(source, R.id.vp_order, "field 'vpOrder'", ViewPager.class);
    target.tvProductNo = Utils.findRequiredViewAsType(source, R.id.tv_product_no, "field 'tvProductNo'", TextView.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tv_badge, "field 'tvBadge'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    target.tvProductCount = Utils.findRequiredViewAsType(source, R.id.tv_product_count, "field 'tvProductCount'", TextView.class);
    target.tvProductUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_product_unit_price, "field 'tvProductUnitPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessMarketBuyerBuyOrderActivity target = this.target;
    // A second unbind throws here rather than running again on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so any later call hits the check above.
    this.target = null;

    // With the fields nulled, the activity no longer holds its views, and they can be collected
    // even if the activity object lives on.
    target.btnBack = null;
    target.tvTitle = null;
    target.btnMenu = null;
    target.btnShowMore = null;
    target.tabLayout = null;
    target.vpOrder = null;
    target.tvProductNo = null;
    target.tvBadge = null;
    target.tvProductName = null;
    target.tvProductCount = null;
    target.tvProductUnitPrice = null;

    // Removing the listeners drops the views' references back to the target.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
