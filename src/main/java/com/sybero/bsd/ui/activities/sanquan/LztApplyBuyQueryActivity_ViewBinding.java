/*
 * Wires LztApplyBuyQueryActivity to its layout. The constructor finds and casts each required view
 * under the source view, hooks a debounced click listener on the back button to onViewClicked, and
 * loads the label arrays and URL strings from resources. unbind nulls those fields, detaches the
 * listener, and throws if called after the bindings were already cleared.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

public class LztApplyBuyQueryActivity_ViewBinding implements Unbinder {
  private LztApplyBuyQueryActivity target;

  /**
   * Back button view, kept so unbind can remove its listener.
   */
  private View view2131756503;

  @UiThread
  public LztApplyBuyQueryActivity_ViewBinding(LztApplyBuyQueryActivity target) {
    // Binds against the window's decor view, so setContentView must run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LztApplyBuyQueryActivity_ViewBinding(final LztApplyBuyQueryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onViewClicked'");
    target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
    view2131756503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
    // Both spinners are cast to CustomSpinner; a layout view of another type fails here with the
    // field name in the error.
    target.spLztDirection = Utils.findRequiredViewAsType(source, R.id.sp_lzt_direction, "field 'spLztDirection'", CustomSpinner.class);
    target.spLztLandType = Utils.findRequiredViewAsType(source, R.id.sp_lzt_land_type, "field 'spLztLandType'", CustomSpinner.class);
    target.rcLzt = Utils.findRequiredViewAsType(source, R.id.rc_lzt, "field 'rcLzt'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);

    // Arrays and URL strings are read from the source view's resources after all views are bound.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.directionArray = res.getStringArray(R.array.array_lzt_direction);
    target.landTypeArray = res.getStringArray(R.array.array_land_type);
    target.applyBuyStateArray = res.getStringArray(R.array.array_apply_buy_state);
    target.urlHost = res.getString(R.string.base_url);
    target.urlApplyOrderList = res.getString(R.string.url_lzt_apply_order_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    LztApplyBuyQueryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.btnBackPress = null;
    target.tvSubtitle = null;
    target.btnMenu = null;
    target.spLztDirection = null;
    target.spLztLandType = null;
    target.rcLzt = null;
    target.swipeRefresh = null;

    // Detaching the listener stops the retained button from calling onViewClicked on the released
    // activity.
    view2131756503.setOnClickListener(null);
    view2131756503 = null;
  }
}
