/*
 * Fills the tab bar and pager fields of BusinessMarketOrderFragment from the view passed in, then
 * nulls them in unbind. No listeners are attached, so unbinding only clears the two fields and the
 * target.
 */
package com.sybero.bsd.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

/**
 * Binds the tab bar and pager of BusinessMarketOrderFragment to its fields.
 */
public class BusinessMarketOrderFragment_ViewBinding implements Unbinder {
  private BusinessMarketOrderFragment target;

  /**
   * Only the form that takes a view exists: a fragment has no window to search, so the caller
   * passes the root view it inflated.
   */
  @UiThread
  public BusinessMarketOrderFragment_ViewBinding(BusinessMarketOrderFragment target, View source) {
    this.target = target;

    // Every view is required: a missing id or a wrong view type throws here, naming the field.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.vpOrder = Utils.findRequiredViewAsType(source, R.id.vp_order, "field 'vpOrder'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessMarketOrderFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the fragment stops holding views that belong to a destroyed view hierarchy.
    target.tabLayout = null;
    target.vpOrder = null;
  }
}
