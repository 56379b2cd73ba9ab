/*
 * Wires LztPublishApplyQueryActivity to its layout. The constructor looks up each view by id,
 * stores it in the activity's fields, attaches debounced click listeners that call the activity's
 * handlers, and reads three URL strings from resources. unbind() clears the fields and listeners.
 * A binding can be unbound only once, and a second call throws. The three clickable views are also
 * kept here, so unbind can still remove their listeners after nulling the activity's fields.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;

/**
 * Binds the views, click handlers and URL strings of LztPublishApplyQueryActivity, and clears
 * the views and listeners again in unbind().
 */
public class LztPublishApplyQueryActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind checks it to detect a second call.
     */
    private LztPublishApplyQueryActivity target;

    /**
     * These are held apart from the target's fields because unbind nulls those first and then
     * still needs these views to take their listeners off.
     */
    private View btnBackPressView;
    private View btnCancelView;
    private View btnCommitView;

    @UiThread
    public LztPublishApplyQueryActivity_ViewBinding(LztPublishApplyQueryActivity target) {
        // Looks the views up in the window's decor view, so it runs after setContentView().
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LztPublishApplyQueryActivity_ViewBinding(final LztPublishApplyQueryActivity target, View source) {
        this.target = target;

        // Every view is required: a missing id or a wrong view type throws here, naming the field.
        View view;
        // This view is both a field and a click source, so it is found once, with a message naming
        // both, and then cast to TextView.
        view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onViewClicked'");
        target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
        btnBackPressView = view;
        // The debouncing listener ignores further clicks until the main thread resets it, so a
        // quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // Views with no click handler are found and cast in one step.
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
        target.rcLzt = Utils.findRequiredViewAsType(source, R.id.rc_lzt, "field 'rcLzt'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        // Same pattern as the back button: found once, cast to Button, kept for unbind and given a
        // debounced click listener.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCancelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onBtnCommitClicked'");
        target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
        btnCommitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCommitClicked();
            }
        });
        target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);

        // Strings and arrays are read once, when the screen binds.
        Context context = source.getContext();
        Resources res = context.getResources();
        // urlHost gets base_url. The two other fields get url_lzt_apply_add and
        // url_lzt_publish_apply_list as they stand, with nothing joined here.
        target.urlHost = res.getString(R.string.base_url);
        target.urlPublishApplyUpdate = res.getString(R.string.url_lzt_apply_add);
        target.urlPublishApplyQuery = res.getString(R.string.url_lzt_publish_apply_list);
    }

    @Override
    @CallSuper
    public void unbind() {
        LztPublishApplyQueryActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later unbind call fails at the check above.
        this.target = null;

        target.btnBackPress = null;
        target.tvSubtitle = null;
        target.btnMenu = null;
        target.rcLzt = null;
        target.swipeRefresh = null;
        target.btnCancel = null;
        target.btnCommit = null;
        target.llBtn = null;

        // Removing the listeners drops the views' references back to the target.
        btnBackPressView.setOnClickListener(null);
        btnBackPressView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnCommitView.setOnClickListener(null);
        btnCommitView = null;
    }
}
