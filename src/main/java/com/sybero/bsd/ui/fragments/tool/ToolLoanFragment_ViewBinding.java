/*
 * Binds ToolLoanFragment's fields to views found by id in the source view. It wires the two date
 * rows to onViewClicked and the count and reset buttons to onValueClicked, each through a
 * DebouncingOnClickListener. The constructor keeps the four clickable views in fields so unbind
 * can detach their listeners. unbind nulls every bound field of the fragment and drops those
 * listeners. It can run only once per binding; a second call throws IllegalStateException.
 */
package com.sybero.bsd.ui.fragments.tool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.view.CommonBaseLinelayout;

public class ToolLoanFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to detect a repeated call.
   */
  private ToolLoanFragment target;

  /**
   * In field order, these four hold the start date row, the end date row, the reset button and the
   * count button, kept only for unbind.
   */
  private View view2131756307;

  private View view2131756308;

  private View view2131755302;

  private View view2131756305;

  @UiThread
  public ToolLoanFragment_ViewBinding(final ToolLoanFragment target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, fails with an exception that quotes the given
    // description.
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", CommonBaseLinelayout.class);
    view = Utils.findRequiredView(source, R.id.early_date, "field 'earlyDate' and method 'onViewClicked'");
    target.earlyDate = Utils.castView(view, R.id.early_date, "field 'earlyDate'", CommonBaseLinelayout.class);
    view2131756307 = view;
    // Clicks are debounced before they reach onViewClicked, which picks its branch from the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.late_date, "field 'lateDate' and method 'onViewClicked'");
    target.lateDate = Utils.castView(view, R.id.late_date, "field 'lateDate'", CommonBaseLinelayout.class);
    view2131756308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", CommonBaseLinelayout.class);
    // Both buttons forward to onValueClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'onValueClicked'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", Button.class);
    view2131755302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValueClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.count, "field 'count' and method 'onValueClicked'");
    target.count = Utils.castView(view, R.id.count, "field 'count'", Button.class);
    view2131756305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValueClicked(p0);
      }
    });
    target.accrualMonth = Utils.findRequiredViewAsType(source, R.id.accrual_month, "field 'accrualMonth'", CommonBaseLinelayout.class);
    target.accrualAll = Utils.findRequiredViewAsType(source, R.id.accrual_all, "field 'accrualAll'", CommonBaseLinelayout.class);
    target.totalMoney = Utils.findRequiredViewAsType(source, R.id.total_money, "field 'totalMoney'", CommonBaseLinelayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolLoanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call to unbind fails the check above.
    this.target = null;

    target.money = null;
    target.earlyDate = null;
    target.lateDate = null;
    target.rate = null;
    target.reset = null;
    target.count = null;
    target.accrualMonth = null;
    target.accrualAll = null;
    target.totalMoney = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // listener classes.
    view2131756307.setOnClickListener(null);
    view2131756307 = null;
    view2131756308.setOnClickListener(null);
    view2131756308 = null;
    view2131755302.setOnClickListener(null);
    view2131755302 = null;
    view2131756305.setOnClickListener(null);
    view2131756305 = null;
  }
}
