/*
 * Shows a screen with a rotating image banner above a tabbed pager of menu entries, but only if a
 * login check passes. onCreate binds the views, exits early when
 * MainApplication.checkLoginAndName() returns false, and then does three things: fills the banner
 * from a comma-separated preference or from a single fallback image, builds the TabItem list and
 * hands it to TabPagerAdapter, and links TabLayout to the pager. TabItem and its nested MenuItem
 * are plain holders. Each tab carries title, color and background resource ids and a list of
 * entries, and each entry pairs a label id with the Intent to launch. onResume calls
 * startImageCycle on the banner, and onPause and onDestroy call pushImageCycle.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.adapters.TabPagerAdapter;
import com.sybero.bsd.widget.model.BannerEntities;

import java.util.ArrayList;
import java.util.List;

public class SanQuanMainActivity extends AppCompatActivity {

    @BindView(R.id.btn_back_press)
    TextView btnBackPress;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp_menu)
    ViewPager vpMenu;
    @BindView(R.id.hll_banner)
    HomeLinelayout hllBanner;

    private ArrayList<BannerEntities> mInfoList = new ArrayList<BannerEntities>();
    private String[] mImageUrls = new String[]{ // 模拟图片地址数据
            "drawable://2130837754",
            "drawable://2130837755",
            "drawable://2130837756",
            "drawable://2130837753"
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_san_quan_main);

        // Binding has to follow setContentView, because the @BindView ids are looked up in the
        // layout inflated there.
        ButterKnife.bind(this);

        // When the check fails the activity finishes, and the return keeps the banner and tabs
        // from being built on a finishing activity.
        if (!MainApplication.checkLoginAndName()) {
            finish();
            return;
        }

        btnBackPress.setText(R.string.sanquan);

        initData();

        // setupWithViewPager takes its tabs from the pager's adapter, so the adapter is set first.
        vpMenu.setAdapter(new TabPagerAdapter(this, initMenuList()));
        tabLayout.setupWithViewPager(vpMenu);
    }

    /**
     * Builds a one-tab list: one TabItem with its title, color and background ids, then three
     * entries whose Intents point at the Lzt activities; the Intents are only created here, not
     * started, and entries keep the order they are added in.
     */
    private List<TabItem> initMenuList() {

        List<TabItem> menuList = new ArrayList<>();


        TabItem tabItem = new TabItem(R.string.sq_liuzhuanting, R.color.cl_main_menu_3, R.drawable.ic_menu_bg_3);
        tabItem.addMenuItem(new TabItem.MenuItem(R.string.sq_flow, new Intent(this, LztApplyBuyActivity.class)));
        tabItem.addMenuItem(new TabItem.MenuItem(R.string.sq_publish, new Intent(this, LztPublishActivity.class)));
        tabItem.addMenuItem(new TabItem.MenuItem(R.string.sq_query, new Intent(this, LztPublishQueryActivity.class)));
        menuList.add(tabItem);

        return menuList;
    }

    @OnClick(R.id.btn_back_press)
    public void onBtnBackPressClicked() {
        finish();
    }

    /**
     * Holder for one tab page: its resource ids are fixed at construction, and its entry list
     * starts empty and grows only through addMenuItem.
     */
    public static class TabItem {
        @StringRes
        private int title;
        @ColorRes
        private int color;
        @DrawableRes
        private int background;

        private List<MenuItem> menuItems;

        public TabItem(@StringRes int title, @ColorRes int color, @DrawableRes int background) {
            this.title = title;
            this.color = color;
            this.background = background;

            menuItems = new ArrayList<>();
        }

        public void addMenuItem(MenuItem menuItem) {
            menuItems.add(menuItem);
        }

        public int getTitle() {
            return title;
        }

        public int getColor() {
            return color;
        }

        public int getBackground() {
            return background;
        }

        /**
         * Returns the list itself, not a copy, so later addMenuItem calls are visible to anyone
         * holding it.
         */
        public List<MenuItem> getMenuItems() {
            return menuItems;
        }

        /**
         * Pairs a label string id with a ready-built Intent; the same Intent object is handed out
         * on every getIntent call.
         */
        public static class MenuItem {
            @StringRes
            private int name;
            @NonNull
            private Intent intent;

            public MenuItem(@StringRes int name, @NonNull Intent intent) {
                this.name = name;
                this.intent = intent;
            }

            public int getName() {
                return name;
            }

            public Intent getIntent() {
                return intent;
            }
        }
    }

    /**
     * Fills mInfoList from the "sanQuanUrls" preference and gives it to the banner. A stored
     * "a,b,c" yields three entries with content "0", "1" and "2". An empty value, which is also
     * the default passed here, yields one fallback drawable entry with content "0".
     */
    private void initData() {
        if (PreferenceUtil.getString("sanQuanUrls", "").length() > 0) {
            String urls = PreferenceUtil.getString("sanQuanUrls", "");
            // String.split drops trailing empty pieces, so "a,b," gives two URLs, while ",a" gives
            // an empty first URL.
            String[] urlS = urls.split("[,]");

            for (int i = 0; i < urlS.length; i++) {
                BannerEntities temp = new BannerEntities();
                temp.setUrl(urlS[i]);
                temp.setContent(i + "");

                mInfoList.add(temp);
            }
        } else {
            BannerEntities temp = new BannerEntities();
            temp.setUrl("drawable://2130837692");
            temp.setContent(0 + "");

            mInfoList.add(temp);
        }

        // Image clicks are ignored; each image is loaded by its URL through the ImageLoader
        // singleton.
        hllBanner.setImageResources(mInfoList, new ImageCycleViewListener() {
            @Override
            public void onImageClick(BannerEntities info, int postion, View imageView) {
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        hllBanner.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();

        hllBanner.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hllBanner.pushImageCycle();
    }
}
