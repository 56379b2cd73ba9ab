/*
 * Connects SanQuanMainActivity's annotated fields and its back-button handler to views in the
 * activity's layout, and undoes those links on unbind. The one-argument constructor searches the
 * window's decor view. The two-argument constructor looks up each required id, casts it to the
 * field's type, and wires btn_back_press to onBtnBackPressClicked through a
 * DebouncingOnClickListener. unbind clears every field and the click listener, and it can succeed
 * only once.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.HomeLinelayout;

public class SanQuanMainActivity_ViewBinding implements Unbinder {
  private SanQuanMainActivity target;

  /**
   * Kept so unbind can detach the click listener from the back button.
   */
  private View view2131756503;

  @UiThread
  public SanQuanMainActivity_ViewBinding(SanQuanMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SanQuanMainActivity_ViewBinding(final SanQuanMainActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails here, with the quoted field and method named in the error, so the layout
    // must contain every bound view.
    view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onBtnBackPressClicked'");
    target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
    view2131756503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackPressClicked();
      }
    });
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
    target.hllBanner = Utils.findRequiredViewAsType(source, R.id.hll_banner, "field 'hllBanner'", HomeLinelayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.vpMenu = Utils.findRequiredViewAsType(source, R.id.vp_menu, "field 'vpMenu'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SanQuanMainActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBackPress = null;
    target.tvSubtitle = null;
    target.btnMenu = null;
    target.hllBanner = null;
    target.tabLayout = null;
    target.vpMenu = null;

    view2131756503.setOnClickListener(null);
    view2131756503 = null;
  }
}
