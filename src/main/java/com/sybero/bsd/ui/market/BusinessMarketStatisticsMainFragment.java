/*
 * Shows the market supply-and-demand counts on a screen whose taps open the related release,
 * collection and order screens. onCreateView binds the views and click listeners, sends a POST for
 * the statistics, then hides the order section. The response listener reads four JSON arrays, adds
 * pairs of entries and writes the totals into the text views. It also passes orderNum to the host
 * activity when that host is BusinessStatusActivity, using the context saved in onAttach.
 * Returning from any screen started with request code 10 sends the request again.
 */
package com.sybero.bsd.ui.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.usercenter.BusinessMarketMyCollectionActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessMarketMyFinishRecruitActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场供求-首页
 */
public class  BusinessMarketStatisticsMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Used both as the log tag and as the tag under which the statistics request is queued in
     * RequestManager.
     */
    public static final String TAG = LogUtils.makeLogTag(BusinessMarketStatisticsMainFragment.class);
    /**
     * Filled only by the response listener; for example oneText shows productOnStatis[0] plus
     * productCompleteStatis[0].
     */
    private TextView oneText, twoText, threeText, fourText,five;
    private TextView six;
    private TextView titleOne, titleTwo, titleThree;
    private LinearLayout myOrder;
    /**
     * Saved in onAttach so the response listener can check which activity hosts the fragment.
     */
    private Context context;
    private String url;
    private TextView buy_over_number;//采买完成订单次数
    private TextView buy_want_number;//采买订单次数
    private TextView carCount;//购物车中商品数量

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, so container only supplies layout
        // parameters and the fragment manager adds the view.
        View view = inflater.inflate(R.layout.fragment_business_market_statistics_main, container, false);
        initView(view);
        // Must run after initView, because the listener writes into the fields that initView
        // binds.
        onfresh();
        initStyle();
        return view;
    }

    private void initStyle() {
        // The order section is hidden each time the view is created.
        myOrder.setVisibility(View.GONE);
    }

    private void onfresh() {
        // The endpoint is built from two string resources and kept in the url field.
        url = getString(R.string.base_url) + getString(R.string.url_business_marketcountstatis);
        // No body parameters are sent, so the server receives an empty POST form.
        Map<String, String> params = new HashMap<>();
        // The same listener goes to both the JSON handler and the default error handler; the JSON
        // handler shows failures as toasts.
        RequestManager.ExtendListener mExtendListener = handleResponse(true);
        DataRequest statisticsRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(mExtendListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), mExtendListener), true);
        RequestManager.addRequest(statisticsRequest, TAG);
    }

    /**
     * Builds the listener that turns the statistics response into counts on screen.
     */
    private RequestManager.ExtendListener handleResponse(final boolean fromStart) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object only logs and leaves the views unchanged.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    try {
                        // getJSONArray throws JSONException when a key is missing or is not an
                        // array, and the catch below ends all further updates.
                        JSONArray jsonArrayCollect = jObj.getJSONArray("productCollectStatis");
                        JSONArray jsonArrayOn = jObj.getJSONArray("productOnStatis");
                        JSONArray jsonArrayTrade = jObj.getJSONArray("productTradeStatis");
                        JSONArray jsonArrayComplete = jObj.getJSONArray("productCompleteStatis");

                        String orderNum = jObj.optString("orderNum");
                        // Only BusinessStatusActivity has the order count; the statistics centre hosts this too.
                        if (context instanceof BusinessStatusActivity) {
                            ((BusinessStatusActivity) context).setTopCount(orderNum);
                        }

                        // Each value is turned into a string by concatenation, and blank strings
                        // add nothing to the sum. For example, on[0]=3 and complete[0]=2 show "5".
                        String one1 = "" + jsonArrayOn.get(0);
                        String one2 = "" + jsonArrayComplete.get(0);
                        int oneCount = 0;
                        if (CommonUtils.isNotBlank(one1)) {
                            oneCount = oneCount + Integer.parseInt(one1);
                        }
                        if (CommonUtils.isNotBlank(one2)) {
                            oneCount = oneCount + Integer.parseInt(one2);
                        }
                        oneText.setText(oneCount + "");
                        String two1 = "" + jsonArrayOn.get(1);
                        String two2 = "" + jsonArrayComplete.get(1);
                        int twoCount = 0;
                        // The empty branch is the blank case, so a blank two1 leaves twoCount at
                        // zero and only two2 is added.
                        if (!CommonUtils.isNotBlank(two1)) {
                        } else {
                            twoCount = twoCount + Integer.parseInt(two1);
                        }
                        if (CommonUtils.isNotBlank(two2)) {
                            twoCount = twoCount + Integer.parseInt(two2);
                        }
                        twoText.setText(twoCount + "");
                        // Collection counts are shown as they arrive, without being added to any
                        // other array.
                        threeText.setText("" + jsonArrayCollect.get(0));

                        String five1 = "" + jsonArrayOn.get(2);
                        String five2 = "" + jsonArrayComplete.get(2);
                        int fiveCount = 0;
                        if (CommonUtils.isNotBlank(five1)) {
                            fiveCount = fiveCount + Integer.parseInt(five1);
                        }
                        if (CommonUtils.isNotBlank(five2)) {
                            fiveCount = fiveCount + Integer.parseInt(five2);
                        }
                        five.setText(fiveCount + "");

                        // Index 3 of the on and complete arrays is summed the same way as the
                        // earlier indexes, and the total goes to titleOne.
                        String zsOn = jsonArrayOn.getString(3);
                        String zsCom = jsonArrayComplete.getString(3);
                        int zsCount = 0;
                        if (CommonUtils.isNotBlank(zsOn)) {
                            zsCount = zsCount + Integer.parseInt(zsOn);
                        }
                        if (CommonUtils.isNotBlank(zsCom)) {
                            zsCount = zsCount + Integer.parseInt(zsCom);
                        }
                        titleOne.setText(zsCount + "");
                        // The collect array feeds four views directly: index 0 to threeText, 1 to
                        // fourText, 2 to six and 3 to titleTwo.
                        fourText.setText("" + jsonArrayCollect.get(1));
                        six.setText("" + jsonArrayCollect.get(2));
                        titleTwo.setText("" + jsonArrayCollect.get(3));
                        // Only index 3 of productTradeStatis is read.
                        titleThree.setText("" + jsonArrayTrade.get(3));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);

                }
                // Returns true on every path, including null input and the data_error toast.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array responses are not handled here.
                return false;
            }

            @Override
            public boolean onError(VolleyError errorCode) {

                return false;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared static market code each time this screen comes back to the foreground.
        MainApplication.marketCode = "";
    }

    private void initView(View view) {
        // Eight views send their taps to onClick below.
        view.findViewById(R.id.release_sell_goods).setOnClickListener(this);
        view.findViewById(R.id.release_buy_goods).setOnClickListener(this);
        view.findViewById(R.id.intention_sell_goods).setOnClickListener(this);
        view.findViewById(R.id.intention_buy_goods).setOnClickListener(this);
        view.findViewById(R.id.recruit_name).setOnClickListener(this);
        view.findViewById(R.id.recruit_collection).setOnClickListener(this);
        view.findViewById(R.id.intention_buy_over).setOnClickListener(this);
        view.findViewById(R.id.intention_buy_want).setOnClickListener(this);
        buy_over_number = (TextView) view.findViewById(R.id.buy_over_number);//采买完成订单次数
        buy_want_number = (TextView) view.findViewById(R.id.buy_want_number);//采买订单次数
        oneText = (TextView) view.findViewById(R.id.one);
        twoText = (TextView) view.findViewById(R.id.two);
        threeText = (TextView) view.findViewById(R.id.three);
        fourText = (TextView) view.findViewById(R.id.four);
        titleOne = (TextView) view.findViewById(R.id.one_title);
        titleTwo = (TextView) view.findViewById(R.id.two_title);
        titleThree = (TextView) view.findViewById(R.id.three_title);

        myOrder = (LinearLayout) view.findViewById(R.id.my_order);
        five = (TextView) view.findViewById(R.id.five);
        six = (TextView) view.findViewById(R.id.six);

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each screen started here with request code 10 makes onActivityResult fetch the
        // statistics again when it returns.
        switch (view.getId()) {
            case R.id.release_sell_goods: //发布出售商品
                intent = new Intent(getActivity(), BusinessMarketReleaseSellActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.release_buy_goods://发布采买商品
                intent = new Intent(getActivity(), BusinessMarketReleaseBuyActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.recruit_name://我的报名招聘
                intent = new Intent(getActivity(), BusinessMarketMyFinishRecruitActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.intention_sell_goods://收藏的出售商品
                intent = new Intent(getActivity(), BusinessMarketCollectionSellActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.intention_buy_goods://收藏的采买商品
                intent = new Intent(getActivity(), BusinessMarketCollectionBuyActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.intention_buy_over://已完成采买订单
                // The flag selects completed orders (true) or pending ones (false). These screens
                // are not started for a result, so returning from them does not refresh the
                // counts.
                BusinessMarketOrderActivity.startActivity(getActivity(),true);
                break;
            case R.id.intention_buy_want://采买订单
                BusinessMarketOrderActivity.startActivity(getActivity(),false);
                break;
            case R.id.recruit_collection://收藏的招聘
                intent = new Intent(getActivity(), BusinessMarketMyCollectionActivity.class);
                startActivityForResult(intent, 10);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; the result code and data are ignored, so a cancelled
        // screen also triggers a new request.
        if (requestCode == 10) {
            onfresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the instanceof check in the response listener.
        this.context = context;
    }
}
