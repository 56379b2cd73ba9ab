/*
 * Binds the views of one LztPublishApplyQueryAdapter row to its ViewHolder. The constructor looks
 * up seven views in the inflated item by resource id and stores them in the holder's fields, and
 * unbind later nulls the same fields. Construction must come before unbind, and unbind may run
 * only once.
 */
package com.sybero.bsd.widget.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

public class LztPublishApplyQueryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LztPublishApplyQueryAdapter.ViewHolder target;

  @UiThread
  public LztPublishApplyQueryAdapter$ViewHolder_ViewBinding(LztPublishApplyQueryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: if the layout lacks the id or the view has another class, Butter
    // Knife throws here and names the field in the message.
    target.tvApplyTitle = Utils.findRequiredViewAsType(source, R.id.tv_apply_title, "field 'tvApplyTitle'", TextView.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'btnSelect'", FrameLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_price_title, "field 'tvPriceTitle'", TextView.class);
    target.tvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'tvNameTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LztPublishApplyQueryAdapter.ViewHolder target = this.target;
    // The stored target acts as the guard, so a second unbind fails instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvApplyTitle = null;
    target.btnSelect = null;
    target.tvName = null;
    target.tvTel = null;
    target.tvPrice = null;
    target.tvPriceTitle = null;
    target.tvNameTitle = null;
  }
}
