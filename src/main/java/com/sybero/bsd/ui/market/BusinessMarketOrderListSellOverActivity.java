/*
 * Hosts the seller's finished-order list as a tabbed pager, keeping the header tabs and the pages
 * in step in both directions. One BusinessMarketIntentionSellStatisticFragment is built for each
 * child of the header bar, and each is given its tab index as its type. The fragments call back
 * into the public cancel, delete, detail and view methods, which either open another activity or,
 * after a confirmation dialog, post an order update through doAction. A successful update marks
 * every fragment with setFirst, and the visible one reloads through initFresh. mFragList is shared
 * by every callback, so setupTab must fill it before setupViewPager and the delayed refresh use
 * it.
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
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class BusinessMarketOrderListSellOverActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(BusinessMarketOrderListSellOverActivity.class);
    /**
     * Request code for both detail screens started by doClick and doClick2, and also the result
     * code that onActivityResult compares against.
     */
    private static int LOOK = 11;
    TextView mTitle;
    ImageView mBack;
    private List<Fragment> mFragList;
    private ViewPager mViewpager;
    private ViewGroup mTabs;
    private FragmentViewPagerAdapter mViewPageAdapter;
    /**
     * Choices shown by the spinner dialog in payRequest.
     */
    private String[] spinnerString = {"申通快递", "圆通快递", "顺丰快递"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_order_sell_over);
        // Order matters: initView must run first because the next two read mTabs and mViewpager,
        // and setupTab creates mFragList and the adapter that setupViewPager installs.
        initView();
        initListern();
        setupTab();
        setupViewPager();
        // ViewPager reports no page selection for the initial page 0, so the first fragment's load
        // is started here, posted 100 ms later so it runs after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((BusinessMarketIntentionSellStatisticFragment) mFragList
                        .get(0)).initFresh();
            }
        }, 100);

    }

    private void initListern() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Publishes this activity as the application's current one; the refund screen, for
        // example, reads this static as the context for its request error handler.
        MainApplication.currActivity = this;
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back);
        mViewpager = (ViewPager) findViewById(R.id.business_viewpager);
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        mBack.setOnClickListener(this);

        mTitle.setText("我已卖的订单");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                BusinessMarketOrderListSellOverActivity.this.finish();
                break;
            default:
                break;

        }
    }

    /**
     * 初始化业务菜单
     */
    private void setupTab() {
        // One fragment is created for each header child, so the tab count decides the page count,
        // and tab i maps to page i and fragment type i. With three children, types 0, 1 and 2 are
        // created and only tab 0 starts selected.
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) {
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            BusinessMarketIntentionSellStatisticFragment frag = new BusinessMarketIntentionSellStatisticFragment();
            frag.setType(i);
            mFragList.add(frag);
        }
        // The adapter is created here but only attached to the pager in setupViewPager.
        mViewPageAdapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), mFragList);
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking the tab that is already selected does nothing. This also ends the loop
                // with onPageSelected: a swipe performs a click on the new tab, and that click
                // selects the tab and calls setCurrentItem for the page that is already current.
                if (!v.isSelected()) {
                    int selectPos = 0;
                    int count = mTabs.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tab = mTabs.getChildAt(i);

                        // Tabs are matched by view id, so each header child needs its own id;
                        // otherwise every tab sharing the clicked id would be selected and
                        // selectPos would end at the last of them.
                        if (v.getId() == tab.getId()) {
                            tab.setSelected(true);
                            selectPos = i;
                        } else {
                            tab.setSelected(false);
                        }
                    }
                    mViewpager.setCurrentItem(selectPos);
                }
            }
        };
    }

    private void setupViewPager() {
        mViewpager.setAdapter(mViewPageAdapter);
        mViewpager.setCurrentItem(0);
        // With a limit of 3, up to three pages on either side of the current one stay alive, so
        // with four tabs or fewer no fragment is destroyed while switching.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Syncs the header highlight after a swipe by reusing the tab click listener, then
                // reloads the fragment now shown.
                mTabs.getChildAt(position).performClick();

                // 数据自动刷新
                ((BusinessMarketIntentionSellStatisticFragment) mFragList.get(position)).initFresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /*********
     * 取消订单
     *************/
    public void cancelOrderRequest(final JSONObject data) {
        // Confirming dismisses the dialog and calls doAction with action type 1; cancelling only
        // dismisses.
        DialogUtils.showMyDialogDetial(null, "确认取消订单？", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doAction(data, 1);
            }
        }, false);
    }

    public void payRequest(final JSONObject data) {
        DialogUtils.showMyDialogSpinnerDetial(spinnerString, true, "请选择快递公司：", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ToastUtils.showShortToast("正在发货中");
            }
        });
    }

    //删除
    public void deleteOrdRequest(final JSONObject data) {
        DialogUtils.showMyDialogDetial(null, "确认删除订单？", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Action type 2 selects the second status value in doAction.
                doAction(data, 2);
            }
        }, false);
    }


    public void lookDetail(final JSONObject data) {
        Intent intent = new Intent(this, BusinessMarketSellDetailActivity.class);
        // Concatenating with an empty string sends the JSON text through toString; a null data
        // would be sent as the text null.
        intent.putExtra("data", data + "");
        this.startActivity(intent);
    }


    public void doAction(final JSONObject data, final int actionType) {
        // Builds a POST to the order-update endpoint with the order id from data, the cached user
        // id and a status chosen by actionType: 1 sends 9, 2 sends 5, and any other value sends no
        // status at all.
        final String urlAction = getString(R.string.base_url)
                + getString(R.string.url_business_marketorderupdate);
        Map<String, String> params = new HashMap<>();
        params.put("id", data.optString("id"));
        params.put("userId", CommonUtils.readStringFromCache("userId"));

        switch (actionType) {
            case 1:
                params.put("status", "9");
                break;
            case 2:
                params.put("status", "5");
                break;

            default:
                break;
        }
        // The JSON handler and the default error handler share one listener, and JSON failures are
        // reported as toasts.
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, urlAction, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }


    private RequestManager.ExtendListener handleResponse() {

        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object skips all updates. Otherwise every fragment gets setFirst only on
                // success and a failure shows a data-error toast; in both cases the fragment
                // currently shown reloads.
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {

                    if (jObj.optBoolean("success", false)) {


                        for (int i = 0; i < mFragList.size(); i++) {
                            ((BusinessMarketIntentionSellStatisticFragment) mFragList.get(i)).setFirst();
                        }
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    ((BusinessMarketIntentionSellStatisticFragment) mFragList.get(mViewpager.getCurrentItem())).initFresh();
                }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All fragments refresh only for request code 10 with result code LOOK. Any other result
        // refreshes only the first fragment, including one from doClick or doClick2, which start
        // with request code LOOK.
        if (requestCode == 10 && resultCode == LOOK) {
            for (int i = 0; i < mFragList.size(); i++) {
                ((BusinessMarketIntentionSellStatisticFragment) mFragList.get(i)).onRefresh();
            }

        } else {
            ((BusinessMarketIntentionSellStatisticFragment) mFragList.get(0)).onRefresh();
        }
    }

    // 查看订单
    public void doClick(final JSONObject content) {

        // Passes the whole order as JSON text along with its productId and createUser fields;
        // optString gives an empty string when a field is absent.
        Intent intent = new Intent(this, MarketProductSellDetailActivity.class);
        intent.putExtra("content", content.toString());
        intent.putExtra("id", content.optString("productId"));

        intent.putExtra("create_id", content.optString("createUser"));

        startActivityForResult(intent, LOOK);
    }

    public void doClick2(final JSONObject content) {
        // Same extras as doClick, but opens the buy-side product detail.
        Intent intent = new Intent(this, MarketProductBuyDetailActivity.class);
        intent.putExtra("content", content.toString());
        intent.putExtra("id", content.optString("productId"));

        intent.putExtra("create_id", content.optString("createUser"));

        startActivityForResult(intent, LOOK);
    }
}
