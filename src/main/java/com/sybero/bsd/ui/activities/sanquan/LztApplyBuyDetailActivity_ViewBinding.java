/*
 * Wires LztApplyBuyDetailActivity to its layout. The constructor looks up every required view
 * under a source view and assigns it to the activity's fields. It then attaches debounced click
 * listeners that call the back and apply handlers, and loads the string arrays and URL strings
 * from resources. unbind reverses this by nulling the fields and detaching both listeners, and it
 * may run only once per instance.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

public class LztApplyBuyDetailActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the bindings as already released.
   */
  private LztApplyBuyDetailActivity target;

  /**
   * Back button view, kept so unbind can detach its click listener.
   */
  private View view2131756503;

  /**
   * Apply button view, kept so unbind can detach its click listener.
   */
  private View view2131755660;

  /**
   * Uses the activity window's decor view as the lookup root, so the content view must already be
   * set, as onCreate does before binding.
   */
  @UiThread
  public LztApplyBuyDetailActivity_ViewBinding(LztApplyBuyDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LztApplyBuyDetailActivity_ViewBinding(final LztApplyBuyDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // If the view is missing, ButterKnife throws an error whose message includes this description
    // naming the field and method; castView does the same for a view of the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onBtnBackPressClicked'");
    target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
    view2131756503 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackPressClicked();
      }
    });
    // Views without click handlers are looked up and cast in a single step.
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvLocationDetail = Utils.findRequiredViewAsType(source, R.id.tv_location_detail, "field 'tvLocationDetail'", TextView.class);
    target.tvLandArea = Utils.findRequiredViewAsType(source, R.id.tv_land_area, "field 'tvLandArea'", TextView.class);
    target.tvLandType = Utils.findRequiredViewAsType(source, R.id.tv_land_type, "field 'tvLandType'", TextView.class);
    target.tvDeadLine = Utils.findRequiredViewAsType(source, R.id.tv_dead_line, "field 'tvDeadLine'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvContactPerson = Utils.findRequiredViewAsType(source, R.id.tv_contact_person, "field 'tvContactPerson'", TextView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contact_phone, "field 'tvContactPhone'", TextView.class);
    target.edtApplyBuyName = Utils.findRequiredViewAsType(source, R.id.edt_apply_buy_name, "field 'edtApplyBuyName'", EditText.class);
    target.edtApplyBuyNameTitle = Utils.findRequiredViewAsType(source, R.id.edt_apply_buy_name_title, "field 'edtApplyBuyNameTitle'", TextView.class);
    target.edtApplyBuyMobileNumber = Utils.findRequiredViewAsType(source, R.id.edt_apply_buy_mobile_number, "field 'edtApplyBuyMobileNumber'", EditText.class);
    target.edtApplyBuyPrice = Utils.findRequiredViewAsType(source, R.id.edt_apply_buy_price, "field 'edtApplyBuyPrice'", EditText.class);
    target.edtApplyBuyPriceTitle = Utils.findRequiredViewAsType(source, R.id.edt_apply_buy_price_title, "field 'edtApplyBuyPriceTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_apply_buy, "field 'btnApplyBuy' and method 'onBtnApplyBuyClicked'");
    target.btnApplyBuy = Utils.castView(view, R.id.btn_apply_buy, "field 'btnApplyBuy'", Button.class);
    view2131755660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnApplyBuyClicked();
      }
    });

    // Arrays and strings are read through the source view's context, so they follow that context's
    // resource configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.landAreaArray = res.getStringArray(R.array.array_land_area);
    target.landTypeArray = res.getStringArray(R.array.array_land_type);
    target.deadlineArray = res.getStringArray(R.array.array_lzt_deadline);
    target.urlHost = res.getString(R.string.base_url);
    target.urlApplyBuyDetail = res.getString(R.string.url_lzt_apply_detail);
    target.urlApplyBuyAdd = res.getString(R.string.url_lzt_apply_add);
  }

  @Override
  @CallSuper
  public void unbind() {
    LztApplyBuyDetailActivity target = this.target;
    // A second unbind call throws here instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail the check above.
    this.target = null;

    target.btnBackPress = null;
    target.tvSubtitle = null;
    target.btnMenu = null;
    target.tvLocation = null;
    target.tvLocationDetail = null;
    target.tvLandArea = null;
    target.tvLandType = null;
    target.tvDeadLine = null;
    target.tvPrice = null;
    target.tvContactPerson = null;
    target.tvContactPhone = null;
    target.edtApplyBuyName = null;
    target.edtApplyBuyNameTitle = null;
    target.edtApplyBuyMobileNumber = null;
    target.edtApplyBuyPrice = null;
    target.edtApplyBuyPriceTitle = null;
    target.btnApplyBuy = null;

    // Removing the listeners stops the retained buttons from calling back into the released
    // activity.
    view2131756503.setOnClickListener(null);
    view2131756503 = null;
    view2131755660.setOnClickListener(null);
    view2131755660 = null;
  }
}
