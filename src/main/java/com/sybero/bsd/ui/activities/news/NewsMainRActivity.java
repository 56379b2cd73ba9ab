/*
 * Shows a news screen with a banner carousel on top and a swipeable row of category tabs below it,
 * where each tab is one fragment. onCreate wires the views and listeners, starts the category
 * request, and fills the banner from saved URLs. When the request succeeds, handleResponse parses
 * the categories into newsList and builds, in order, the tab views, one fragment per tab, and the
 * ViewPager. Tab clicks and page swipes keep each other in step through the shared tab selection.
 * A failed request hides the tabs and pager behind a retry area, and tapping that area repeats the
 * request.
 */
package com.sybero.bsd.ui.activities.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.fragments.news.NewJustListFragment;
import com.sybero.bsd.ui.fragments.news.NewsFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.BannerEntities;
import com.sybero.bsd.widget.model.NewsBigValueModel;
import com.sybero.bsd.widget.view.NewsTextViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯综合
 */
public class NewsMainRActivity extends BaseActivity {
    public final String TAG = LogUtils.makeLogTag(NewsMainRActivity.class);
    private ViewPager mViewPager;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    /**
     * Header bar that receives one title view per category. Its child positions double as indexes
     * into newsList and mFragList.
     */
    private ViewGroup mTabs;
    private LinearLayout noNetWorkLL;
    /**
     * Categories parsed from the server response. It stays null until a successful reply arrives.
     */
    private List<NewsBigValueModel> newsList;
    protected String url;

    /**
     * Banner carousel. Its cycling is started in onResume and stopped in onPause and onDestroy.
     */
    private HomeLinelayout homeLinelayout;
    private ImageCycleViewListener mAdCycleViewListener;

