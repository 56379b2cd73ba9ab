// Stand-in for the customer-service SDK's TranslucentBarBaseActivity: base of its screens; shows getLayoutId() under a translucent status bar.
package com.webank.mbank.ccs;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class TranslucentBarBaseActivity extends Activity {

    /**
     * 子类返回页面布局
     */
    protected abstract int getLayoutId();

    /**
     * The layout is set here, so subclasses find their views right after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());
        // 内容从状态栏下方开始, 状态栏透出页面背景
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }
}
