/*
 * Plain View subclass whose type lets StatusBarHelper recognize the status bar strips it added.
 */
package com.webank.mbank.baseui.imagepicker.statusbar;

import android.content.Context;
import android.view.View;

public class StatusBarView extends View {
    public StatusBarView(Context context) {
        super(context);
    }
}
