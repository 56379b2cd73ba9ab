/*
 * Connects LztPublishActivity to its layout and resources. It looks up each required view by id,
 * casts it into the matching activity field, and attaches click listeners that call the activity's
 * handlers. It also loads the option arrays and URL strings from resources. The views that got
 * listeners are kept so that unbind can detach them and null the activity's view fields, dropping
 * the references back to the activity.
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

public class LztPublishActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind call is detected.
   */
  private LztPublishActivity target;

  /**
   * Views that carry click listeners, kept only so unbind can remove those listeners.
   */
  private View backPressView;
  private View locationView;
  private View landAreaView;
  private View landTypeView;
  private View deadlineView;
  private View directionView;
  private View resetView;
  private View publishView;

  @UiThread
  public LztPublishActivity_ViewBinding(LztPublishActivity target) {
    // Searches from the window's decor view, so the layout from setContentView must already be in
    // place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LztPublishActivity_ViewBinding(final LztPublishActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout, so a
    // missing view fails when binding rather than on first use.
    view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onBtnBackPressClicked'");
    target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
    backPressView = view;
    // Debounced listener, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackPressClicked();
      }
    });
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sp_location, "field 'spLocation' and method 'onLocationClick'");
    target.spLocation = Utils.castView(view, R.id.sp_location, "field 'spLocation'", TextView.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick();
      }
    });
    target.spLocationDetail = Utils.findRequiredViewAsType(source, R.id.sp_location_detail, "field 'spLocationDetail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sp_land_area, "field 'spLandArea' and method 'onSelectClick'");
    target.spLandArea = Utils.castView(view, R.id.sp_land_area, "field 'spLandArea'", TextView.class);
    landAreaView = view;
    // The four choice fields share one handler and pass the clicked view on, so onSelectClick can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_land_type, "field 'spLandType' and method 'onSelectClick'");
    target.spLandType = Utils.castView(view, R.id.sp_land_type, "field 'spLandType'", TextView.class);
    landTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_deadline, "field 'spDeadline' and method 'onSelectClick'");
    target.spDeadline = Utils.castView(view, R.id.sp_deadline, "field 'spDeadline'", TextView.class);
    deadlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(p0);
      }
    });
    target.edtPrice = Utils.findRequiredViewAsType(source, R.id.edt_price, "field 'edtPrice'", EditText.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sp_direction, "field 'spDirection' and method 'onSelectClick'");
    target.spDirection = Utils.castView(view, R.id.sp_direction, "field 'spDirection'", TextView.class);
    directionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onBtnResetClicked'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnResetClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_publish, "field 'btnPublish' and method 'onBtnPublishClicked'");
    target.btnPublish = Utils.castView(view, R.id.btn_publish, "field 'btnPublish'", Button.class);
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPublishClicked();
      }
    });

    // The arrays and strings come from the resources of the source view's context and match the
    // ids named in the activity's field annotations.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.locationArray = res.getStringArray(R.array.array_location);
    target.landAreaArray = res.getStringArray(R.array.array_land_area);
    target.landTypeArray = res.getStringArray(R.array.array_land_type);
    target.deadlineArray = res.getStringArray(R.array.array_lzt_deadline);
    target.directionArray = res.getStringArray(R.array.array_lzt_direction);
    target.urlHost = res.getString(R.string.base_url);
    target.urlPublish = res.getString(R.string.url_lzt_publish);
  }

  @Override
  @CallSuper
  public void unbind() {
    LztPublishActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released without the activity still referring to them.
    target.btnBackPress = null;
    target.tvSubtitle = null;
    target.btnMenu = null;
    target.spLocation = null;
    target.spLocationDetail = null;
    target.spLandArea = null;
    target.spLandType = null;
    target.spDeadline = null;
    target.edtPrice = null;
    target.edtName = null;
    target.edtPhone = null;
    target.spDirection = null;
    target.btnReset = null;
    target.btnPublish = null;

    // Each anonymous listener holds target, so removing them breaks the link from the views back
    // to the activity.
    backPressView.setOnClickListener(null);
    backPressView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    landAreaView.setOnClickListener(null);
    landAreaView = null;
    landTypeView.setOnClickListener(null);
    landTypeView = null;
    deadlineView.setOnClickListener(null);
    deadlineView = null;
    directionView.setOnClickListener(null);
    directionView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
