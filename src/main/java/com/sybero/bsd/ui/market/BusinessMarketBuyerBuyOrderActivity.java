/*
 * Shows one market product's order lists split into status tabs. onCreate binds the views, reads
 * the product from the launching intent and fills the header. It then builds one
 * BusinessMarketOrderListFragment per tab and gives the pager an adapter that pairs each fragment
 * with the title at the same index. getFragmentList and getTitleList must stay in step, since both
 * return six entries in matching order.
 */
package com.sybero.bsd.ui.market;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.widget.adapters.FragmentHasTitlePagerAdapter;
import com.sybero.bsd.widget.model.market.MarketProductBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BusinessMarketBuyerBuyOrderActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.btn_show_more)
    TextView btnShowMore;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp_order)
    ViewPager vpOrder;
    @BindView(R.id.tv_product_no)
    TextView tvProductNo;
    @BindView(R.id.tv_badge)
    TextView tvBadge;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_product_count)
    TextView tvProductCount;
    @BindView(R.id.tv_product_unit_price)
    TextView tvProductUnitPrice;
    private MarketProductBean productBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_market_buyer_buy_order);
        ButterKnife.bind(this);

        // The launching intent must carry a parcelable under "data". initUI dereferences
        // productBean right away, so a missing extra throws there.
        productBean = getIntent().getParcelableExtra("data");

        tvTitle.setText(R.string.market_more_order);
        ((ViewGroup) btnShowMore.getParent()).setVisibility(View.GONE);

        initUI();
        // The adapter is set before the tab bar is linked, so setupWithViewPager can build one tab
        // per page from it at once.
        vpOrder.setAdapter(new FragmentHasTitlePagerAdapter(getSupportFragmentManager(), getFragmentList(), getTitleList()));
        tabLayout.setupWithViewPager(vpOrder);


    }

    private void initUI() {
        tvProductNo.setText(productBean.getProductCode());
        tvProductName.setText(productBean.getTitle());
        // Joins amount and unit with no space, so amount 20 and unit "kg" give "20kg". The %d
        // conversion needs an integral amount.
        tvProductCount.setText(String.format(Locale.getDefault(), "%d%s", productBean.getAmount(), productBean.getUnit()));
        tvProductUnitPrice.setText(getString(R.string.market_order_unit_price, productBean.getPrice(), productBean.getUnit()));
    }

    @OnClick(R.id.btn_back)
    public void onBackClicked() {
        finish();
    }

    private List<Fragment> getFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        // The first page passes no extra integer codes. Each later page passes one or more codes
        // to newInstance, and the last page groups seven of them.
        fragmentList.add(BusinessMarketOrderListFragment.newInstance(productBean));
        fragmentList.add(BusinessMarketOrderListFragment.newInstance(productBean, 1));
        fragmentList.add(BusinessMarketOrderListFragment.newInstance(productBean, 2));
        fragmentList.add(BusinessMarketOrderListFragment.newInstance(productBean, 3));
        fragmentList.add(BusinessMarketOrderListFragment.newInstance(productBean, 6));
        fragmentList.add(BusinessMarketOrderListFragment.newInstance(productBean, 4, 5, 8, 9, 10, 11, 12));
        return fragmentList;
    }

    private List<String> getTitleList() {
        List<String> titleList = new ArrayList<>();
        // Titles pair with getFragmentList by index, so adding or reordering a tab means changing
        // both lists together.
        titleList.add("全部");
        titleList.add("待确认");
        titleList.add("待付款");
        titleList.add("待发货");
        titleList.add("待收货");
        titleList.add("退款");
        return titleList;
    }
}
