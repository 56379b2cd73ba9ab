/*
 * Fills LztApplyBuyActivity's annotated fields: it looks up each view by id under a root view,
 * attaches debounced click listeners that call the activity's three click handlers, and loads the
 * string arrays, colour and strings from resources. The three clicked views are kept so unbind can
 * detach their listeners, and unbind nulls the view fields and can run only once.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

public class LztApplyBuyActivity_ViewBinding implements Unbinder {
    private LztApplyBuyActivity target;

    /**
     * These hold the views that received click listeners so unbind can remove them; the other
     * bound views need no such reference.
     */
    private View view2131756503;
    private View view2131756502;
    private View view2131755643;

    @UiThread
    public LztApplyBuyActivity_ViewBinding(LztApplyBuyActivity target) {
        // Uses the window's decor view as root so every view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LztApplyBuyActivity_ViewBinding(final LztApplyBuyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception naming the field and method if the id is
        // missing, so a layout without this view stops binding at once.
        view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onBtnBackPressClicked'");
        target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
        view2131756503 = view;
        // DebouncingOnClickListener ignores a rapid second tap, so a double tap on back or menu
        // fires the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBackPressClicked();
            }
        });
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'onBtnMenuClicked'");
        target.btnMenu = Utils.castView(view, R.id.btn_menu, "field 'btnMenu'", TextView.class);
        view2131756502 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnMenuClicked();
            }
        });
        target.spLztDirection = Utils.findRequiredViewAsType(source, R.id.sp_lzt_direction, "field 'spLztDirection'", CustomSpinner.class);
        target.spLztLandType = Utils.findRequiredViewAsType(source, R.id.sp_lzt_land_type, "field 'spLztLandType'", CustomSpinner.class);
        target.spLztDeadline = Utils.findRequiredViewAsType(source, R.id.sp_lzt_deadline, "field 'spLztDeadline'", CustomSpinner.class);
        view = Utils.findRequiredView(source, R.id.sp_lzt_location, "field 'spLztLocation' and method 'onLocationSelect'");
        target.spLztLocation = Utils.castView(view, R.id.sp_lzt_location, "field 'spLztLocation'", TextView.class);
        view2131755643 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationSelect();
            }
        });
        target.spLztArea = Utils.findRequiredViewAsType(source, R.id.sp_lzt_area, "field 'spLztArea'", CustomSpinner.class);
        target.rcLzt = Utils.findRequiredViewAsType(source, R.id.rc_lzt, "field 'rcLzt'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);

        // Resources come from the root view's context; the arrays, colour and strings are read
        // once here, and unbind leaves them set.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.directionArray = res.getStringArray(R.array.array_lzt_direction);
        target.landTypeArray = res.getStringArray(R.array.array_land_type);
        target.deadlineArray = res.getStringArray(R.array.array_lzt_deadline);
        target.locationArray = res.getStringArray(R.array.array_location);
        target.areaArray = res.getStringArray(R.array.array_land_area);
        target.clDarkGreen = ContextCompat.getColor(context, R.color.cl_actionbar_title);
        target.urlHost = res.getString(R.string.base_url);
        target.urlLztApplyList = res.getString(R.string.url_lzt_apply_list);
    }

    /**
     * After the target reference is cleared, each bound view field is set to null and each stored
     * click listener is removed.
     */
    @Override
    @CallSuper
    public void unbind() {
        LztApplyBuyActivity target = this.target;
        // A second unbind throws IllegalStateException because the target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBackPress = null;
        target.tvSubtitle = null;
        target.btnMenu = null;
        target.spLztDirection = null;
        target.spLztLandType = null;
        target.spLztDeadline = null;
        target.spLztLocation = null;
        target.spLztArea = null;
        target.rcLzt = null;
        target.swipeRefresh = null;

        // Listeners are removed as well as the references dropped, so the views stop calling back
        // into the activity.
        view2131756503.setOnClickListener(null);
        view2131756503 = null;
        view2131756502.setOnClickListener(null);
        view2131756502 = null;
        view2131755643.setOnClickListener(null);
        view2131755643 = null;
    }
}
