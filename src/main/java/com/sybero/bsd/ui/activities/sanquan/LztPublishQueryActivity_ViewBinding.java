/*
 * Fills LztPublishQueryActivity's annotated fields. Each view is found by id in the source view
 * and cast to its declared type, the back button's click is routed through a debouncing listener
 * to onViewClicked, and the string arrays and URL strings are loaded from resources. unbind nulls
 * the view fields and detaches the click listener, and a second call throws.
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

public class LztPublishQueryActivity_ViewBinding implements Unbinder {
    /**
     * Stays set until unbind; null afterwards marks the bindings as cleared.
     */
    private LztPublishQueryActivity target;

    /**
     * Kept so unbind can detach the click listener it installed.
     */
    private View btnBackPressView;

    @UiThread
    public LztPublishQueryActivity_ViewBinding(LztPublishQueryActivity target) {
        // Binding to an activity searches its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LztPublishQueryActivity_ViewBinding(final LztPublishQueryActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the description string names the field
        // and method for that error message.
        view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onViewClicked'");
        target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
        btnBackPressView = view;
        // The debouncing listener ignores rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
        target.spLztDirection = Utils.findRequiredViewAsType(source, R.id.sp_lzt_direction, "field 'spLztDirection'", CustomSpinner.class);
        target.spLztState = Utils.findRequiredViewAsType(source, R.id.sp_lzt_state, "field 'spLztState'", CustomSpinner.class);
        target.rcLzt = Utils.findRequiredViewAsType(source, R.id.rc_lzt, "field 'rcLzt'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);

        // Resource values are read once here and are not cleared by unbind.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.directionArray = res.getStringArray(R.array.array_lzt_direction);
        target.stateArray = res.getStringArray(R.array.array_lzt_publish_state);
        target.landTypeArray = res.getStringArray(R.array.array_land_type);
        target.urlHost = res.getString(R.string.base_url);
        target.urlPublishQuery = res.getString(R.string.url_lzt_publish_query);
    }

    @CallSuper
    @Override
    public void unbind() {
        LztPublishQueryActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view references are nulled; the arrays and URL strings stay on the activity.
        target.btnBackPress = null;
        target.tvSubtitle = null;
        target.btnMenu = null;
        target.spLztDirection = null;
        target.spLztState = null;
        target.rcLzt = null;
        target.swipeRefresh = null;

        btnBackPressView.setOnClickListener(null);
        btnBackPressView = null;
    }
}
