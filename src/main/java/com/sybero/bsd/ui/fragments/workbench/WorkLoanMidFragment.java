/*
 * Hosts one list fragment per child of the header_bar tab group, shown page by page in a
 * ViewPager, plus a replace-order button that opens LoanActivity with submitFlag "2". setupTab
 * builds mFragList in tab order, giving tab 0 dealType "1", tab 1 "3" and every later tab "4".
 * setupViewPager then feeds that list to the adapter, so setupTab has to run first. Tabs and pages
 * stay in step both ways: a tab click sets the pager item, and a swipe clicks the matching tab.
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.LoanActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkLoanMidFragment extends Fragment
         {

    public static final String TAG = LogUtils.makeLogTag(WorkLoanMidFragment.class);

    private FragmentViewStateAdapter mViewPageAdapter;

    /**
     * Indexed the same as the tab children, so a tab's position is also its page position.
     */
    private List<Fragment> mFragList;

    private View v;

    private ViewPager mViewPager;

    private ViewGroup mTabs;

    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_work_loan_left, container, false);

        CommonUtils.readStringFromCache("permission");
        //替代下单
        v.findViewById(R.id.replace_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //替代下单
                Intent intent=new Intent(getActivity(), LoanActivity.class);
                intent.putExtra("submitFlag","2");
                WorkLoanMidFragment.this.startActivity(intent);

            }
        });



        // setupTab must come first, because setupViewPager builds the adapter from mFragList.
        setupTab();
        setupViewPager();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupTab() {

        mTabs = (ViewGroup) v.findViewById(R.id.header_bar);
        mTabs.setVisibility(View.VISIBLE);
        // The first child must be a RadioButton. It is checked here, and setSelected is set
        // separately below because the click handler reads the selected state.
        RadioButton temp = (RadioButton) mTabs.getChildAt(0);
        temp.setChecked(true);
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            // dealType per tab position: 0 gets "1", 1 gets "3", and any other position gets "4".
            if (i == 1) {
                each.setOnClickListener(onClickHeader());
                WorkLoanMidChooseTypeFragment frag = new WorkLoanMidChooseTypeFragment();
                frag.setID("3");
                mFragList.add(frag);
            } else if (i == 0) {
                each.setSelected(true);
                each.setOnClickListener(onClickHeader());
                WorkLoanMidChooseTypeFragment frag = new WorkLoanMidChooseTypeFragment();
                frag.setID("1");
                mFragList.add(frag);
            }else{
                each.setOnClickListener(onClickHeader());
                WorkLoanMidChooseTypeFragment frag = new WorkLoanMidChooseTypeFragment();
                frag.setID("4");
                mFragList.add(frag);
            }

        }

    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the selected tab are ignored. So when a swipe calls performClick,
                // setCurrentItem does not run a second time for that tab.
                if (!v.isSelected()) {
                    int count = mTabs.getChildCount(), selectPos = 0;
                    for (int i = 0; i < count; i++) {
                        View tab = mTabs.getChildAt(i);
                        // Tabs are matched by view id, so they need distinct ids. If several share
                        // the clicked id, all of them are selected and selectPos ends at the last
                        // match.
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

    private void setupViewPager() {
        mViewPager = (ViewPager) v.findViewById(R.id.product_detail_viewpager);
        mViewPageAdapter = new FragmentViewStateAdapter(
                this.getChildFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one attached, so switching between
        // nearby tabs does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                View view = mTabs.getChildAt(position);
                // Routing the swipe through the tab's click handler moves the selected state to
                // the tab of the new page.
                view.performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
