/*
 * Loads service categories from the server and shows each one as a tab heading a ViewPager page,
 * above the same cycling banner used elsewhere. initData fills the banner and posts a request; on
 * success handleResponse passes the "data" field to checkData. checkData adds one title view per
 * category to mTabs, then setupTab builds one ServerItemFragment per tab with that category's
 * JSON, and setupViewPager binds those fragments to the pager. Tab clicks move the pager and page
 * swipes click the matching tab, so selection and page stay in step. A network error shows a
 * no-network panel whose icon calls initData again.
 */
package com.sybero.bsd.ui.activities.serve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.NetworkError;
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
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.BannerEntities;
import com.sybero.bsd.widget.model.ServiceMainModel;
import com.sybero.bsd.widget.view.ServerTextViewTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerServiceRActivity extends BaseActivity {
    public final String TAG = LogUtils.makeLogTag(CustomerServiceRActivity.class);

    private ImageView mBgLeft;
    private ImageView mBgRight;
    /**
     * Tab strip; its children must line up one-to-one, by index, with customerAddBeenData and
     * mFragList.
     */
    LinearLayout mTabs;
    private LinearLayout llContent;
    private ViewPager mViewPager;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    private String url;
    private int colors[] = {R.color.color_ff697a, R.color.color_3d98ff, R.color.color_fc9720, R.color.color_23d2c0};
    private String[] imageUrls = new String[]{
            "drawable://2130837754",
            "drawable://2130837755",
            "drawable://2130837756",
            "drawable://2130837753",

    };
    private ArrayList<BannerEntities> infoList = new ArrayList<>();
    private ImageCycleViewListener mAdCycleViewListener;
    private HomeLinelayout homeLinelayout;
    /**
     * Categories parsed in checkData; item i feeds both the tab title i and the fragment for page
     * i.
     */
    private ArrayList<ServiceMainModel> customerAddBeenData;
    private String ICON_DESC[];
    private int ICON_ITEM[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_r);
        // Request endpoint is the base URL resource followed by the customer-service path
        // resource.
        url = getString(R.string.base_url) + getString(R.string.url_customer_service);
        findView();
        initData();
        initToolBar();
    }

    @Override
    public void onPause() {//stop循环
        super.onPause();
        // Halts banner rotation while hidden; onResume restarts it.
        homeLinelayout.pushImageCycle();
    }

    @Override
    public void onDestroy() {//销毁循环
        super.onDestroy();
        homeLinelayout.pushImageCycle();
    }


    private void findView() {
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        mTabs = (LinearLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mBgLeft = (ImageView) findViewById(R.id.bg_left);
        mBgRight = (ImageView) findViewById(R.id.bg_right);
        homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
    }

    private void initToolBar() {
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
        findViewById(R.id.user_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerServiceRActivity.this, UserCenterActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        homeLinelayout.startImageCycle();
        super.onResume();
    }

    private void initData() {
        // A comma-separated "serverUrls" preference yields one banner per URL, with its index as
        // content; an empty one yields a single bundled drawable.
        if (PreferenceUtil.getString("serverUrls", "").length() > 0) {
            String[] urlS = PreferenceUtil.getString("serverUrls", "").split("[,]");
            for (int i = 0; i < urlS.length; i++) {
                BannerEntities info = new BannerEntities();
                info.setUrl(urlS[i]);
                info.setContent(i + "");
                infoList.add(info);
            }
        } else {
            BannerEntities info = new BannerEntities();
            info.setUrl("drawable://2130837692");
            info.setContent("0");
            infoList.add(info);
        }
        mAdCycleViewListener = new ImageCycleViewListener() {

            @Override
            public void onImageClick(BannerEntities info, int position, View imageView) {

            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView);// 此处本人使用了ImageLoader对图片进行加装！
            }
        };
        homeLinelayout.setImageResources(infoList, mAdCycleViewListener);
        // The POST carries no parameters; results arrive asynchronously through the listener from
        // handleResponse.
        Map<String, String> params = new HashMap<String, String>();
        RequestManager.ExtendListener extListener = handleResponse(true);
        DataRequest request = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener),
                false);
        RequestManager.addRequest(request, TAG, true, true);

    }

    private void setupTab() {
        // Pairs tab i with customerAddBeenData.get(i), so the tab count must not exceed the
        // category count. Only the first tab starts selected, matching page 0 set in
        // setupViewPager.
        final int count = mTabs.getChildCount();
        mFragList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) {
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            // The index stored as the tag is what onClickHeader uses to find which tab was tapped.
            each.setTag(i);
            Bundle args = new Bundle();
            // Each fragment receives its whole category re-serialized as JSON under the "data"
            // key.
            args.putString("data", new Gson().toJson(customerAddBeenData.get(i)).toString());
            ServerItemFragment fragment = new ServerItemFragment();

            fragment.setArguments(args);
            mFragList.add(fragment);
        }
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already selected tab is ignored. This also ends the chain started by
                // onPageSelected: a click has already marked its tab before moving the pager, so
                // the performClick that follows returns here.
                if (v.isSelected()) {
                    return;
                }

                final int count = mTabs.getChildCount();
                int selectPos = 0;
                for (int i = 0; i < count; i++) {
                    final View tab = mTabs.getChildAt(i);
                    // Marks the tapped tab selected, clears every other tab, and keeps its index
                    // for the pager.
                    if (v.getTag() == tab.getTag()) {
                        tab.setSelected(true);
                        selectPos = i;
                    } else {
                        tab.setSelected(false);
                    }
                }

                mViewPager.setCurrentItem(selectPos);
            }
        };
    }

    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                }
                // Only an explicit true "success" flag counts; a missing flag is treated as
                // failure and shows a data-error toast.
                final boolean success = jObj.optBoolean("success", false);
                if (success) {
                    // A good response hides the background images and any no-network panel left by
                    // an earlier error before the tabs are built.
                    mBgLeft.setVisibility(View.GONE);
                    mBgRight.setVisibility(View.GONE);
                    findViewById(R.id.no_net_work).setVisibility(View.GONE);
                    checkData(jObj.optString("data"));


                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                            R.string.data_error);
                }

                return true;
            }

            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            public boolean onError(VolleyError error) {
                // Only connectivity failures show the retry panel; other errors change no views
                // here.
                if (error instanceof NetworkError) {
                    findViewById(R.id.no_net_work).setVisibility(View.VISIBLE);
                    mBgLeft.setVisibility(View.GONE);
                    mBgRight.setVisibility(View.GONE);
                    findViewById(R.id.no_wifi_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry repeats the whole initData, including the banner setup and the
                            // request.
                            initData();
                        }
                    });
                }
                return false;
            }
        };
    }

    private void checkData(String data) {
        Gson gson = new Gson();
        // Gson maps the "data" text to a category list; a null result becomes an empty list, so no
        // tabs are added and the width division below never runs with zero.
        customerAddBeenData = gson.fromJson(data, new TypeToken<List<ServiceMainModel>>() {
        }.getType());
        if (customerAddBeenData == null) {
            customerAddBeenData = new ArrayList<>();
        }
        for (int i = 0; i < customerAddBeenData.size(); i++) {
            ServerTextViewTitle textViewTitle = new ServerTextViewTitle(this, customerAddBeenData.get(i).getName());
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            // Each tab gets an equal share of the screen width, with a minimum 10 px narrower. For
            // example, a 1080 px screen with 4 categories gives 270 px tabs, each at least 260 px
            // wide, with weight 1 to share any leftover space.
            textViewTitle.setMinimumWidth(wm.getDefaultDisplay().getWidth() / customerAddBeenData.size() - 10);
            textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth() / customerAddBeenData.size(), ViewGroup.LayoutParams.MATCH_PARENT, 1));
            mTabs.addView(textViewTitle);
        }

        // setupTab must follow the loop, since it reads the tab children just added, and
        // setupViewPager needs the mFragList it builds.
        setupTab();
        setupViewPager();
    }

    private void setupViewPager() {
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);

        mViewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so with four categories
        // every fragment stays loaded.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Clicking the tab reuses onClickHeader to update the selection; the pager's
                // follow-up call to the same page is harmless.
                mTabs.getChildAt(pos).performClick();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }
}
