/*
 * Shows the buyer's own orders as a tabbed pager of statistic fragments, one per child view of the
 * header bar, and acts on single orders passed in as JSON objects. onCreate finds the views,
 * builds one fragment per tab with the tab index as its type, attaches them to the pager, then
 * schedules a refresh of page 0. Tab clicks and page swipes keep the highlighted tab and the shown
 * page in step. Later resumes and successful status updates call setFirst on every fragment and
 * refresh only the visible one. Order actions either start another activity with extras or post a
 * status change to the server.
 */
package com.sybero.bsd.ui.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的购买的订单
 */
@Deprecated
public class BusinessMarketOrderListBuyOverActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Also used as the tag when adding status-update requests to RequestManager.
     */
    public static final String TAG = LogUtils
            .makeLogTag(BusinessMarketOrderListBuyOverActivity.class);
    TextView mTitle;
    ImageView mBack;
    private ViewPager mViewpager;
    private ViewGroup mTabs;
    private FragmentViewPagerAdapter mViewPageAdapter;
    /**
     * Index i is both the i-th header child and the i-th pager page; every element is later cast
     * to BusinessMarketIntentionBuyStatisticFragment, so only that type may be added.
     */
    private List<Fragment> mFragList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: setupTab reads mTabs found by initView, and setupViewPager needs the
        // adapter that setupTab creates.
        setContentView(R.layout.activity_market_order_buy_over);
        initView();
        setupTab();
        setupViewPager();
        // Page 0 is refreshed through a 100 ms delayed post rather than directly, so the call runs
        // after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((BusinessMarketIntentionBuyStatisticFragment) mFragList.get(0)).initFresh();
            }
        }, 100);

    }

    /**
     * Skips the onResume that follows onCreate, since onCreate already schedules the first
     * refresh; without it page 0 would be loaded twice on start.
     */
    private boolean isfirst = true;//onresum 会调用一次

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        if (isfirst) {
            isfirst = false;
        } else {
            // Every fragment gets setFirst, but only the current page refreshes now; the others
            // refresh when selected, through onPageSelected.
            for (int i = 0; i < mFragList.size(); i++) {
                ((BusinessMarketIntentionBuyStatisticFragment) mFragList.get(i)).setFirst();
            }
            ((BusinessMarketIntentionBuyStatisticFragment) mFragList.get(mViewpager.getCurrentItem())).initFresh();
        }

        super.onResume();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back);
        mViewpager = (ViewPager) findViewById(R.id.business_viewpager);
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        mBack.setOnClickListener(this);
        mTitle.setText("我已买的订单");
    }

    //初始化TAB
    private void setupTab() {
        // One fragment per header child, e.g. three tabs give fragments of type 0, 1 and 2.
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) {
                // Only the first tab starts highlighted, matching page 0 set in setupViewPager.
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            BusinessMarketIntentionBuyStatisticFragment frag = new BusinessMarketIntentionBuyStatisticFragment();
            frag.setType(i);
            mFragList.add(frag);


        }
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectPos = 0;

                // A tab that is already highlighted is ignored, which also ends the performClick
                // call made from onPageSelected after a swipe has already moved the page.
                if (v.isSelected()) return;

                int count = mTabs.getChildCount();
                for (int i = 0; i < count; i++) {
                    View tab = mTabs.getChildAt(i);
                    // Tabs are matched by view id, so each tab needs a distinct id; if two shared
                    // one, both would be highlighted and the last would win selectPos.
                    if (v.getId() == tab.getId()) {
                        tab.setSelected(true);
                        selectPos = i;
                    } else {
                        tab.setSelected(false);
                    }
                }

                // When the page actually changes, the pager calls onPageSelected, which refreshes
                // that page's fragment.
                mViewpager.setCurrentItem(selectPos);
            }
        };
    }

    private void setupViewPager() {
        mViewpager.setAdapter(mViewPageAdapter);
        mViewpager.setCurrentItem(0);
        // Keeps up to three pages on each side alive, so with only a few tabs no fragment is
        // dropped while swiping.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int pos) {
                //从滑动了之后，请求数据
                mTabs.getChildAt(pos).performClick();
                ((BusinessMarketIntentionBuyStatisticFragment) mFragList.get(pos)).initFresh();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    //取消订单请求
    public void cancelOrderRequest(final JSONObject data) {
        // The confirm callback never reads which reason was picked; it sends only the order and
        // action 1.
        final String[] spinnerString = new String[]{"我不想买了", "我拍错了", "信息填写错误,重新买", "卖家缺货", "付款遇到问题", "其他问题"};
        DialogUtils.showMyDialogSpinnerDetial(spinnerString, false,
                "请选择取消订单理由 ：",
                "取消",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Action 1 posts status 9 for this order.
                        doAction(data, 1);
                        dialogInterface.dismiss();
                    }
                });
    }

    //支付请求
    public void payRequest(final JSONObject data) {
        Intent it = new Intent(this, MarketShopPayChooseActivity.class);
        try {
            // If marketProduct is absent, the JSONException skips every extra and no activity is
            // started.
            JSONObject product = data.getJSONObject("marketProduct");
            it.putExtra("id", product.optString("id"));
            it.putExtra("orderNo", data.optString("orderCode"));
            it.putExtra("orderid", data.optString("id"));

            try {
                // A missing intentPlace only drops the address extra; the rest of the intent is
                // still filled and started.
                JSONObject place = data.getJSONObject("intentPlace");
                it.putExtra("addres", place.optString("province") + " " + place.optString("city") + " " + place.optString("county") + "  " + data.optString("workPlace"));//地址
            } catch (JSONException e) {
                e.printStackTrace();
            }
            it.putExtra("title", product.optString("title"));
            it.putExtra("number", data.optString("intentAmount"));//购买数量
            // A price or amount that is not numeric counts as 0, giving a total of 0.
            Double onePrice = 0D;
            Double count = 0D;
            if (CommonUtils.isNumber(data.optString("intentPrice"))) { //单价
                onePrice = Double.parseDouble(data.optString("intentPrice"));
            }
            if (CommonUtils.isNumber(data.optString("intentAmount"))) { //数量
                count = Double.parseDouble(data.optString("intentAmount"));
            }
            // BigDecimal keeps the product free of binary rounding, e.g. price 12.5 and amount 3
            // give "37.5".
            String totalMoney = "" + BigDecimal.valueOf(onePrice).multiply(BigDecimal.valueOf(count)).doubleValue(); //总价
            it.putExtra("payMoney", totalMoney);//支付价格

            startActivity(it);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //删除订单请求
    public void deleteOrdRequest(final JSONObject data) {
        DialogUtils.showMyDialogDetial(null, "确认删除订单？", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Action 2 posts status 5 for this order.
                        doAction(data, 2);
                    }
                }, false);
    }

    public void lookDetail(JSONObject data) {
        Intent it = new Intent(this, BusinessMarketDetailActionActivity.class);
        // The order is passed as its JSON text, or the string "null" if data is null.
        it.putExtra("data", String.valueOf(data));

        startActivity(it);
    }

    // 更新订单状态：1 取消，2 删除
    public void doAction(JSONObject data, int actionType) {

        // The endpoint is the base URL resource followed by the update path resource.
        String urlAction = getString(R.string.base_url)
                + getString(R.string.url_business_marketorderupdate);

        boolean isLogin = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", data.optString("id"));
        // The user id comes from the local cache, not from the order.
        params.put("userId", CommonUtils.readStringFromCache("userId"));

        // Any other action type sends no status field at all.
        switch (actionType) {
            case 1: {
                params.put("status", "9");
                break;
            }
            case 2: //// 删除
                params.put("status", "5");
                break;
            default:
                break;
        }

        // One listener serves both the JSON response handler and the default error handler.
        RequestManager.ExtendListener extListener = handleResponse();

        DataRequest request = new DataRequest(Request.Method.POST,
                urlAction,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), isLogin);

        RequestManager.addRequest(request, TAG);
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");

                } else {
                    // A missing success flag counts as failure; on success every fragment gets
                    // setFirst so other pages reload when next selected.
                    if (jObj.optBoolean("success", false)) {
                        for (int i = 0; i < mFragList.size(); i++) {
                            ((BusinessMarketIntentionBuyStatisticFragment) mFragList.get(i)).setFirst();
                        }
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    ((BusinessMarketIntentionBuyStatisticFragment) mFragList.get(mViewpager.getCurrentItem())).initFresh();
                }
                // Returns true for every JSON object, null included.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array responses and errors return false, unlike onJsonResponse.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }

}
