/*
 * Butter Knife binding for QuequanQueryAdapter.ViewHolder: the constructor finds three TextViews
 * in the row view and assigns them to the holder's fields, failing with a message that names the
 * field if any is missing or of the wrong type. unbind clears those fields.
 */
package com.sybero.bsd.widget.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

public class QuequanQueryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuequanQueryAdapter.ViewHolder target;

  @UiThread
  public QuequanQueryAdapter$ViewHolder_ViewBinding(QuequanQueryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvQuequanId = Utils.findRequiredViewAsType(source, R.id.tv_quequan_id, "field 'tvQuequanId'", TextView.class);
    target.tvQuequanDate = Utils.findRequiredViewAsType(source, R.id.tv_quequan_date, "field 'tvQuequanDate'", TextView.class);
    target.tvQuequanStatus = Utils.findRequiredViewAsType(source, R.id.tv_quequan_status, "field 'tvQuequanStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuequanQueryAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuequanId = null;
    target.tvQuequanDate = null;
    target.tvQuequanStatus = null;
  }
}
