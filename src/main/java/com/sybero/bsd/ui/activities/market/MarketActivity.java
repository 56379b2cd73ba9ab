/*
 * Runs a market screen with three tabbed lists (sell, buy, recruit) in a ViewPager, a cycling
 * banner, a pop-out composer menu and a search bar. onCreate builds the views and the banner data,
 * then the tabs, then the pager, because the pager adapter and page listener use the fragment list
 * and tab group that setupTab creates. Tab clicks move the pager and page swipes click the
 * matching tab, so the two stay in step. Search text is pushed to all three fragments at once. The
 * banner cycles only between onResume and onPause. A result code of 10 from a release screen
 * replaces this screen with another activity.
 */
package com.sybero.bsd.ui.activities.market;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.LoanActivity;
import com.sybero.bsd.ui.activities.finance.FinanceActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.ui.fragments.market.MarketRecruitFragment;
import com.sybero.bsd.ui.market.MarketBuyFragment;
import com.sybero.bsd.ui.market.MarketReleaseBuyActivity;
import com.sybero.bsd.ui.market.MarketReleaseSellActivity;
import com.sybero.bsd.ui.market.MarketSellFragment;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.PathAnimation;
import com.sybero.bsd.widget.SearchTable;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.BannerEntities;

import java.util.ArrayList;
import java.util.List;

