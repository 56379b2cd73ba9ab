/*
 * Builds a tabbed set of child order lists inside a ViewPager, chosen by the buyer and sale flags
 * passed in through newInstance. onAttach reads those flags from the arguments before the view
 * exists. onViewCreated then builds the child fragments and their titles and links a TabLayout to
 * the pager. The child list is kept in a field so that setUserVisibleHint can pass visibility
 * calls down to each child.
 */
package com.sybero.bsd.ui.market;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.widget.adapters.FragmentHasTitlePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求的订单界面
 */
public class BusinessMarketOrderFragment extends BaseFragment {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp_order)
    ViewPager vpOrder;
    Unbinder unbinder;
    private Context mContext;
    private boolean isBuyer;//是否是购买者
    private boolean isSale;//是否是卖出订单
    private List<Fragment> fragmentList;

    /**
     * The flags go into the arguments Bundle rather than into fields, so onAttach can read them
     * back when the framework re-creates the fragment.
     */
    public static Fragment newInstance(boolean isBuyer, boolean isSale) {
        Fragment fragment = new BusinessMarketOrderFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_BUYER", isBuyer);
        args.putBoolean("IS_SALE", isSale);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // If no arguments are set, both flags keep their default of false, which selects the
        // non-sale branches below.
        Bundle args = getArguments();
        if (args != null) {
            isBuyer = args.getBoolean("IS_BUYER");
            isSale = args.getBoolean("IS_SALE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_market_order, container, false);
        // The returned unbinder is released in onDestroyView, so the bound views are not reached
        // after the view is gone.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field so setUserVisibleHint can reach the children; it stays null until the
        // view has been created.
        fragmentList = getFragmentList();
        // The fragment list and the title list are matched by index, so both must have the same
        // length and order: 5 entries when isSale is true and 6 when it is false.
        vpOrder.setAdapter(new FragmentHasTitlePagerAdapter(getChildFragmentManager(), fragmentList,getTitleList()));
        tabLayout.setupWithViewPager(vpOrder);
    }

    /**
     * Both isBuyer branches add the same children, so the tab set depends only on isSale; isBuyer
     * is still passed through to every child. The first tab passes no extra values and the last
     * passes seven.
     */
    private List<Fragment> getFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        if (isBuyer) {
            //采购方
            if (isSale) {
                //供方
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 2));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 3));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 6));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 4, 5, 8, 9, 10, 11, 12));
            }else {
                //采方
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 1));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 2));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 3));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 6));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 4, 5, 8, 9, 10, 11, 12));
            }
        } else {
            //供货者
            if (isSale) {
                //供方
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 2));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 3));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 6));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 4, 5, 8, 9, 10, 11, 12));
            }else {
                //采方
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 1));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 2));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 3));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 6));
                fragmentList.add(BusinessMarketOrderListFragment.newInstance(isBuyer, isSale, 4, 5, 8, 9, 10, 11, 12));
            }
        }
        return fragmentList;
    }
    /**
     * Mirrors getFragmentList branch for branch; adding or removing a tab there needs the same
     * change here, or titles will sit on the wrong pages.
     */
    private List<String> getTitleList(){
        List<String> titleList = new ArrayList<>();
        if (isBuyer){
            //采购方
            if (isSale) {
                //供方
                titleList.add("全部");
                titleList.add("待付款");
                titleList.add("待发货");
                titleList.add("待收货");
                titleList.add("退款");
            }else {
                //采方
                titleList.add("全部");
                titleList.add("待确认");
                titleList.add("待付款");
                titleList.add("待发货");
                titleList.add("待收货");
                titleList.add("退款");
            }
        }else {
            //供货方
            if (isSale) {
                //供方
                titleList.add("全部");
                titleList.add("待付款");
                titleList.add("待发货");
                titleList.add("待收货");
                titleList.add("退款");
            }else {
                //采方
                titleList.add("全部");
                titleList.add("待确认");
                titleList.add("待付款");
                titleList.add("待发货");
                titleList.add("待收货");
                titleList.add("退款");
            }
        }
        return titleList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onCreateView having run; the unbinder field is only set there.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onViewCreated the list is null and only this fragment's own hint is updated.
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                // Each child is given back its own current hint, not this fragment's value, so any
                // override in the child runs again while its visibility stays the same.
                fragment.setUserVisibleHint(fragment.getUserVisibleHint());
            }
        }
    }

}
