/*
 * Connects the fragment to its inflated layout. It finds each view by id, stores it in the
 * matching fragment field, and attaches click listeners that route to onViewClicked or
 * onValueClicked. It also loads the nine string arrays from the layout's resources. unbind
 * reverses the view and listener work and may run only once, since a second call throws.
 */
package com.sybero.bsd.ui.fragments.tool;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.view.CommonBaseLinelayout;

public class ToolAssetFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the binding as cleared.
   */
  private ToolAssetFragment target;

  /**
   * The five clickable views are kept so unbind can remove their listeners.
   */
  private View currencyView;
  private View breedView;
  private View typeView;
  private View resetView;
  private View countView;

  @UiThread
  public ToolAssetFragment_ViewBinding(final ToolAssetFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing from the layout, so a
    // layout mismatch shows up at bind time.
    view = Utils.findRequiredView(source, R.id.currency, "field 'currency' and method 'onViewClicked'");
    target.currency = Utils.castView(view, R.id.currency, "field 'currency'", CommonBaseLinelayout.class);
    currencyView = view;
    // The debouncing listener filters out rapid repeat taps. Currency, breed and type all route to
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", CommonBaseLinelayout.class);
    view = Utils.findRequiredView(source, R.id.breed, "field 'breed' and method 'onViewClicked'");
    target.breed = Utils.castView(view, R.id.breed, "field 'breed'", CommonBaseLinelayout.class);
    breedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type, "field 'type' and method 'onViewClicked'");
    target.type = Utils.castView(view, R.id.type, "field 'type'", CommonBaseLinelayout.class);
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.limit = Utils.findRequiredViewAsType(source, R.id.limit, "field 'limit'", CommonBaseLinelayout.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", CommonBaseLinelayout.class);
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'onValueClicked'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", Button.class);
    resetView = view;
    // Reset and count route to onValueClicked, which switches on the view id in the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValueClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.count, "field 'count' and method 'onValueClicked'");
    target.count = Utils.castView(view, R.id.count, "field 'count'", Button.class);
    countView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValueClicked(p0);
      }
    });
    target.accrual = Utils.findRequiredViewAsType(source, R.id.accrual, "field 'accrual'", CommonBaseLinelayout.class);
    target.totalMoney = Utils.findRequiredViewAsType(source, R.id.total_money, "field 'totalMoney'", CommonBaseLinelayout.class);

    // The arrays are read from the layout context's resources. The fragment indexes the label,
    // value and num arrays together, so their lengths and order must match in the resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.currencyArray = res.getStringArray(R.array.array_tool_asset_currency);
    target.currencyArrayValue = res.getStringArray(R.array.array_tool_asset_currency_value);
    target.breedArray = res.getStringArray(R.array.array_tool_asset_bread);
    target.typeArrayRMB = res.getStringArray(R.array.array_tool_asset_type_rmb);
    target.typeArrayOther = res.getStringArray(R.array.array_tool_asset_type_other);
    target.typeArrayRMBValue = res.getStringArray(R.array.array_tool_asset_type_rmb_value);
    target.typeArrayOtherValue = res.getStringArray(R.array.array_tool_asset_type_other_value);
    target.typeArrayRMBNum = res.getStringArray(R.array.array_tool_asset_type_rmb_num);
    target.typeArrayOtherNum = res.getStringArray(R.array.array_tool_asset_type_other_num);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second unbind throws. The view fields are nulled, but the
    // string arrays stay on the fragment.
    ToolAssetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currency = null;
    target.money = null;
    target.breed = null;
    target.type = null;
    target.limit = null;
    target.rate = null;
    target.reset = null;
    target.count = null;
    target.accrual = null;
    target.totalMoney = null;

    // Removing the listeners stops taps on views that outlive the binding from reaching the
    // fragment.
    currencyView.setOnClickListener(null);
    currencyView = null;
    breedView.setOnClickListener(null);
    breedView = null;
    typeView.setOnClickListener(null);
    typeView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    countView.setOnClickListener(null);
    countView = null;
  }
}
