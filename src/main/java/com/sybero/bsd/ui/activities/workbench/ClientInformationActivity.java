/*
 * Hosts a credit-approval screen whose tabs are children of header_bar and whose pages are
 * fragments in a ViewPager. The cache key "creditOn" decides whether the middle tab and
 * WorkLoanMidFragment exist. When it is "0", the middle tab is hidden and the pager has two pages,
 * so page 1 stands for tab 2. Tab clicks and page swipes keep each other in step: a page change
 * performs a click on the matching tab, and that click marks the tab selected and moves the pager.
 * startTypeAct and robBill open GSCreditApprovalListActivity for result with request code APPLY;
 * robBill does so only after its POST succeeds.
 */
package com.sybero.bsd.ui.activities.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.loanfour.GSCreditApprovalListActivity;
import com.sybero.bsd.ui.fragments.workbench.WorkLoanLeftFragment;
import com.sybero.bsd.ui.fragments.workbench.WorkLoanMidFragment;
import com.sybero.bsd.ui.fragments.workbench.WorkLoanRightFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientInformationActivity extends BaseActivity {
    public static final String TAG = LogUtils
            .makeLogTag(ClientInformationActivity.class);
    /**
     * Request code used for every startActivityForResult in this screen; RESULT_FINISH and
     * RESULT_FINISH2 are the result codes compared in onActivityResult.
     */
    public static int APPLY = 10;

    public static int RESULT_FINISH = 12;

    public static int RESULT_FINISH2 = 13;

    /**
     * Pager pages in order: left, middle (only when credit is on), right. Index-based casts in
     * onClickHeader depend on this order.
     */
    private List<Fragment> mFragList;
    private ViewGroup mTabs;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private ViewPager mViewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_information);
        // The order matters: setupTab needs mTabs from initView, and setupViewPager needs the
        // adapter built in setupTab.
        setupActionBar();
        initView();
        setupTab();
        setupViewPager();
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        // Only the exact string "0" hides the middle tab. Any other value, including a null read,
        // shows it.
        if ("0".equals(CommonUtils.readStringFromCache("creditOn"))) {//1为开启，0为停止
            findViewById(R.id.mid_menu).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mid_menu).setVisibility(View.VISIBLE); //启动信贷
        }
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        // Get our ActionBar object
        getSupportActionBar().setTitle("信贷审批");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientInformationActivity.this.finish();
            }
        });
    }

    private void setupViewPager() {
        mViewpager.setAdapter(mViewPageAdapter);
        mViewpager.setCurrentItem(0);
        // A limit of 3 is at least the page count, so every fragment stays alive while the user
        // swipes.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, with credit off a swipe to page 1 clicks tab 2 (the right tab),
                // because the hidden middle tab has no page.
                if ("0".equals(CommonUtils.readStringFromCache("creditOn"))) {//1为开启，0为停止
                    if (position == 1) {
                        position = 2;
                    }
                    // performClick runs the onClickHeader listener. That listener ignores an
                    // already selected tab, so its setCurrentItem does not loop back here.
                    mTabs.getChildAt(position).performClick();
                } else {
                    mTabs.getChildAt(position).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTab() {
        View child;
        int tabCount = mTabs.getChildCount();
        // The loop covers only the first three header children, whatever getChildCount returned.
        tabCount = 3;
        mFragList = new ArrayList<Fragment>();
        for (int i = 0; i < tabCount; ++i) {
            child = mTabs.getChildAt(i);
            // The first tab starts selected, matching the pager's initial page 0.
            if (i == 0) {
                child.setSelected(true);
                child.setOnClickListener(onClickHeader());
                WorkLoanLeftFragment f0 = new WorkLoanLeftFragment();
                mFragList.add(f0);
            } else if (i == 1) {
                // With credit off, the middle tab gets neither a listener nor a fragment, so
                // mFragList holds two entries.
                if (!"0".equals(CommonUtils.readStringFromCache("creditOn"))) {// 1为开启，0为停止
                    child.setOnClickListener(onClickHeader());
                    WorkLoanMidFragment f1 = new WorkLoanMidFragment();
                    mFragList.add(f1);
                }
            } else {
                child.setOnClickListener(onClickHeader());
                WorkLoanRightFragment f3 = new WorkLoanRightFragment();
                mFragList.add(f3);
            }

        }

        mViewPageAdapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), mFragList);
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the tab that is already selected do nothing.
                if (!v.isSelected()) {
                    View child;
                    int count = mTabs.getChildCount();
                    int selectPos = 0;
                    for (int i = 0; i < count; ++i) {
                        child = mTabs.getChildAt(i);
                        // The clicked view is found by id; its index among the header children
                        // becomes selectPos, and every other child is deselected.
                        if (v.getId() == child.getId()) {
                            child.setSelected(true);
                            selectPos = i;
                            if (i == 2) {
                                if (!"0".equals(
                                        CommonUtils.readStringFromCache("creditOn"))) {
                                    // A two-entry list here means the middle fragment was skipped
                                    // at setupTab time while the cache now reads credit on. The
                                    // screen closes instead of reading index 2.
                                    if (mFragList.size() == 2) {
                                        ClientInformationActivity.this.finish();
                                        return;
                                    }

                                    ((WorkLoanRightFragment) mFragList.get(2)).setInit();
                                } else {
                                    ((WorkLoanRightFragment) mFragList.get(1)).setInit();
                                }
                            }
                        } else {
                            child.setSelected(false);
                        }
                    }

                    mViewpager.setCurrentItem(selectPos);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == APPLY && resultCode == RESULT_FINISH) {
        }

        if (requestCode == APPLY && resultCode == RESULT_FINISH2) {
        }
    }

    /**
     * Forwards the whole object as a JSON string, the type as a string flag, and the object's
     * stateName to the list screen.
     */
    public void startTypeAct(int type, JSONObject obj) {
        Intent i = new Intent(this, GSCreditApprovalListActivity.class);
        i.putExtra("data", obj.toString());
        i.putExtra("submitFlag", "" + type);
        i.putExtra("stateName", obj.optString("stateName"));//状态名
        startActivityForResult(i, APPLY);
    }

    /**
     * Same as the two-argument overload, plus the isGrabLoan flag as an extra.
     */
    public void startTypeAct(Boolean isGrabLoan, int type, JSONObject obj) {
        Intent i = new Intent(this, GSCreditApprovalListActivity.class);
        i.putExtra("data", obj.toString());
        i.putExtra("submitFlag", "" + type);
        i.putExtra("stateName", obj.optString("stateName"));//状态名
        i.putExtra("isGrabLoan", isGrabLoan);
        startActivityForResult(i, APPLY);
    }

    /**
     * Posts only the object's id as grapLoanOrderId. The type and the full serialized object go to
     * handleResponse so the success path can open the list screen.
     */
    public void robBill(int type, JSONObject data) {
        String url = getString(R.string.base_url)
                + getString(R.string.url_customer_loan_order);

        Map<String, String> params = new HashMap<>();
        params.put("grapLoanOrderId", data.optString("id"));
        DataRequest request = null;

        RequestManager.ExtendListener extListener = handleResponse(type,
                data.toString());

        request = new DataRequest(
                Request.Method.POST,
                url,
                params,
                RequestManager.getJsonResponseHandler(
                        extListener,
                        CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(
                        this, extListener), true);

        RequestManager.addRequest(request, TAG);
    }

    /**
     * id receives the whole serialized data object from robBill and is passed on as the "data"
     * extra.
     */
    private RequestManager.ExtendListener handleResponse(final int submitFlag,
                                                         final String id) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {

                // A null response is only logged; nothing opens and no message is shown.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {

                    Intent i = new Intent(ClientInformationActivity.this, GSCreditApprovalListActivity.class);
                    i.putExtra("data", id);
                    i.putExtra("submitFlag", "" + submitFlag);
                    // Unlike startTypeAct, stateName here comes from the server response, not from
                    // the data object.
                    i.putExtra("stateName", jObj.optString("stateName"));
                    startActivityForResult(i, APPLY);
                } else {

                    // responseCode is read as a string: "1" and "3" both toast 系统正忙, while other
                    // codes and an absent code show nothing.
                    String code = jObj.optString("responseCode");

                    if (code.length() > 0) {

                        switch (code) {
                            case "1":
                                CommonUtils.showToast("系统正忙");
                                break;
                            case "3":
                                CommonUtils.showToast("系统正忙");
                                break;
                        }
                    }
                }

                // Every object response returns true, while the array and error callbacks return
                // false.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }
}
