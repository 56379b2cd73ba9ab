/*
 * Hosts four tabbed fragments below a banner carousel and opens only after a login check passes.
 * onCreate reads an optional target tab from the intent, binds the tab labels, installs the banner
 * and click listeners, loads banner URLs from preferences and adds all four fragments in one
 * transaction with the first shown. Tab switches go through onTabItemClick and refreshTab, which
 * hide every fragment but the chosen one and move the selected state between the labels. onResume
 * starts the carousel and replays the requested tab once; onPause and onDestroy call
 * pushImageCycle.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.fragments.twoinnovation.InnovCaseFragment;
import com.sybero.bsd.ui.fragments.twoinnovation.InnovProjectFragment;
import com.sybero.bsd.ui.fragments.twoinnovation.InnovStatisticsFragment;
import com.sybero.bsd.ui.fragments.twoinnovation.InnovTrainFragment;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.model.BannerEntities;

import java.util.ArrayList;

/**
 * 主界面：项目、培训、案例、统计四个标签页
 */
public class InnovationMainActivity extends BaseActivity  {
    // Debugging
    public static final String TAG = LogUtils.makeLogTag(InnovationMainActivity.class);


    /**
     * Sizes mTabs; mFragList and the tabIndex wrap in onCreate use a literal 4 that matches it,
     * and indices 0 to 3 also form the fragment tags tab0 to tab3.
     */
    private static final int TAB_COUNT = 4;

    private HomeLinelayout mHomeLinelayout;

    /**
     * Filled once in initData and handed to the banner view.
     */
    private ArrayList<BannerEntities> mInfoList = new ArrayList<BannerEntities>();
    private ImageCycleViewListener mAdCycleViewListener;

    private String[] mImageUrls = {"drawable://2130837754",
            "drawable://2130837755",
            "drawable://2130837756",
            "drawable://2130837753"};


    private TextView[] mTabs;
    private InnovProjectFragment mProjectFragment;
    private InnovTrainFragment mTrainFragment;
    private InnovCaseFragment mCaseFragment;
    private InnovStatisticsFragment mStatisticsFragment;
    private Fragment[] mFragList;
    /**
     * Index of the visible tab in mTabs and mFragList; refreshTab compares against it to skip
     * reselecting the same tab.
     */
    private int mCurrentTabIndex;

