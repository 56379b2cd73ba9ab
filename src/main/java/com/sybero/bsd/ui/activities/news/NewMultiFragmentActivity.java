/*
 * Hosts a single NewMultFragment under a back-arrow toolbar and hands it the launching intent's
 * extras. initView reads the extras, titles the toolbar with "name" and adds the fragment to
 * fl_add_fragment.
 */
package com.sybero.bsd.ui.activities.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.news.NewMultFragment;

public class NewMultiFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_fragment_show);
        initView();
    }
    @Override
    public void onResume(){
        // The static field is set on every resume, so it points at this activity while it is in
        // the foreground.
        MainApplication.currActivity = this;
        super.onResume();
    }
    private void initView() {
        Intent args = getIntent();
        //进入类型
        String sub = args.getStringExtra("subType");
        //进入类型
        String news = args.getStringExtra("newsType");
        //请求数据
        String newsList = args.getStringExtra("data");
        //初始化标题
        String name = args.getStringExtra("name");
        initToolBar(name);

        NewMultFragment fragment = new NewMultFragment();
        // The intent's "data" extra is passed on under the key "newMuilt"; the other three extras
        // keep their names.
        Bundle argments = new Bundle();
        argments.putString("subType",sub);
        argments.putString("newsType",news);
        argments.putString("name",name);
        argments.putString("newMuilt", newsList);
        fragment.setArguments(argments);

        // After a configuration change the fragment manager restores the earlier fragment into the
        // container, so this check stops a second copy from being stacked on top; the newly built
        // fragment is then dropped.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_add_fragment) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_add_fragment, fragment).commit();
        }

    }
    private void initToolBar(String name) {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(name);
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);

        // A fully transparent ARGB color, so the layout behind the toolbar shows through.
        mActionBarToolbar.setBackgroundColor(Color.parseColor("#00000000"));
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
