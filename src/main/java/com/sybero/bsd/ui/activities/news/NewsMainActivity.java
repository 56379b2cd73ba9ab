/*
 * Loads the list of news categories from the server and builds one header tab and one pager page
 * per category. onCreate sets up the toolbar, finds the views, wires the retry panel and posts the
 * request. A successful response fills newsList and then, in order, adds the tab views, builds the
 * fragments, attaches the ViewPager and shows the content. Tabs and pager stay in step both ways:
 * tapping a tab moves the pager, and a page change clicks the matching tab. A failed request hides
 * the tabs and pager and shows the no-network panel, which retries on tap.
 */
package com.sybero.bsd.ui.activities.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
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
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.fragments.news.NewJustListFragment;
import com.sybero.bsd.ui.fragments.news.NewsFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.NewsBigValueModel;
import com.sybero.bsd.widget.view.BaseTextViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsMainActivity extends BaseActivity{


    /**
     * Log tag, also used to tag the Volley request when it is queued.
     */
    public final String TAG = LogUtils.makeLogTag(NewsMainActivity.class);
    private ViewPager mViewPager;
    private ViewGroup mTabs;
    private LinearLayout noNetWorkLL;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    /**
     * Filled only by a successful response; addTab, setupTab and onClickHeader's pager index all
     * depend on its order.
     */
    private List<NewsBigValueModel> newsList;

    @Override
    public void onResume(){
        MainApplication.currActivity = this;
        super.onResume();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_select_main);
        initToolBar();
        findView();
        addEvent();
        getData();
    }

    private void initToolBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        // The title depends on the app_client string resource; the value "pr" gets its own
        // wording.
        if(getResources().getString(R.string.app_client).equals("pr")){
            getSupportActionBar().setTitle(getResources().getText(R.string.news_main_notice_pr).toString());
        }else {
            getSupportActionBar().setTitle(getResources().getText(R.string.news_main_notice).toString());
        }
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBarToolbar.setBackgroundColor(Color.parseColor("#00000000"));

        // User avatar button that opens the user center.
        ImageView ivUserLogo = (ImageView) findViewById(R.id.iv_user_logo);
        ivUserLogo.setVisibility(View.VISIBLE);
        ivUserLogo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                startActivity(new Intent(NewsMainActivity.this, UserCenterActivity.class));
            }
        });
    }

    /**
     * 初始化viewpager
     */
    private void findView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        noNetWorkLL = (LinearLayout) findViewById(R.id.no_net_work);

    }
    /**
     * 初始化tab，及获取新闻资讯对应界面
     */
    private void setupTab(){
        // Relies on addTab having added exactly one child per newsList entry, so child i and
        // newsList.get(i) describe the same category.
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) {
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            // The index tag is what onClickHeader uses to work out which tab was clicked.
            each.setTag(i);
            Fragment frag;
            Bundle args = new Bundle();
            args.putString("newsType",newsList.get(i).getValue());
            args.putString("name",newsList.get(i).getName());
            // Cycles through five values by tab position: tab 0 gets "0" and tab 7 gets "2".
            args.putString("imgFile",""+i%5);
            // A category with no options gets a plain NewsFragment with its path. A category with
            // options gets a NewJustListFragment, which receives the screen width in "status", the
            // news_width dimension in "width" and the options as JSON under "newMuilt".
            if (newsList.get(i).getOption().size() == 0){
                args.putString("path",newsList.get(i).getPath());
                frag = new NewsFragment();
            }else {
                frag = new NewJustListFragment();
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                args.putInt("status", metric.widthPixels);
                //获取应用资源文件
                args.putInt("width", getResources().getDimensionPixelSize(R.dimen.news_width));

                Gson gson = new Gson();
                args.putString("newMuilt",gson.toJson(newsList.get(i).getOption()));
            }
            frag.setArguments(args);
            mFragList.add(frag);
        }
    }
    /**
     * 切换viewpager
     */
    private View.OnClickListener onClickHeader(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the already selected tab do nothing. Otherwise the tab with the matching
                // tag is selected, every other tab is deselected, and the pager moves to that
                // index.
                if (!v.isSelected()) {
                    int selectPos = 0;
                    int count = mTabs.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tab = mTabs.getChildAt(i);
                        if (v.getTag() == tab.getTag()) {
                            tab.setSelected(true);
                            selectPos = i;
                        } else {
                            tab.setSelected(false);
                        }
                    }
                    mViewPager.setCurrentItem(selectPos);
                }
            }
        };
    }

    /**
     * 初始化界面新闻标题，及新闻
     *
     */
    private void setupViewPager(){
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);

        mViewPager.setCurrentItem(0);
        // Keeps up to three pages alive on each side of the current one, so nearby category
        // fragments are not rebuilt on short swipes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes are routed through the tab's click handler so the highlight follows the
                // pager; the setCurrentItem that results targets the page already showing.
                mTabs.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取服务端新闻的列表
     */
    public void getData() {
        // A POST with an empty parameter map. The same listener is handed both to the JSON
        // response handler and to the default error handler.
        String url = getString(R.string.base_url) + getString(R.string.url_news_type_list);
        Map<String, String> params = new HashMap<>();
        RequestManager.ExtendListener extListener = handleResponse();
        DataRequest jsObjRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), false);
        RequestManager.addRequest(jsObjRequest, TAG);

    }

    private RequestManager.ExtendListener handleResponse(){
        return new RequestManager.ExtendListener(){
            @Override
            public boolean onJsonResponse(JSONObject jObj){
                // A null object is only logged, and the screen stays as it is.
                if(jObj == null){
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                }else{
                    try{
                        // The reply must hold "success": true and a "data" array; a false or
                        // missing "success" shows the data-error toast. The four calls below must
                        // run in this order: setupTab reads the tab children addTab creates, and
                        // setupViewPager needs the mFragList that setupTab builds.
                        if(jObj.optBoolean("success", false)){
                            JSONArray jArray = jObj.getJSONArray("data");
                            Gson gson = new Gson();
                            newsList = gson.fromJson(jArray.toString(),new TypeToken<List<NewsBigValueModel>>(){}.getType());
                            addTab();
                            setupTab();
                            setupViewPager();
                            onNetWork();
                        }else{
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                    R.string.data_error);
                        }

                    }catch(JSONException e){
                        // A missing or non-array "data" field throws here and is reported with the
                        // same toast.
                        LogUtils.LOGE(TAG, "", e);

                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                R.string.data_error);
                    }
                }
                // Returns true for every object response, including null and unsuccessful ones.
                return true;
            }
            @Override
            public boolean onJsonArrayResponse(JSONArray jArray){
                // Array-shaped responses are not handled by this screen.
                return false;
            }

            @Override
            public boolean onError(VolleyError error){
                // Any request error swaps the content for the no-network panel.
                offNetWork();
                return false;
            }};
    }

    /**
     * 点击重新加载数据
     */
    private void addEvent() {
        // The no-network panel also acts as a retry button that sends the request again.
        noNetWorkLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * 添加新闻标题
     */
    private void addTab(){
        // With four or fewer categories, the tab strip is widened to the full display width so the
        // tabs fill the row.
        if(newsList.size() <= 4){
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            ViewGroup.LayoutParams iv_tab = mTabs.getLayoutParams();
            iv_tab.width=wm.getDefaultDisplay().getWidth();
            mTabs.setLayoutParams(iv_tab);
        }
        for(int i = 0; i < newsList.size(); i++){
            BaseTextViewTitle baseTextview = new BaseTextViewTitle(this, newsList.get(i).getName());

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            // Each tab gets an equal share of the display width with weight 1, and a minimum width
            // 10 px smaller. For example, a 1080 px display with 4 categories gives 270 px tabs
            // with a 260 px minimum. With no categories the loop never runs, so there is no
            // division by zero.
            baseTextview.setMinimumWidth(wm.getDefaultDisplay().getWidth()/newsList.size() - 10);
            baseTextview.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth()/newsList.size(),
                    ViewGroup.LayoutParams.WRAP_CONTENT,1));
            mTabs.addView(baseTextview);
        }

    }
    /**
     * 网络状态
     */
    private void onNetWork() {
        // Shows the tabs and pager and hides the retry panel; offNetWork below does the reverse.
        noNetWorkLL.setVisibility(View.GONE);
        mTabs.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    private void offNetWork() {
        noNetWorkLL.setVisibility(View.VISIBLE);
        mTabs.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }
}
