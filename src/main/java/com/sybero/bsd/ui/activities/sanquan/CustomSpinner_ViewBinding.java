/*
 * Assigns CustomSpinner's three view fields by id from a source view and clears them on unbind.
 * The one-argument constructor searches the spinner itself, which holds its inflated layout.
 * findRequiredViewAsType throws when an id is missing or has another type. unbind works once; a
 * second call throws IllegalStateException.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

public class CustomSpinner_ViewBinding implements Unbinder {
  private CustomSpinner target;

  @UiThread
  public CustomSpinner_ViewBinding(CustomSpinner target) {
    this(target, target);
  }

  @UiThread
  public CustomSpinner_ViewBinding(CustomSpinner target, View source) {
    this.target = target;

    target.tvTxt = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'tvTxt'", TextView.class);
    target.ivDrop = Utils.findRequiredViewAsType(source, R.id.iv_drop, "field 'ivDrop'", ImageView.class);
    target.llSpinnerRoot = Utils.findRequiredViewAsType(source, R.id.ll_spinner_root, "field 'llSpinnerRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomSpinner target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTxt = null;
    target.ivDrop = null;
    target.llSpinnerRoot = null;
  }
}
