/*
 * Shows a market screen with a banner carousel, two swipeable tabs of sell and buy listings, an
 * expanding pair of release buttons and a search bar that can be toggled on and off. onCreate
 * finds the views first, then builds the tab fragments before the pager that shows them, then
 * fills the carousel from a stored URL list or bundled images and adds one indicator dot per
 * banner. Header clicks and page swipes drive each other: a swipe performs a click on the matching
 * header child, and a header click moves the pager. Text typed into the search bar, or the empty
 * string on cancel, is passed to both list fragments through desSearch. A result code of 10 from
 * either release screen closes this screen and opens another one.
 */
package com.sybero.bsd.ui.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.LoanActivity;
import com.sybero.bsd.ui.activities.finance.FinanceActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.ui.fragments.market.MarketRecruitFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.galleryview.InfinitePagerAdapter;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.PathAnimation;
import com.sybero.bsd.widget.SearchTable;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.BannerEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks for the cancel label and the search icon; other views get their own
 * listeners.
 */
public class MarketMainNewActivity extends BaseActivity implements View.OnClickListener, MarketHost {

    public final static String TAG = LogUtils.makeLogTag(MarketMainNewActivity.class);
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the buy and sell release screens apart.
     */
    public static int START_BUY_ACT = 5;
    public static int START_SELL_ACT = 6;
    // 广告栏
    private ArrayList<BannerEntities> infoList = new ArrayList<BannerEntities>();
    private InfinitePagerAdapter mAdapter;
    private HomeLinelayout homeLinelayout;
    private ImageCycleViewListener mAdCycleViewListener;
    private ViewGroup mGroup;
    /**
     * Indicator dots, one per banner entry, built by setNodeView; the first dot gets the
     * highlighted drawable.
     */
    private ImageView[] mImageViews = null;
    private ImageView mImageView = null;
    /**
     * Screen density, read in initData; setNodeView converts dp sizes to pixels with it.
     */
    private float mScale;

    private ViewPager mViewPager;
    private AppBarLayout mAppBarLayout;
    private ViewGroup mTabs;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;

