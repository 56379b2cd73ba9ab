/*
 * Binds the market cart screen's views to the fields of a MarketCarActivity, and releases them
 * again, using ButterKnife's Unbinder contract. The constructors look up each view by layout id
 * under a root view and store it in the matching field of the activity. unbind() reverses this
 * exactly once, setting every field it assigned back to null. The binding must be created after
 * the activity's content view is set, or the required lookups fail.
 */
package com.sybero.bsd.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.ExpendRecyclerView;

public class MarketCarActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are bound; it is set while bound and cleared by unbind(), which uses
   * null to detect a second call.
   */
  private MarketCarActivity target;

  @UiThread
  public MarketCarActivity_ViewBinding(MarketCarActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarketCarActivity_ViewBinding(MarketCarActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception whose message names the field if the id is absent or the
    // view has another type, so a layout change that drops one of these ids breaks the screen when
    // it opens.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back, "field 'backBtn'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.editorBtn = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editorBtn'", TextView.class);
    target.completeBtn = Utils.findRequiredViewAsType(source, R.id.complete, "field 'completeBtn'", TextView.class);
    target.cartExRecycleView = Utils.findRequiredViewAsType(source, R.id.cart_erv, "field 'cartExRecycleView'", ExpendRecyclerView.class);
    target.emptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'emptyContainer'", LinearLayout.class);
    target.guessLikeContainer = Utils.findRequiredViewAsType(source, R.id.guess_like_ll, "field 'guessLikeContainer'", LinearLayout.class);
    target.guessLikeExRecycleView = Utils.findRequiredViewAsType(source, R.id.guess_like_erv, "field 'guessLikeExRecycleView'", ExpendRecyclerView.class);
    target.actionBtnContainer = Utils.findRequiredViewAsType(source, R.id.action_btn_ll, "field 'actionBtnContainer'", LinearLayout.class);
    target.checkAllBtn = Utils.findRequiredViewAsType(source, R.id.check_all_cb, "field 'checkAllBtn'", CheckBox.class);
    target.settlementActionContainer = Utils.findRequiredViewAsType(source, R.id.settlement_action_btn_ll, "field 'settlementActionContainer'", LinearLayout.class);
    target.totalIntText = Utils.findRequiredViewAsType(source, R.id.total_money_int, "field 'totalIntText'", TextView.class);
    target.totalDecimalText = Utils.findRequiredViewAsType(source, R.id.total_money_decimal, "field 'totalDecimalText'", TextView.class);
    target.settlementBtn = Utils.findRequiredViewAsType(source, R.id.settlement_btn, "field 'settlementBtn'", TextView.class);
    target.editActionContainer = Utils.findRequiredViewAsType(source, R.id.edit_action_btn_ll, "field 'editActionContainer'", LinearLayout.class);
    target.moveToFavoritesBtn = Utils.findRequiredViewAsType(source, R.id.move_to_favorites_btn, "field 'moveToFavoritesBtn'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are released, so a
    // repeated unbind() hits the null check and throws instead of running twice.
    MarketCarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views; code that reads these
    // fields after unbind() gets null.
    target.scrollView = null;
    target.backBtn = null;
    target.titleText = null;
    target.editorBtn = null;
    target.completeBtn = null;
    target.cartExRecycleView = null;
    target.emptyContainer = null;
    target.guessLikeContainer = null;
    target.guessLikeExRecycleView = null;
    target.actionBtnContainer = null;
    target.checkAllBtn = null;
    target.settlementActionContainer = null;
    target.totalIntText = null;
    target.totalDecimalText = null;
    target.settlementBtn = null;
    target.editActionContainer = null;
    target.moveToFavoritesBtn = null;
    target.deleteBtn = null;
  }
}