public class MarketActivity extends BaseActivity implements View.OnClickListener, com.sybero.bsd.ui.market.MarketHost {
    public static final String TAG = LogUtils.makeLogTag(MarketActivity.class);
    /**
     * Request codes for the release screens. The recruit screen is also started with
     * START_SELL_ACT, so its results take the sell path in onActivityResult.
     */
    public static int START_BUY_ACT = 5;
    public static int START_SELL_ACT = 6;
    private String[] imageUrls = {"drawable://2130837754",
            "drawable://2130837755", "drawable://2130837756",
            "drawable://2130837753"};
    private TextView cancel, title;
    private ImageView searchImg, back, userCenter, buttonMenu;
    private SearchTable searchEdit;
    private AppBarLayout mAppBarLayout;
    private ViewPager mViewPager;
    private ViewGroup mTabs;
    private List<Fragment> mFragList;
    private MarketSellFragment marketSellFragment;
    private MarketRecruitFragment marketRecruitFragment;
    private MarketBuyFragment marketBuyFragment;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private RelativeLayout composerButtonsWrapper, composerButtonsShowHideButton;
    private HomeLinelayout homeLinelayout;
    private ArrayList<BannerEntities> infoList = new ArrayList<>();
    /**
     * True while the composer menu is expanded. It is flipped after every toggle click, and
     * hideCircle reads it to decide whether a closing click is needed.
     */
    private boolean areButtonsShowing;
    private ImageCycleViewListener mAdCycleViewListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        initView();
        initData();
        // setupTab must run before setupViewPager: it fills mFragList and mTabs, which the adapter
        // and page listener read.
        setupTab();
        setupViewPager();
        // Called before setListener, so the offset is in place before any toggle click can start
        // the in or out animations.
        PathAnimation.initOffset(this);
        setListener();
        // Spins the toggle button a full turn once, when the screen opens.
        composerButtonsShowHideButton.startAnimation(PathAnimation
                .getRotateAnimation(0, 360, 200));
    }

    private void setListener() {
        composerButtonsShowHideButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expands the menu and shows buttonMenu when closed, or collapses it and
                        // hides buttonMenu when open.
                        if (!areButtonsShowing) {
                            PathAnimation.startAnimationsIn(composerButtonsWrapper,
                                    300);
                            buttonMenu.setVisibility(View.VISIBLE);
                        } else {
                            PathAnimation.startAnimationsOut(composerButtonsWrapper,
                                    300);
                            buttonMenu.setVisibility(View.GONE);
                        }
                        areButtonsShowing = !areButtonsShowing;
                    }

                });
        // Every child of the wrapper is cast to ImageView, so the layout must hold only ImageViews
        // here. Each child shares a listener that switches on the view id.
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            ImageView smallIcon = (ImageView) composerButtonsWrapper.getChildAt(i);
            smallIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    switch (arg0.getId()) {
                        case R.id.want_sell:
                            // When the login and name check fails, nothing is launched and the
                            // menu stays as it is.
                            if (MainApplication.checkLoginAndName()) {
                                Intent intent1 = new Intent(MarketActivity.this, MarketReleaseSellActivity.class);
                                startActivityForResult(intent1,START_SELL_ACT);
                            }
                            break;
                        case R.id.want_buy:
                            if (!MainApplication.checkLoginAndName()) {
                                return;
                            }
                            Intent intent1 = new Intent(MarketActivity.this,
                                    MarketReleaseBuyActivity.class);
                            startActivityForResult(intent1,START_BUY_ACT);
                            break;
                        // Uses START_SELL_ACT, so a result code of 10 from the recruit screen
                        // opens FinanceActivity.
                        case R.id.want_recruit:
                            if (MainApplication.checkLoginAndName()) {
                                Intent intent2 = new Intent(MarketActivity.this,
                                        MarketAddRecruitActivity.class);
                                startActivityForResult(intent2,START_SELL_ACT);
                            }
                            break;
                    }

                }
            });
        }

        searchImg.setOnClickListener(this);
        // The boolean from the callback is ignored. The text goes to all three fragments, so each
        // list filters on the same query.
        searchEdit.setListern(new SearchTable.SearchCallBack() {
            @Override
            public void back(boolean value, String textvalue) {
                marketBuyFragment.desSearch(textvalue);
                marketSellFragment.desSearch(textvalue);
                marketRecruitFragment.desSearch(textvalue);
            }
        });
    }

    /**
     * Closes the menu by simulating the toggle click, which runs the same animation and flag flip
     * as a real tap. It does nothing when the menu is already closed.
     */
    public void hideCircle() {
        if (areButtonsShowing) {
            composerButtonsShowHideButton.performClick();
        }
    }

    public String getSearchValue() {
        return searchEdit.getValue();
    }

    /**
     * Puts the title bar back into non-search mode. Unlike the cancel button, it does not hide the
     * keyboard or clear the fragments' filters.
     */
    public void setSearchView() {
        searchEdit.setValue();
        searchEdit.setVisibility(View.INVISIBLE);
        searchImg.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.GONE);
        userCenter.setVisibility(View.VISIBLE);
    }

    private void setupViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.loan_viewpager);
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page alive once it is created, so switching
        // tabs does not rebuild the neighbouring fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // This does not loop: setCurrentItem from a tab click selects the tab first, so
                // the resulting performClick hits an already-selected tab, and onClickHeader
                // ignores it.
                mTabs.getChildAt(i).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Maps the header child index to a fragment: 0 is sell (selected at start), 1 is buy and 2 is
     * recruit. The header must have exactly three children. A fourth would leave frag null at
     * setArguments, and fewer would leave a fragment field null for the search calls.
     */
    private void setupTab() {
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            BaseFragment frag = null;
            if (i == 0) {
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
            // Each fragment receives its tab index as "loanType": 0, 1 or 2.
            args.putInt("loanType", i);
            frag.setArguments(args);
            mFragList.add(frag);
        }
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the tab that is already selected are ignored, which is what stops the
                // pager-to-tab feedback loop.
                if (!v.isSelected()) {
                    int selectPos = 0, count = mTabs.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tab = mTabs.getChildAt(i);
                        // Tabs are matched by id, so tab ids must be distinct. With duplicates,
                        // every matching tab would be selected and the last match would set the
                        // page.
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
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);

        // The banner loads each URL through the shared ImageLoader. Banner clicks are deliberately
        // left with no effect.
        mAdCycleViewListener = new ImageCycleViewListener() {

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView);
            }

            @Override
            public void onImageClick(BannerEntities info, int postion, View imageView) {
            }
        };

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        buttonMenu = (ImageView) findViewById(R.id.button_menu);
        searchImg = (ImageView) findViewById(R.id.search_img);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        userCenter = (ImageView) findViewById(R.id.user_center);
        userCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(MarketActivity.this, UserCenterActivity.class));
            }
        });
        searchEdit = (SearchTable) findViewById(R.id.search_table);
        // Gaining focus opens the keyboard on the inner input through showKeyboard.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    showKeyboard();
                }

            }
        });
    }

    private void initData() {


        String[] urlS;
        // A missing or empty preference takes the fallback branch. Otherwise the stored list is
        // split on commas. For example, "a,b" gives two banners with content "0" and "1". Java's
        // split drops trailing empties, so "a,b," still gives two, but "a,,b" gives an empty
        // middle URL.
        if (PreferenceUtil.getString("urlStrings", "").length() > 0) {
            urlS = PreferenceUtil.getString("urlStrings", "").split("[,]");
            for (int i = 0; i < urlS.length; i++) {
                BannerEntities info1 = new BannerEntities();
                info1.setUrl(urlS[i]);
                info1.setContent(i + "");
                infoList.add(info1);
            }
        } else {
            // No stored banner urls: fall back to a single built-in image
            BannerEntities info1 = new BannerEntities();
            info1.setUrl("drawable://2130837809");
            info1.setContent("0");
            infoList.add(info1);
        }

        // Hands the finished list to the banner view together with the loading listener built in
        // initView.
        homeLinelayout.setImageResources(infoList, mAdCycleViewListener);

    }

    @Override
    public void onResume() {
        // Records this screen as the application's current activity before restarting the banner
        // cycle.
        MainApplication.currActivity = this;
        homeLinelayout.startImageCycle();
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startImageCycle in onResume. It is called again in onDestroy as well.
        homeLinelayout.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeLinelayout.pushImageCycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters search mode: hides the icon, title and user-centre button, shows the bar and
            // cancel, then focuses the bar and opens the keyboard.
            case R.id.search_img:

                searchImg.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                userCenter.setVisibility(View.GONE);


                // The first requestFocus fails if the bar is not yet focusable. The second call,
                // made after focusability is enabled, is the one that takes effect.
                searchEdit.requestFocus();
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, 0);

                break;
            // Leaves search mode: clears the text, restores the title bar, hides the keyboard, and
            // clears every fragment's filter by passing "".
            case R.id.cancel:

                searchEdit.setValue();
                searchImg.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                userCenter.setVisibility(View.VISIBLE);


                searchEdit.setFocusable(false);
                searchEdit.setVisibility(View.INVISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                marketBuyFragment.desSearch("");
                marketSellFragment.desSearch("");
                marketRecruitFragment.desSearch("");

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // finish() only marks this screen for closing, so the following startActivity still runs.
        // Buy results lead to LoanActivity, and sell or recruit results lead to FinanceActivity.
        // Any other code is ignored.
        if(requestCode==START_BUY_ACT&&resultCode==10) {
            finish();
            startActivity(new Intent(this,LoanActivity.class));
        }

        if(requestCode==START_SELL_ACT&&resultCode==10) {
            finish();
            startActivity(new Intent(this,FinanceActivity.class));
        }
    }

    public void showKeyboard() {
        // Looks up the text field inside the search widget by id. If it is absent, no focus or
        // keyboard change happens.
        EditText et = ((EditText) searchEdit.findViewById(R.id.search_et_input));
        if (et != null) {
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }
}
