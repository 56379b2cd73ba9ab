/*
 * Connects GzGuzhiActivity's view fields to views found by id and routes clicks on the back and
 * submit buttons to its handler methods. With only the activity given, views are looked up in the
 * window's decor view. Clicks pass through DebouncingOnClickListener, which ignores a click
 * arriving before the previous one's reset has run. unbind nulls every field, detaches both click
 * listeners and works only once.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

public class GzGuzhiActivity_ViewBinding implements Unbinder {
  private GzGuzhiActivity target;

  /**
   * Holds the back button so unbind can remove its click listener.
   */
  private View view2131756503;

  /**
   * Holds the submit button for the same reason.
   */
  private View view2131755391;

  @UiThread
  public GzGuzhiActivity_ViewBinding(GzGuzhiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GzGuzhiActivity_ViewBinding(final GzGuzhiActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming both the field and the method that
    // depend on it; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onBtnBackPressClicked'");
    target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
    view2131756503 = view;
    // The listener reaches the activity through the final parameter and keeps calling it until
    // unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackPressClicked();
      }
    });
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
    target.spLocation = Utils.findRequiredViewAsType(source, R.id.sp_location, "field 'spLocation'", Spinner.class);
    target.spLandArea = Utils.findRequiredViewAsType(source, R.id.sp_land_area, "field 'spLandArea'", Spinner.class);
    target.spLandType = Utils.findRequiredViewAsType(source, R.id.sp_land_type, "field 'spLandType'", Spinner.class);
    target.edtLandQuality = Utils.findRequiredViewAsType(source, R.id.edt_land_quality, "field 'edtLandQuality'", EditText.class);
    target.edtYearlyValue = Utils.findRequiredViewAsType(source, R.id.edt_yearly_value, "field 'edtYearlyValue'", EditText.class);
    target.edtNearestDistanceToCity = Utils.findRequiredViewAsType(source, R.id.edt_nearest_distance_to_city, "field 'edtNearestDistanceToCity'", EditText.class);
    target.edtCurrentStatus = Utils.findRequiredViewAsType(source, R.id.edt_current_status, "field 'edtCurrentStatus'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onBtnSubmitClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    view2131755391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GzGuzhiActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBackPress = null;
    target.tvSubtitle = null;
    target.btnMenu = null;
    target.spLocation = null;
    target.spLandArea = null;
    target.spLandType = null;
    target.edtLandQuality = null;
    target.edtYearlyValue = null;
    target.edtNearestDistanceToCity = null;
    target.edtCurrentStatus = null;
    target.btnSubmit = null;

    // The buttons stay reachable through these fields after the activity's fields are nulled, so
    // their listeners can still be removed here.
    view2131756503.setOnClickListener(null);
    view2131756503 = null;
    view2131755391.setOnClickListener(null);
    view2131755391 = null;
  }
}
