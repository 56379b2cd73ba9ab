/*
 * Wires the activity's views for ButterKnife. The constructor finds the two tab views and the
 * frame container under the given root and stores them in the activity's fields. It also attaches
 * debounced click listeners that forward to onViewClicked. unbind reverses all of this and may run
 * only once.
 */
package com.sybero.bsd.ui.activities.tool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

public class ToolMainActivity_ViewBinding implements Unbinder {
  private ToolMainActivity target;

  private View asset;
  private View loan;

  @UiThread
  public ToolMainActivity_ViewBinding(ToolMainActivity target) {
    // The one-argument form searches the whole window through the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToolMainActivity_ViewBinding(final ToolMainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.asset, "field 'asset' and method 'onViewClicked'");
    target.asset = Utils.castView(view, R.id.asset, "field 'asset'", TextView.class);
    // Keeps its own references to the tab views so that unbind can still detach their listeners
    // after the activity fields are cleared.
    asset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loan, "field 'loan' and method 'onViewClicked'");
    target.loan = Utils.castView(view, R.id.loan, "field 'loan'", TextView.class);
    loan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.frameContent = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frameContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolMainActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asset = null;
    target.loan = null;
    target.frameContent = null;

    asset.setOnClickListener(null);
    asset = null;
    loan.setOnClickListener(null);
    loan = null;
  }
}
