/*
 * Connects QqQueryActivity's views, back-button click method and URL strings to its layout and
 * resources, and unbind undoes it. The constructor fails with a message naming the field when a
 * required view is missing or has the wrong type. unbind nulls the view fields and detaches the
 * back button listener, and it throws if the binding was already cleared.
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

public class QqQueryActivity_ViewBinding implements Unbinder {
    private QqQueryActivity target;

    /**
     * The back button is kept here so unbind can remove its click listener.
     */
    private View view2131756503;

    @UiThread
    public QqQueryActivity_ViewBinding(QqQueryActivity target) {
        // Searches the whole window from its decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QqQueryActivity_ViewBinding(final QqQueryActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onViewClicked'");
        target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
        view2131756503 = view;
        // Debounced, so taps in quick succession call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
        target.rcQuequan = Utils.findRequiredViewAsType(source, R.id.rc_quequan, "field 'rcQuequan'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // loadData joins these two strings to build the query endpoint.
        target.urlHost = res.getString(R.string.base_url);
        target.urlQueryQuequan = res.getString(R.string.url_query_quequan);
    }

    @Override
    @CallSuper
    public void unbind() {
        QqQueryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBackPress = null;
        target.tvSubtitle = null;
        target.btnMenu = null;
        target.rcQuequan = null;
        target.swipeRefresh = null;

        view2131756503.setOnClickListener(null);
        view2131756503 = null;
    }
}
