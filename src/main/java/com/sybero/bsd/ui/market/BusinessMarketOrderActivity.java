/*
 * Hosts two order pages in a ViewPager and keeps them in step with a pair of radio buttons in the
 * title bar. startActivity passes the buyer flag through the Intent, and onCreate reads it to set
 * the title and to create both pages. A radio change moves the pager, and a page swipe checks the
 * matching radio. Each side only acts when the other is out of step, so the two listeners do not
 * call each other in a loop.
 */
package com.sybero.bsd.ui.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求订单界面
 */
public class BusinessMarketOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.rb_sale)
    RadioButton rbSale;
    @BindView(R.id.rb_buy)
    RadioButton rbBuy;
    @BindView(R.id.rg_title_tab)
    RadioGroup rgTitleTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    private boolean isBuyer;//是否是购买者
    private List<String> tagList;//Fragment的tag集合
    /**
     * Launches this screen with the IS_BUYER extra, which onCreate reads back with a default of
     * true when it is missing.
     */
    public static void startActivity(Context context, boolean isBuyer) {
        Intent intent = new Intent(context, BusinessMarketOrderActivity.class);
        intent.putExtra("IS_BUYER", isBuyer);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_market_buyer_order);
        ButterKnife.bind(this);
        isBuyer = getIntent().getBooleanExtra("IS_BUYER",true);
        tvTitle.setText(isBuyer ? R.string.market_is_buyer:R.string.market_is_seller);
        initFragmentTags();
        rgTitleTab.setOnCheckedChangeListener(this);
        // The pager has no adapter yet at this point, so the check listener sees current item 0,
        // computes position 0 and makes no change.
        rbSale.setChecked(true);
        vpContent.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), getFragmentList()));
        vpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to rb_sale, and any other page maps to rb_buy.
                int id = position == 0 ? R.id.rb_sale : R.id.rb_buy;
                if (rgTitleTab.getCheckedRadioButtonId() != id) {
                    rgTitleTab.check(id);
                }
            }
        });
    }

    /**
     * 返回Fragment集合
     *
     * @return
     */
    private List<Fragment> getFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        // The page order must match the radio mapping: page 0 has sale true, for rb_sale, and page
        // 1 has sale false, for rb_buy.
        fragmentList.add(BusinessMarketOrderFragment.newInstance(isBuyer, true));
        fragmentList.add(BusinessMarketOrderFragment.newInstance(isBuyer, false));
        return fragmentList;
    }

    /**
     * 初始化Fragment的tag
     */
    private void initFragmentTags() {
        // The tags are the two radio view ids as strings, in the same order as the pages.
        tagList = new ArrayList<>();
        tagList.add(String.valueOf(rbSale.getId()));
        tagList.add(String.valueOf(rbBuy.getId()));
    }

    @OnClick(R.id.btn_back)
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        int position = checkedId == R.id.rb_sale ? 0 : 1;
        // Skipping the move when the pager is already on that page stops the page listener from
        // checking the radio again.
        if (position != vpContent.getCurrentItem()){
            vpContent.setCurrentItem(checkedId == R.id.rb_sale ? 0 : 1);
        }
    }
}
