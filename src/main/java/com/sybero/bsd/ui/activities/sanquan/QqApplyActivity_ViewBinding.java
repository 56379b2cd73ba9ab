/*
 * Connects the fields and click methods of QqApplyActivity to its layout and resources, and
 * disconnects them again. The constructor looks up each bound view by id under the source view and
 * fails with a message naming the field if a view is absent or of the wrong type. It also wires
 * the back and submit buttons to their activity methods and loads the spinner arrays and URL
 * strings. unbind reverses this by nulling the view fields and removing both click listeners, and
 * it can succeed only once per binding.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.CustomSpinner;

public class QqApplyActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets this to null, which marks the binding as cleared.
     */
    private QqApplyActivity target;

    /**
     * These two views received click listeners and are kept so unbind can detach them.
     */
    private View view2131756503;
    private View view2131755391;

    @UiThread
    public QqApplyActivity_ViewBinding(QqApplyActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // layout. The content view must already be set, as it is after setContentView in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QqApplyActivity_ViewBinding(final QqApplyActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back_press, "field 'btnBackPress' and method 'onBtnBackPressClicked'");
        target.btnBackPress = Utils.castView(view, R.id.btn_back_press, "field 'btnBackPress'", TextView.class);
        view2131756503 = view;
        // DebouncingOnClickListener ignores further taps until the current one has been handled,
        // so a quick double tap calls onBtnBackPressClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBackPressClicked();
            }
        });
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", TextView.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
        target.edtIdCard = Utils.findRequiredViewAsType(source, R.id.edt_id_card, "field 'edtIdCard'", EditText.class);
        target.edtJob = Utils.findRequiredViewAsType(source, R.id.edt_job, "field 'edtJob'", EditText.class);
        target.edtMobileNumber = Utils.findRequiredViewAsType(source, R.id.edt_mobile_number, "field 'edtMobileNumber'", EditText.class);
        target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtAddress'", EditText.class);
        target.spLandType = Utils.findRequiredViewAsType(source, R.id.sp_land_type, "field 'spLandType'", CustomSpinner.class);
        target.edtLocation = Utils.findRequiredViewAsType(source, R.id.edt_location, "field 'edtLocation'", EditText.class);
        target.spLandArea = Utils.findRequiredViewAsType(source, R.id.sp_land_area, "field 'spLandArea'", CustomSpinner.class);
        target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onBtnSubmitClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        view2131755391 = view;
        // The same debounced wiring keeps near-simultaneous taps on submit from each calling
        // onBtnSubmitClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSubmitClicked();
            }
        });

        // Arrays and strings are resolved through the source view's context and copied into the
        // activity fields.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.landTypeArray = res.getStringArray(R.array.array_land_type);
        target.landAreaArray = res.getStringArray(R.array.array_land_area);

        target.urlHost = res.getString(R.string.base_url);
        target.urlAddQuequan = res.getString(R.string.url_add_quequan);
    }

    @Override
    @CallSuper
    public void unbind() {
        QqApplyActivity target = this.target;
        // A second unbind fails here rather than nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBackPress = null;
        target.tvSubtitle = null;
        target.btnMenu = null;
        target.edtName = null;
        target.edtIdCard = null;
        target.edtJob = null;
        target.edtMobileNumber = null;
        target.edtAddress = null;
        target.spLandType = null;
        target.edtLocation = null;
        target.spLandArea = null;
        target.svContent = null;
        target.btnSubmit = null;

        // Detaching the listeners drops the views' references to the activity held through the
        // anonymous listeners.
        view2131756503.setOnClickListener(null);
        view2131756503 = null;
        view2131755391.setOnClickListener(null);
        view2131755391 = null;
    }
}
