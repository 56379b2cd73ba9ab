/*
 * Shows totals for three amounts (in, out, remaining) fetched from a statistics endpoint, above a
 * ViewPager of list pages kept in step with a row of header tabs. onCreateView wires the views,
 * builds the pages, attaches the adapter and then starts the statistics request. The reply fills
 * the three amount labels. Header clicks and page swipes drive each other: a swipe performs a
 * click on the matching header, and a click selects that header and moves the pager. setRefresh
 * passes a refresh through to the first list page.
 */
package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessAccessFinishFragment extends Fragment {
    public static final String TAG = LogUtils.makeLogTag(BusinessAccessFragment.class);

    private ViewGroup mTabs;
    private ViewPager mViewpager;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    /**
     * Sent to each AccessListFragment as its "statusList" argument.
     */
    private String endType = "2,3,4";
    private TextView tvIn;
    private TextView tvOut;
    private TextView tvRemain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_business_acces_doing, container, false);
        initView(v);
        setupTab();
        setupViewPager();
        // Runs after initView, because the reply handler writes into tvIn, tvOut and tvRemain.
        getData();
        return v;
    }

    public void getData() {
        String url = getString(R.string.base_url) + getString(R.string.url_customer_depo_order_statstic);

        // The request is sent with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();

        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(
                Request.Method.POST
                , url, params
                , RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST)
                , RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener)
                , true), TAG);
    }


    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            public boolean onJsonResponse(JSONObject jObj) {
                // A null reply is only logged. success true fills the three labels, each value
                // followed by the same unit suffix (a totalInAmount of "12.5" shows "12.5" plus
                // that suffix). Any other reply shows the data_error toast.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    tvIn.setText(jObj.optString("totalInAmount") + "万元");
                    tvOut.setText(jObj.optString("totalOutAmount") + "万元");
                    tvRemain.setText(jObj.optString("totalRemainAmount") + "万元");
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                return true;
            }

            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }

    private void setupViewPager() {
        mViewpager.setAdapter(mViewPageAdapter);
        mViewpager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(final int position) {
                // Clicking the header at the swiped-to position runs the onClickHeader listener,
                // so the tab highlight follows the swipe.
                mTabs.getChildAt(position).performClick();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView(View v) {
        mViewpager = (ViewPager) v.findViewById(R.id.business_viewpager);
        mTabs = (ViewGroup) v.findViewById(R.id.header_bar);
        tvIn = (TextView) v.findViewById(R.id.tv_in);
        tvOut = (TextView) v.findViewById(R.id.tv_out);
        tvRemain = (TextView) v.findViewById(R.id.tv_remain);
    }


    private void setupTab() {
        int len = mTabs.getChildCount();
        // The child count read above is replaced by 1, so only the first header child gets a
        // listener and only one list page is built.
        len = 1;
        mFragList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) each.setSelected(true);
            each.setOnClickListener(onClickHeader());

            AccessListFragment frag = new AccessListFragment();
            Bundle args = new Bundle();
            // Each page gets its index as "loanType" and the shared endType as "statusList".
            args.putInt("loanType", i);
            args.putString("statusList", endType);
            frag.setArguments(args);
            mFragList.add(frag);
        }
        mViewPageAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragList);
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            public void onClick(View view) {
                // This early return stops the click–swipe loop. A click calls setCurrentItem,
                // which fires onPageSelected and clicks the same, now selected, header, and that
                // click returns here.
                if (view.isSelected()) return;
                int selectPos = 0;
                // Headers are matched by view id; the matching index becomes the page to show, and
                // every other header is deselected.
                for (int i = 0, len = mTabs.getChildCount(); i < len; i++) {
                    View each = mTabs.getChildAt(i);
                    if (view.getId() == each.getId()) {
                        each.setSelected(true);
                        selectPos = i;
                    } else {
                        each.setSelected(false);
                    }

                }
                mViewpager.setCurrentItem(selectPos);
            }
        };
    }

    /**
     * Needs setupTab to have run in onCreateView, since it reads mFragList and casts its first
     * entry to AccessListFragment.
     */
    public void setRefresh() {
        AccessListFragment frag = (AccessListFragment) mFragList.get(0);
        frag.onRefresh();
    }
}