    /**
     * True while the composer buttons are expanded; the toggle click flips it after animating, and
     * hideCircle reads it.
     */
    private boolean areButtonsShowing;
    private RelativeLayout composerButtonsWrapper;
    private RelativeLayout composerButtonsShowHideButton;
    private ImageView buttonMenu;
    /**
     * Kept as fields so the search callbacks can call desSearch on the sell and buy tabs directly.
     */
    private MarketSellFragment marketSellFragment;
    private MarketBuyFragment marketBuyFragment;
    private MarketRecruitFragment marketRecruitFragment;
    private ImageView back;
    private ImageView userCenter;
    private ImageView searchImg;
    private SearchTable searchEdit;
    private TextView title;
    private TextView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_main_new);
        // initView must run first, because setListener and the carousel setup use the views it
        // looks up.
        initView();
        setupTab();
        // setupTab has to come before this call, since the pager adapter is built from the
        // mFragList that setupTab fills.
        setupViewPager();
        PathAnimation.initOffset(this);
        setListener();
        // setinfo fills infoList before setNodeView sizes the dot array from it.
        setinfo();
        setNodeView();
        composerButtonsShowHideButton.startAnimation(PathAnimation.getRotateAnimation(0, 360, 200));

    }

    private void initListern() {

    }

    private void setListener() {
        composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When collapsed, animate the buttons in over 300 and show buttonMenu; otherwise
                // animate them out and hide it.
                if (!areButtonsShowing) {
                    PathAnimation.startAnimationsIn(composerButtonsWrapper, 300);
                    buttonMenu.setVisibility(View.VISIBLE);
                } else {
                    PathAnimation.startAnimationsOut(composerButtonsWrapper, 300);
                    buttonMenu.setVisibility(View.GONE);
                }
                areButtonsShowing = !areButtonsShowing;
            }
        });
        // Every child of the wrapper is cast to ImageView, so a child of any other type would
        // throw ClassCastException here.
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            ImageView smallIcon = (ImageView) composerButtonsWrapper.getChildAt(i);
            smallIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Only the want_buy and want_sell ids start a screen; a click on any other
                    // child does nothing.
                    switch (view.getId()) {
                        case R.id.want_buy:
                            // Starts a screen only when checkLoginAndName returns true; otherwise
                            // the click has no effect here.
                            if (MainApplication.checkLoginAndName()) {
                                Intent intent = new Intent(MarketMainNewActivity.this, MarketReleaseBuyActivity.class);
                                startActivityForResult(intent, START_BUY_ACT);
                            }
                            break;
                        case R.id.want_sell:
                            if (MainApplication.checkLoginAndName()) {
                                Intent intent = new Intent(MarketMainNewActivity.this, MarketReleaseSellActivity.class);
                                startActivityForResult(intent, START_SELL_ACT);
                            }
                            break;
                    }
                }
            });
        }
        searchImg.setOnClickListener(this);
        // Sends the typed text to the sell and buy tabs only; the recruit fragment is not told
        // about it.
        this.searchEdit.setListern(new SearchTable.SearchCallBack() {
            @Override
            public void back(boolean value, String textvalue) {
                marketBuyFragment.desSearch(textvalue);
                marketSellFragment.desSearch(textvalue);
            }
        });
    }

    /**
     * Returns the text currently held by the search bar.
     */
    public String getSearchValue() {
        return this.searchEdit.getValue();
    }

    /**
     * Puts the search bar back in its idle state; unlike the cancel click, it neither hides the
     * keyboard nor clears the fragments' filters.
     */
    public void setSearchView() {
        searchEdit.setValue();
        searchEdit.setVisibility(View.INVISIBLE);
        searchImg.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.GONE);
    }

    private void setupViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.loan_viewpager);
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to two pages on each side alive, so with two tabs neither fragment is rebuilt
        // when the user switches.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clicking the header child at the same index keeps header and pager in step. This
                // does not loop: a header click selects the tab and then moves the pager, and the
                // click that onPageSelected then makes finds the tab already selected and returns.
                mTabs.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void setupTab() {
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        int heads = mTabs.getChildCount();
        // Fixed at 2, so only header children 0 and 1 get a fragment and a click listener.
        int tabSize = 2;
        mFragList = new ArrayList<Fragment>();
        for (int i = 0; i < tabSize; i++) {
            View each = mTabs.getChildAt(i);
            BaseFragment frag = null;
            if (i == 0) {
                // Tab 0 starts selected to match the pager's first page.
                each.setSelected(true);
                frag = new MarketSellFragment();
                marketSellFragment = (MarketSellFragment) frag;
            } else if (i == 1) {
                frag = new MarketBuyFragment();
                marketBuyFragment = (MarketBuyFragment) frag;
            } else if (i == 2) {
                frag = new MarketRecruitFragment();
                marketRecruitFragment = (MarketRecruitFragment) frag;
            }
            each.setOnClickListener(onClickHeader());
            Bundle args = new Bundle();
            // Each fragment receives its tab index under "loanType": 0 for sell, 1 for buy.
            args.putInt("loanType", i);
            frag.setArguments(args);
            mFragList.add(frag);
        }
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the position by matching ids across every header child, so each child
                // needs a distinct id. For example, clicking the second child selects index 1,
                // deselects the others and moves the pager to page 1.
                if (!v.isSelected()) {
                    int selectPos = 0;
                    int count = mTabs.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tab = mTabs.getChildAt(i);
                        if (v.getId() == tab.getId()) {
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

    private void initView() {
        homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
        mGroup = (ViewGroup) findViewById(R.id.viewGroup_node);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);

        // Banner images are loaded by URL through the ImageLoader singleton; banner clicks are
        // ignored.
        mAdCycleViewListener = new ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView);
            }

            @Override
            public void onImageClick(BannerEntities info, int position, View imageView) {

            }
        };
        mAppBarLayout = (AppBarLayout) this.findViewById(R.id.app_bar);
        composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        buttonMenu = (ImageView) findViewById(R.id.button_menu);
        searchImg = (ImageView) findViewById(R.id.search_img);

        //返回键
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //个人中心
        userCenter = (ImageView) findViewById(R.id.user_center);
        userCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarketMainNewActivity.this, UserCenterActivity.class);
                startActivity(intent);
            }
        });

        searchEdit = (SearchTable) findViewById(R.id.search_table);

        // Opens the soft keyboard as soon as the search bar gains focus.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                }
            }
        });
    }

    /**
     * Builds banners from the comma-separated "urlStrings" preference; for example, "a,b" gives
     * two entries with content "0" and "1". With no stored value it adds one bundled drawable
     * entry. It appends to the existing list rather than replacing it.
     */
    private void initData() {
        // 图片轮播条
        mScale = getResources().getDisplayMetrics().density;
        if (PreferenceUtil.getString("urlStrings", "").length() > 0) {
            String[] urlS = PreferenceUtil.getString("urlStrings", "").split("[,]");
            for (int i = 0; i < urlS.length; i++) {
                BannerEntities info = new BannerEntities();
                info.setUrl(urlS[i]);
                info.setContent("" + i);
                infoList.add(info);
            }
        } else {
            BannerEntities info = new BannerEntities();
            info.setUrl("drawable://2130837809");
            info.setContent("0");
            infoList.add(info);
        }
    }

    @Override
    public void onResume() {
        // Records this screen as the current activity; getUrlImage hands that value to its default
        // error handler.
        MainApplication.currActivity = this;
        homeLinelayout.pushImageCycle();
        // startImageCycle runs only here, after the same pushImageCycle call made in onPause and
        // onDestroy, so the carousel starts again on every resume.
        homeLinelayout.startImageCycle();
        super.onResume();
    }

    @Override
    public void onPause() {
        homeLinelayout.pushImageCycle();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        homeLinelayout.pushImageCycle();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns the search bar to its idle state, hides the keyboard using the bar's window
            // token, and sends an empty string to both tabs to clear their filters.
            case R.id.cancel:
                searchEdit.setValue();
                searchImg.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                searchEdit.setFocusable(false);
                searchEdit.setVisibility(View.INVISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                marketBuyFragment.desSearch("");
                marketSellFragment.desSearch("");
                break;
            // Swaps the title for the search bar and shows the keyboard. requestFocus is called
            // again after the bar is made focusable, because a cancel click may have left it
            // non-focusable, and then the first call cannot take focus.
            case R.id.search_img:
                searchImg.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 10 from the buy release screen finishes this screen and opens LoanActivity;
        // other result codes leave the screen as it is.
        if (requestCode == START_BUY_ACT) {
            if (resultCode == 10) {
                this.finish();
                startActivity(new Intent(this, LoanActivity.class));
            }
        }

        // Result code 10 from the sell release screen likewise finishes this screen and opens
        // FinanceActivity.
        if (requestCode == START_SELL_ACT) {
            if (resultCode == 10) {
                this.finish();
                startActivity(new Intent(this, FinanceActivity.class));
            }
        }
    }

    public void showKeyboard() {
        // Finds the inner input field by id inside the search bar; if no such view exists, nothing
        // happens.
        EditText editText = (EditText) searchEdit.findViewById(R.id.search_et_input);
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    public void hideCircle() {
        // Collapses the menu by performing the toggle click, so the animation, the menu icon and
        // the flag change together; it does nothing when already collapsed.
        if (areButtonsShowing) {
            composerButtonsShowHideButton.performClick();
        }
    }

    /**
     * 获取广告图片属性
     */
    public void getUrlImage() {
        // Posts to base_url plus url_getad with no parameters; the request is queued under TAG,
        // and JSON errors are shown as toasts.
        String url = getString(R.string.base_url) + getString(R.string.url_getad);
        Map<String, String> params = new HashMap<String, String>();
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(
                        Request.Method.POST,
                        url,
                        params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                        false
                ),
                TAG
        );
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body is only logged, and a body whose "success" is missing or false is
                // ignored.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    // Joins each image's "bigUrl" with commas and splits the result again; for
                    // example, images "u1" and "u2" give "u1,u2" and then two entries with content
                    // "0" and "1".
                    String urls = "";
                    JSONArray jsonArray = jObj.optJSONArray("image");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (urls.length() > 0) {
                                urls += ",";
                            }
                            urls += jsonArray.optJSONObject(i).optString("bigUrl");
                        }
                    }
                    if (urls.length() > 0) {
                        infoList = new ArrayList<BannerEntities>();
                        String[] urlS = urls.split("[,]");
                        for (int i = 0; i < urlS.length; i++) {
                            BannerEntities info = new BannerEntities();
                            info.setUrl(urlS[i]);
                            info.setContent("" + i);
                            infoList.add(info);
                        }
                    } else {
                        BannerEntities info = new BannerEntities();
                        info.setUrl("drawable://2130837809");
                        info.setContent("0");
                        infoList.add(info);
                    }
                    // setinfo rebuilds infoList from the "marketUlr" preference or the bundled
                    // images and passes it to the carousel; setNodeView then adds one dot per
                    // entry.
                    setinfo();
                    setNodeView();
                }
                // Every object response reports true, while array responses report false.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // On a network error the carousel is still filled from the stored or bundled
                // images.
                setinfo();
                return false;
            }
        };
    }

    private void setNodeView() {
        // The dot array is sized from the current infoList, so setinfo must run first; each dot
        // wraps its content and has 3-pixel left and right margins.
        int imageCount = infoList.size();
        mImageViews = new ImageView[imageCount];

        for (int i = 0; i < imageCount; i++) {
            mImageView = new ImageView(this);
            int margin = (int) (20 * mScale + 0.5f);
            int layoutsize = (int) (5 * mScale + 0.5f);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setMargins(3, 0, 3, 0);
            mImageView.setLayoutParams(layout);

            mImageViews[i] = mImageView;
            if (i == 0) {
                mImageViews[i].setBackgroundResource(R.drawable.icon_point_pre);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.icon_point);
            }

            mGroup.addView(mImageViews[i]);
        }

    }

    public void setinfo() {
        infoList = new ArrayList<BannerEntities>();
        // Splits the comma-separated "marketUlr" preference into entries; for example, "a,b,c"
        // gives three banners whose content is "0", "1" and "2", the index as text.
        if (PreferenceUtil.getString("marketUlr", "").length() > 0) {
            String[] urlS = PreferenceUtil.getString("marketUlr", "").split("[,]");
            for (int i = 0; i < urlS.length; i++) {
                BannerEntities info = new BannerEntities();
                info.setUrl(urlS[i]);
                info.setContent("" + i);
                infoList.add(info);
            }
        } else {
            // With no stored value, three bundled drawable entries are used, in the order they are
            // added below.
            BannerEntities info = new BannerEntities();
            info.setUrl("drawable://2130837609");
            info.setContent("0");
            BannerEntities info2 = new BannerEntities();
            info2.setUrl("drawable://2130837611");
            info2.setContent("1");
            BannerEntities info3 = new BannerEntities();
            info3.setUrl("drawable://2130837610");
            info3.setContent("2");

            infoList.add(info);
            infoList.add(info2);
            infoList.add(info3);
        }
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < infoList.size(); i++) {
            arrayList.add(infoList.get(i).getUrl());
        }
        // Passes the new list and the image-loading listener to the carousel view.
        homeLinelayout.setImageResources(infoList, this.mAdCycleViewListener);
    }

}