    private String[]imageUrls ={"drawable://2130837754","drawable://2130837755","drawable://2130837756","drawable://2130837753"};
    private ArrayList<BannerEntities> infoList=new ArrayList<BannerEntities>();
    @Override
    public void onResume() {
        // The request error handler in getData is given this static, so it is set on every resume.
        MainApplication.currActivity=this;
        homeLinelayout.startImageCycle();

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        homeLinelayout.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeLinelayout.pushImageCycle();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_select_main_r);
        initToolBar();
        // findView must run before addEvent and initData, which attach listeners and data to the
        // views it looks up.
        findView();
        addEvent();
        getData();
        // initData runs after addEvent so that mAdCycleViewListener is already set when the banner
        // receives it. getData only queues a request, so the tabs are built later, in the response
        // callback.
        initData();
    }

    /**
     * 初始toolbar 附带跳转
     */
    private void initToolBar() {
        // 返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 用户中心
        findViewById(R.id.user_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewsMainRActivity.this, UserCenterActivity.class));
            }
        });
    }
    private void initData() {
        //设置图片轮播
        if(PreferenceUtil.getString("zxUrls","").length()>0) {
            String[] urlS = PreferenceUtil.getString("zxUrls", "").split("[,]");
            for(int i=0; i<urlS.length; i++){
                BannerEntities info = new BannerEntities();
                info.setUrl(urlS[i]);
                info.setContent("" + i);
                infoList.add(info);
            }
        }else{
            BannerEntities info = new BannerEntities();
            info.setUrl("drawable://2130837692");
            info.setContent("0");
            infoList.add(info);
        }
        homeLinelayout.setImageResources(infoList, mAdCycleViewListener);
    }
    /**
     * 初始话view
     */
    private void findView(){
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        noNetWorkLL = (LinearLayout) findViewById(R.id.no_net_work);
        homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
    }

    /**
     * 初始头部
     */
    private void setupTab(){
        // Walks the tab views that addTab created and reads the same position in newsList, so the
        // two must line up one to one.
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<>();
        for (int i=0; i<count; i++){
            View each = mTabs.getChildAt(i);
            if(i == 0){
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            each.setTag(i);

            Fragment frag;
            Bundle args = new Bundle();
            args.putString("newsType", newsList.get(i).getValue());
            args.putString("name", newsList.get(i).getName());
            // Cycles through five image keys by position. For example, tab 7 gets "2".
            args.putString("imgFile",""+i%5);
            // A category with no options opens a NewsFragment for its path. Otherwise a
            // NewJustListFragment receives the screen width, a dimension, the tab index, and the
            // options as JSON.
            if (newsList.get(i).getOption().size()==0){
                // 类型
               args.putString("path", newsList.get(i).getPath());
               frag = new NewsFragment();
            }else{
               frag = new NewJustListFragment();
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
               args.putInt("status",metric.widthPixels);
                args.putInt("width", getResources().getDimensionPixelSize(R.dimen.news_width));
               args.putInt("count", i);
               Gson gson = new Gson();
               args.putString("newMuilt", gson.toJson(newsList.get(i).getOption()));
            }
            frag.setArguments(args);
            mFragList.add(frag);
        }
    }

    /**
     * 头部按钮触发回调
     */
    private View.OnClickListener onClickHeader(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing. This also stops the
                // re-click from onPageSelected from moving the pager again.
                if(!v.isSelected()){
                    int selectPos = 0;
                    int count = mTabs.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tab = mTabs.getChildAt(i);

                        // The clicked view is itself one of the children, so it matches its own
                        // tag object from setupTab and gets selected, while every other tab is
                        // cleared.
                        if(v.getTag() == tab.getTag()){
                            tab.setSelected(true);
                            selectPos = i;
                        }else{
                            tab.setSelected(false);
                        }
                    }
                    mViewPager.setCurrentItem(selectPos);
                }
            }
        };
    }

    /**
     * 初始viewpager
     */
    private void setupViewPager(){
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs keep their
        // fragment state while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 触发header的点击事件
                mTabs.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取网络数据
     */
    public void getData() {
        String url = getString(R.string.base_url) + getString(R.string.url_news_type_list);
        // The POST is sent with no parameters and is tagged with TAG in RequestManager.
        Map<String, String> params = new HashMap<>();
        RequestManager.ExtendListener extListener = handleResponse();

        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), false),
                TAG);
    }

    /**
     * 处理网络数据
     */
    private RequestManager.ExtendListener handleResponse(){
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject obj) {
                JSONObject jObj = (JSONObject) obj;
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        // A missing or false success flag shows a data-error toast. A missing data
                        // array throws, which is caught below with the same toast.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            Gson gson = new Gson();
                            newsList = gson.fromJson(jArray.toString(), new TypeToken<List<NewsBigValueModel>>() {}.getType());
                            // The order matters here. setupTab iterates over the views addTab just
                            // added, setupViewPager needs the mFragList built by setupTab, and
                            // only then are the tabs and pager made visible.
                            addTab();
                            setupTab();
                            setupViewPager();
                            onNetWork();
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray arr) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // On a network error the content is hidden and the retry area is shown. Tapping
                // that area calls getData again.
                offNetWork();
                return false;
            }
        };
    }

    /**
     * 初始事件
     */
    private void addEvent() {
        noNetWorkLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        mAdCycleViewListener = new ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL,imageView);
            }

            @Override
            public void onImageClick(BannerEntities info, int position, View imageView) {
            }
        };
    }

    /**
     * 动态增加tab
     */
    private void addTab() {
        // With four or fewer categories, the tab bar is stretched to the full screen width so the
        // tabs fill it.
        if (newsList.size() <=4) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            ViewGroup.LayoutParams iv_tab = mTabs.getLayoutParams();
            iv_tab.width = wm.getDefaultDisplay().getWidth();
            mTabs.setLayoutParams(iv_tab);
        }
        for (int i = 0; i < newsList.size(); i++) {
            NewsTextViewTitle baseTextview = new NewsTextViewTitle(this, newsList.get(
                    i).getName(), i == newsList.size() - 1);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Each tab gets an equal share of the screen width. For example, a 1080 px screen with
            // 4 categories gives each tab 270 px, with a minimum width of 260 px. The last tab is
            // flagged through the third constructor argument.
            baseTextview.setMinimumWidth((wm.getDefaultDisplay().getWidth() / newsList.size()) - 10);
            baseTextview.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth() / newsList.size(), ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mTabs.addView(baseTextview);
        }
    }

    private void onNetWork(){
        // Shows the tabs and pager and hides the retry area. offNetWork does the reverse.
        noNetWorkLL.setVisibility(View.GONE);
        mTabs.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    private void offNetWork(){
        noNetWorkLL.setVisibility(View.VISIBLE);
        mTabs.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }

}
