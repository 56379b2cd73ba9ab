/*
 * Fills the swipe-refresh layout and order list fields of BusinessMarketOrderListFragment from the
 * view passed in, and clears them in unbind. No listeners are attached, so unbinding only nulls
 * the two fields and the target.
 */
package com.sybero.bsd.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

/**
 * Binds the refresh layout and order list of BusinessMarketOrderListFragment to its fields.
 */
public class BusinessMarketOrderListFragment_ViewBinding implements Unbinder {
  private BusinessMarketOrderListFragment target;

  /**
   * Takes the fragment's root view as source, since a fragment has no window to look views up in.
   */
  @UiThread
  public BusinessMarketOrderListFragment_ViewBinding(BusinessMarketOrderListFragment target, View source) {
    this.target = target;

    // Every view is required: a missing id or a wrong view type throws here, naming the field.
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rvOrder'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessMarketOrderListFragment target = this.target;
    // Throws on a second unbind, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the fragment no longer keeps its old views once they are gone.
    target.swipeRefresh = null;
    target.rvOrder = null;
  }
}