    /**
     * -1 means no pending jump; onResume consumes the value once.
     */
    private int mIntentTabIndex = -1;       //外部指定跳转到指定的Tab
    private int mIntentSubTabIndex = -1;    //指定跳转到子Tab


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innov_project);

        // Without a login and name the activity closes before any view is bound, which is why
        // onPause and onDestroy check mHomeLinelayout for null.
        if (!MainApplication.checkLoginAndName()) {
            finish();
        } else {
            if (getIntent().hasExtra("tabIndex")) {
                // Wrapped to the four tabs, so 5 selects tab 1; subTabIndex defaults to 0 once
                // tabIndex is present and otherwise stays -1.
                mIntentTabIndex = getIntent().getIntExtra("tabIndex", 0) % 4;
                mIntentSubTabIndex = getIntent().getIntExtra("subTabIndex", 0);
            }
            initView();
            initEvent();
            initData();
            setupTabFragment();
        }
    }

    private void initView() {
        mHomeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
        mTabs = new TextView[TAB_COUNT];
        mTabs[0] = (TextView) findViewById(R.id.tab_project_tv);
        mTabs[1] = (TextView) findViewById(R.id.tab_train_tv);
        mTabs[2] = (TextView) findViewById(R.id.tab_case_tv);
        mTabs[3] = (TextView) findViewById(R.id.tab_statistics_tv);

    }

    private void initEvent() {
        // Banner clicks do nothing; the listener only loads each URL through the shared
        // ImageLoader.
        mAdCycleViewListener = new ImageCycleViewListener() {
            @Override
            public void onImageClick(BannerEntities info,
                                     int postion, View imageView) {

            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView);
            }
        };


        // All four labels route to onTabItemClick, which maps the clicked view's id to an index.
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabItemClick(v);
                }
            });
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.user_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InnovationMainActivity.this, UserCenterActivity.class));
            }
        });
    }

    private void initData() {
        // A comma-separated preference value becomes one banner per entry, its content set to its
        // position, so "a,b" yields contents "0" and "1".
        if (PreferenceUtil.getString("innovUrls", "").length()>0){
            String[] urlS = PreferenceUtil.getString("innovUrls", "").split("[,]");
            for (int i = 0;i<urlS.length;i++){
                BannerEntities info = new BannerEntities();
                info.setUrl(urlS[i]);
                info.setContent("" + (i));
                mInfoList.add(info);
            }
        }else{
            // An empty preference falls back to a single bundled drawable banner.
            BannerEntities info = new BannerEntities();
            info.setUrl("drawable://2130837692");
            info.setContent("" + (0));
            mInfoList.add(info);
        }
        mHomeLinelayout.setImageResources(mInfoList, mAdCycleViewListener);

    }

    private void setupTabFragment() {
        mFragList = new Fragment[4];
        // Fragments restored by the FragmentManager after recreation are found by tag and reused,
        // so they are not added a second time.
        mProjectFragment = (InnovProjectFragment) getSupportFragmentManager().findFragmentByTag("tab0");
        if (mProjectFragment == null) mProjectFragment = new InnovProjectFragment();
        mTrainFragment = (InnovTrainFragment) getSupportFragmentManager().findFragmentByTag("tab1");
        // The sub-tab from the intent reaches the training fragment only when it is created here;
        // a restored one keeps its earlier arguments.
        if (mTrainFragment == null) {
            mTrainFragment = new InnovTrainFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("tabIndex", mIntentSubTabIndex);
            mTrainFragment.setArguments(bundle);
        }

        mCaseFragment = (InnovCaseFragment) getSupportFragmentManager().findFragmentByTag("tab2");
        if (mCaseFragment == null) mCaseFragment = new InnovCaseFragment();
        mStatisticsFragment = (InnovStatisticsFragment) getSupportFragmentManager().findFragmentByTag("tab3");
        if (mStatisticsFragment == null) mStatisticsFragment = new InnovStatisticsFragment();
        mFragList[0] = mProjectFragment;
        mFragList[1] = mTrainFragment;
        mFragList[2] = mCaseFragment;
        mFragList[3] = mStatisticsFragment;

        // Always starts on tab 0; a requested tab is applied later in onResume by simulating a tab
        // click.
        mCurrentTabIndex = 0;
        mTabs[mCurrentTabIndex].setSelected(true);

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragList.length; i++) {
            if (!mFragList[i].isAdded()) {
                // These tags must match the findFragmentByTag lookups above.
                trx.add(R.id.fragment_container, mFragList[i], "tab" + i);
            }
            if (i == mCurrentTabIndex) {
                trx.show(mFragList[i]);
            } else {
                trx.hide(mFragList[i]);
            }
        }
        trx.commit();
    }

    /**
     * 选择顶部菜单
     */
    private void onTabItemClick(View view) {
        // Starts from the current index, so an unknown id leaves the tab unchanged.
        int index = mCurrentTabIndex;
        switch (view.getId()) {
            case R.id.tab_project_tv:
                index = 0;
                break;
            case R.id.tab_train_tv:
                index = 1;
                break;
            case R.id.tab_case_tv:
                index = 2;
                break;
            case R.id.tab_statistics_tv:
                index = 3;
                break;
        }
        refreshTab(index);
    }


    private void refreshTab(int index) {
        // Selecting the visible tab again is a no-op.
        if (mCurrentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < mFragList.length; i++) {
                if (!mFragList[i].isAdded()) {
                    // setupTabFragment normally adds all fragments already; this branch adds any
                    // that are missing, without a tag.
                    trx.add(R.id.fragment_container, mFragList[i]);
                }
                if (i != index) {
                    trx.hide(mFragList[i]);
                } else {
                    trx.show(mFragList[i]);
                }
            }
            trx.commit();
            // mCurrentTabIndex is updated last because its old value is needed to clear the
            // previous label.
            mTabs[mCurrentTabIndex].setSelected(false);
            mTabs[index].setSelected(true);
            mCurrentTabIndex = index;
        }
    }


    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        mHomeLinelayout.startImageCycle();
        super.onResume();

        // Reset to -1 after use, so later resumes do not jump back to the requested tab.
        if (mIntentTabIndex != -1) {
            mTabs[mIntentTabIndex].performClick();
            mIntentTabIndex = -1;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        if (mHomeLinelayout != null) {
            // Pairs with startImageCycle in onResume each time the screen leaves the foreground.
            mHomeLinelayout.pushImageCycle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onPause call; the null check covers the path where onCreate finished before
        // binding views.
        if (mHomeLinelayout != null) {
            mHomeLinelayout.pushImageCycle();
        }
    }
}
