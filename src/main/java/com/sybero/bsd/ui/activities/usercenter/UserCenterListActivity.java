/*
 * Shows the user's credit list: it titles the bar, adds a right-hand "申请" action that opens the
 * credit application form, and hosts CreditUserDoingListFragment in fl_add_fragment.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.workbench.WCreditFormActivity;
import com.sybero.bsd.ui.fragments.CreditUserDoingListFragment;
import com.sybero.bsd.widget.view.ActionTitleLayout;

public class UserCenterListActivity extends BaseActivity {
    private ActionTitleLayout actionTitleLayout;

    @Override
    public void onResume() {
        // Registers this screen as the app-wide current activity each time it returns to the
        // foreground.
        MainApplication.currActivity = this;
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_fragment_show);
        initTab("我的授信");

        CreditUserDoingListFragment creditUserDoingListFragment = new CreditUserDoingListFragment();
        // After recreation the fragment manager already holds the restored fragment, so adding
        // again would stack a second list; the new instance is then simply unused.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_add_fragment) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_add_fragment, creditUserDoingListFragment).commit();
        }
    }

    private void initTab(final String name){
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);

        actionTitleLayout.setTitleText(name);
        actionTitleLayout.setImgGone();
        actionTitleLayout.setTvRight("申请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserCenterListActivity.this, WCreditFormActivity.class));
            }
        });
    }
}
