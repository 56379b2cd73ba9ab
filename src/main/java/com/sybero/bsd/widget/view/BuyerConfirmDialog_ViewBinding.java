/*
 * Connects a BuyerConfirmDialog's view fields and handlers to its layout. Each required view is
 * found by id, cast to its declared type and stored on the dialog; click listeners and a text
 * watcher forward events to the dialog's annotated methods. The views that carry listeners and the
 * watcher are kept in fields so unbind can detach them. unbind clears the dialog's view fields and
 * those listeners, and may run only once.
 */
package com.sybero.bsd.widget.view;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

public final class BuyerConfirmDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks these bindings as cleared.
   */
  private BuyerConfirmDialog target;

  /**
   * These views are kept only so unbind can remove the listeners that were put on them.
   */
  private View reduceView;
  private View amountView;
  private TextWatcher amountTextWatcher;
  private View addView;
  private View cancelView;
  private View confirmView;

  @UiThread
  public BuyerConfirmDialog_ViewBinding(BuyerConfirmDialog target) {
    // Searches the window's decor view, so the content view must already be set; the dialog calls
    // setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyerConfirmDialog_ViewBinding(final BuyerConfirmDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_reduce, "field 'btnReduce' and method 'onBtnReduceClicked'");
    target.btnReduce = Utils.castView(view, R.id.btn_reduce, "field 'btnReduce'", ImageView.class);
    reduceView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReduceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_amount, "field 'edtAmount' and method 'afterTextChanged'");
    target.edtAmount = Utils.castView(view, R.id.edt_amount, "field 'edtAmount'", EditText.class);
    amountView = view;
    // Only afterTextChanged forwards to the dialog; the other two callbacks are empty.
    amountTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Passes the field's live Editable, which the dialog's handler may clear and rewrite in
        // place.
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(amountTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onBtnAddClicked'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddClicked();
      }
    });
    target.tvIntentPrice = Utils.findRequiredViewAsType(source, R.id.tv_intent_price, "field 'tvIntentPrice'", TextView.class);
    target.tvIntentName = Utils.findRequiredViewAsType(source, R.id.tv_intent_name, "field 'tvIntentName'", TextView.class);
    target.tvIntentPhone = Utils.findRequiredViewAsType(source, R.id.tv_intent_phone, "field 'tvIntentPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BuyerConfirmDialog target = this.target;
    // A second call to unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the dialog's references to its bound views.
    target.tvTitle = null;
    target.btnReduce = null;
    target.edtAmount = null;
    target.btnAdd = null;
    target.tvIntentPrice = null;
    target.tvIntentName = null;
    target.tvIntentPhone = null;
    target.btnCancel = null;
    target.btnConfirm = null;

    // Listeners are removed through the saved views, because the dialog's own fields were nulled
    // just above.
    reduceView.setOnClickListener(null);
    reduceView = null;
    ((TextView) amountView).removeTextChangedListener(amountTextWatcher);
    amountTextWatcher = null;
    amountView = null;
    addView.setOnClickListener(null);
    addView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
