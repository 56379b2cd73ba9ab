/*
 * Shows a paged, pull-to-refresh list of market orders and routes each row's buttons to order
 * actions. The factory methods store buyer/sale flags, optional product and status codes in the
 * arguments. initParams reads them, onViewCreated builds the adapter and a lenient Gson, and
 * onActivityCreated picks the endpoint and creates the operate service. loadData triggers
 * onRefresh, which resets pageNo to 1; onLoadMoreRequested reuses the current pageNo; both call
 * httpRequest, whose response lands in onJsonResponse or onError. Successful row actions and
 * RESULT_OK returns from opened screens both call loadData again.
 */
package com.sybero.bsd.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.MarketOrderOperateService;
import com.sybero.bsd.listeners.MarketOrderOperateServiceImpl;
import com.sybero.bsd.ui.fragments.BaseLoadFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.LinearItemDecoration;
import com.sybero.bsd.widget.adapters.BusinessMarketOrderAdapter;
import com.sybero.bsd.widget.model.market.MarketOrderCommitBean;
import com.sybero.bsd.widget.model.market.MarketOrderField;
import com.sybero.bsd.widget.model.market.MarketOrderPublishBean;
import com.sybero.bsd.widget.model.market.MarketProductBean;
import com.sybero.bsd.widget.model.market.MarketSubOrderBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务采销订单列表
 */

public class BusinessMarketOrderListFragment extends BaseLoadFragment implements SwipeRefreshLayout.OnRefreshListener, RequestManager.ExtendListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = LogUtils.makeLogTag(BusinessMarketOrderListFragment.class);

    /**
     * Arguments key for the int array of order statuses to request.
     */
    private static final String MARKET_ORDER_STATUS = "MARKET_ORDER_STATUS";

    /**
     * Used for every startActivityForResult here; onActivityResult reloads only when this code
     * comes back with RESULT_OK.
     */
    public static final int REFRESH_REQUEST_CODE = 1;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.rv_order)
    RecyclerView rvOrder;

    Unbinder unbinder;

    private MarketProductBean productBean;

    /**
     * Page to request next. onRefresh resets it to 1, and it is incremented only after a response
     * parses, so a failed load-more retries the same page.
     */
    private int pageNo;

    /**
     * Also the end-of-list threshold: a page with fewer items than this is treated as the last
     * one.
     */
    private int pageSize = 10;

    /**
     * Set in onActivityCreated as base_url plus one of three endpoint paths.
     */
    private String url;

    /**
     * Tags every request so onDestroyView can cancel them all before the views are unbound.
     */
    private final Object cancelTag = new Object();

    private BusinessMarketOrderAdapter mAdapter;

    private Gson gson;

    private boolean isBuyer;

    private boolean isSale;

    /**
     * True when exactly one of isBuyer and isSale is set; it chooses the publish endpoint over the
     * commit endpoint when no product is given.
     */
    private boolean isPublishOrder;

    private int[] statusCodes;

    private MarketOrderOperateService operateService;

    /**
     * 求购订单子订单入口
     *
     * @param productBean 产品bean
     * @param statusCodes 需要展示的订单状态
     */
    public static Fragment newInstance(MarketProductBean productBean, int... statusCodes) {
        // Sub-order mode is chosen later only by the presence of "data". The buyer flag is forced
        // true and sale false.
        Fragment fragment = new BusinessMarketOrderListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("IS_BUYER", true);
        arguments.putBoolean("IS_SALE", false);
        arguments.putParcelable("data", productBean);
        arguments.putIntArray(MARKET_ORDER_STATUS, statusCodes);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 直接订单或求购订单父订单入口
     *
     * @param isBuyer     是否是求购
     * @param isSale      是否是售卖中
     * @param statusCodes 需要展示的订单状态
     */
    public static Fragment newInstance(boolean isBuyer, boolean isSale, int... statusCodes) {
        Fragment fragment = new BusinessMarketOrderListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("IS_BUYER", isBuyer);
        arguments.putBoolean("IS_SALE", isSale);
        arguments.putIntArray(MARKET_ORDER_STATUS, statusCodes);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initParams(Bundle bundle) {
        // Missing keys read as false and null, so the flag-only factory leaves productBean null.
        isBuyer = bundle.getBoolean("IS_BUYER");
        isSale = bundle.getBoolean("IS_SALE");
        productBean = bundle.getParcelable("data");
        statusCodes = bundle.getIntArray(MARKET_ORDER_STATUS);
        // Same as isBuyer != isSale: buyer/not-sale gives true, buyer/sale gives false, and
        // neither gives false.
        isPublishOrder = (isBuyer && !isSale) || (!isBuyer && isSale);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_market_order_list, container, false);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any response arrives, because onJsonResponse parses with this instance.
        initGson();

        swipeRefresh.setOnRefreshListener(this);

        rvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        rvOrder.addItemDecoration(new LinearItemDecoration(DensityUtils.dp2px(mContext, 5)));

        // The adapter receives the same flags, so it sees the same buyer/sale mode as this
        // fragment.
        mAdapter = new BusinessMarketOrderAdapter(isBuyer, isSale);
        mAdapter.setOnLoadMoreListener(this, rvOrder);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEmptyView(R.layout.item_empty_background);
        rvOrder.setAdapter(mAdapter);
    }

    private void initGson() {
        // Lenient parsing for primitive int and float fields. A numeric string such as "12"
        // parses, but an empty string, a non-number such as "3.5" for an int, or a non-primitive
        // element yields 0 instead of failing the whole list.
        gson = new GsonBuilder()
                .registerTypeAdapter(int.class, new JsonDeserializer<Integer>() {
                    @Override
                    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        if (json.isJsonPrimitive()) {
                            String string = json.getAsString();
                            try {
                                if (!TextUtils.isEmpty(string)) {
                                    return Integer.valueOf(string);
                                }
                            } catch (java.lang.NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        return 0;
                    }
                })
                .registerTypeAdapter(float.class, new JsonDeserializer<Float>() {
                    @Override
                    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        if (json.isJsonPrimitive()) {
                            String string = json.getAsString();
                            try {
                                if (!TextUtils.isEmpty(string)) {
                                    return Float.valueOf(string);
                                }
                            } catch (java.lang.NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        return 0f;
                    }
                })
                .create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Branch order matters: a product always selects the sub-order endpoint, even though that
        // factory also makes isPublishOrder true.
        url = getString(R.string.base_url);

        if (null != productBean) {
            //求购的子订单
            url += getString(R.string.url_market_suborder_publish);
        } else if (isPublishOrder) {
            url += getString(R.string.url_market_order_publish);
        } else {
            url += getString(R.string.url_market_order_commit);
        }

        // On a successful order action the list reloads. When the host is
        // BusinessMarketBuyerBuyOrderActivity, RESULT_OK is also set so that the list which opened
        // it with REFRESH_REQUEST_CODE reloads when it returns.
        operateService = new MarketOrderOperateServiceImpl(this, new MarketOrderOperateServiceImpl.SimpleExtendListener() {
            @Override
            public void onSuccess() {
                if (mContext instanceof BusinessMarketBuyerBuyOrderActivity) {
                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                }

                loadData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels pending requests before unbinding, so no response handler touches the released
        // views.
        RequestManager.cancelRequest(cancelTag);

        unbinder.unbind();
    }

    @Override
    protected void loadData() {
        // The view may not be bound yet. Posting defers the spinner and the request to the view's
        // message queue.
        if (null != swipeRefresh) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);

                    onRefresh();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Blocks a load-more request while page 1 is in flight; finishLoading turns it back on.
        mAdapter.setEnableLoadMore(false);

        pageNo = 1;
        httpRequest();
    }

    @Override
    public void onLoadMoreRequested() {
        // Blocks pull-to-refresh while a further page loads; finishLoading re-enables it.
        swipeRefresh.setEnabled(false);

        httpRequest();
    }

    private void httpRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));

        // Gson renders {1, 2, 3} as "[1,2,3]", and the regex strips the brackets, giving "1,2,3".
        // An empty array gives "".
        String status = new Gson().toJson(statusCodes).replaceAll("\\[(.*?)\\]", "$1");
        params.put("status", status);

        // Sub-order lists filter by product; other lists send tradeType "1" for sale and "2"
        // otherwise.
        if (null != productBean) {
            //求购的子订单
            params.put("productId", productBean.getId());
        } else {
            //公共订单
            params.put("tradeType", isSale ? "1" : "2");
        }

        // POST whose JSON result goes to onJsonResponse and whose failures go to onError; the tag
        // allows cancellation.
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(this, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(mContext, this), true), cancelTag);
    }

    @Override
    public boolean onJsonResponse(JSONObject jObj) throws JSONException {
        // Runs before parsing, so controls are restored whatever the outcome.
        finishLoading();

        // Any parse or cast failure lands here. When "success" is false, nothing is shown or
        // advanced beyond the load-more failure state.
        try {
            if (jObj.getBoolean("success")) {
                // The list arrives under "data" and is read as text, so the custom Gson adapters
                // can parse it.
                String dataString = jObj.getString("data");

                List<MarketOrderField> data;
                if (null != productBean) {
                    //求购的子订单
                    data = gson.fromJson(dataString, new TypeToken<List<MarketSubOrderBean>>() {
                    }.getType());
                    // Each sub-order gets the parent product attached. The cast holds because this
                    // branch parsed MarketSubOrderBean elements.
                    for (int i = 0; i < data.size(); i++) {
                        MarketSubOrderBean subOrderBean = (MarketSubOrderBean) data.get(i);
                        subOrderBean.setMarketProductBean(productBean);
                    }

                } else if (isBuyer && !isSale) {
                    // Only buyer/not-sale lists parse as publish beans. Every other case without a
                    // product, including seller/sale, parses as commit beans.
                    data = gson.fromJson(dataString, new TypeToken<List<MarketOrderPublishBean>>() {
                    }.getType());
                } else {
                    data = gson.fromJson(dataString, new TypeToken<List<MarketOrderCommitBean>>() {
                    }.getType());
                }

                // Page 1 replaces the list (refresh), while later pages append.
                if (pageNo == 1) {
                    mAdapter.replaceData(data);
                } else {
                    mAdapter.addData(data);
                }

                // With pageSize 10, a page of 7 ends paging; a page of 10 completes it, and the
                // next request asks for the following page.
                if (data.size() < pageSize) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }

                // Advances only after the page is shown, so the next load-more requests the
                // following page.
                pageNo++;
            } else {
                loadFailed();
            }
        } catch (Exception e) {
            loadFailed();
        }

        return false;
    }

    @Override
    public boolean onJsonArrayResponse(JSONArray jArray) {
        // Array-rooted responses are ignored; this list expects an object.
        return false;
    }

    @Override
    public boolean onError(VolleyError error) {
        // Network or server errors restore the controls and show the load-more failure state when
        // paging.
        finishLoading();

        loadFailed();

        return false;
    }

    /**
     * Undoes what onRefresh and onLoadMoreRequested disabled and stops the spinner. The null
     * checks cover calls made before the views exist or after they are unbound.
     */
    private void finishLoading() {
        if (null != mAdapter && !mAdapter.isLoadMoreEnable()) {
            mAdapter.setEnableLoadMore(true);
        }

        if (null != swipeRefresh && !swipeRefresh.isEnabled()) {
            swipeRefresh.setEnabled(true);
        }

        if (null != swipeRefresh && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void loadFailed() {
        // pageNo is the page that was requested, so only a failed later page shows the adapter's
        // retry footer. A failed first load leaves the current list as it is.
        if (pageNo > 1) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Sale lists open the sell detail screen, and all others open the buy detail screen, keyed
        // by the product id.
        MarketOrderField item = mAdapter.getItem(position);
        if (null != item) {
            Intent intent;
            if (isSale) {
                intent = new Intent(mContext, MarketProductSellDetailActivity.class);
            } else {
                intent = new Intent(mContext, MarketProductBuyDetailActivity.class);
            }

            intent.putExtra("id", item.getFieldProductId());

            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows without an order id ignore every button, including show more and detail.
        MarketOrderField item = mAdapter.getItem(position);
        if (null != item) {
            String orderId = item.getFieldOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        //订单取消
                        operateService.doCancelOrder(orderId);
                        break;
                    case R.id.btn_delete:
                        //删除订单
                        operateService.doDeleteOrder(orderId);
                        break;
                    case R.id.btn_confirm:
                        operateService.doConfirm(orderId, item);
                        break;
                    case R.id.btn_show_more:
                        //查看更多子单
                        if (item instanceof MarketOrderPublishBean) {
                            Intent intent = new Intent(getContext(), BusinessMarketBuyerBuyOrderActivity.class);
                            intent.putExtra("data", (MarketProductBean) item);
                            startActivityForResult(intent, REFRESH_REQUEST_CODE);
                        }
                        break;
                    case R.id.btn_deliver:
                        // 求购的确认交货
                        operateService.doDeliver(orderId, null, null);
                        break;
                    case R.id.btn_detail:
                        //订单详情
                        Intent intent;
                        // Refund statuses open the refund screen; any other status opens the
                        // general detail screen with the same extras.
                        if (MarketOrderHelper.isRefund(item.getFieldStatus())) {
                            intent = new Intent(getContext(), BusinessMarketRefundActivity.class);
                        } else {
                            intent = new Intent(getContext(), BusinessMarketDetailActionActivity.class);
                        }

                        if (!TextUtils.isEmpty(orderId)) {
                            intent.putExtra("id", orderId);
                            intent.putExtra("IS_BUYER", isBuyer);
                            intent.putExtra("IS_SALE", isSale);
                            startActivityForResult(intent, REFRESH_REQUEST_CODE);
                        }
                        break;
                    case R.id.btn_apply_refund:
                        operateService.doApplyRefund(orderId, item);
                        break;
                    case R.id.btn_cancel_confirm:
                        operateService.doCancelConfirm(orderId);
                        break;
                    case R.id.btn_refuse:
                        operateService.doRefuse(orderId);
                        break;
                    case R.id.btn_refuse_refund:
                        operateService.doRefuseRefund(orderId, item);
                        break;
                    case R.id.btn_confirm_refund:
                        operateService.doConfirmRefund(orderId);
                        break;
                    case R.id.btn_fill_logistics:
                        operateService.doFillLogistics(orderId);
                        break;
                    case R.id.btn_pay:
                        operateService.doPay(orderId, item);
                        break;
                    case R.id.btn_confirm_receipt:
                        // Receipt confirmation needs the buyer flag in addition to the order id.
                        operateService.doConfirmReceipt(isBuyer, orderId);
                        break;
                    case R.id.btn_modify:
                        // Only commit orders can be modified, so other row types ignore this
                        // button.
                        if (item instanceof MarketOrderCommitBean) {
                            operateService.doModifyOrder((MarketOrderCommitBean) item);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the sub-order screen and the detail screens return here; any other code or result
        // leaves the list unchanged.
        if (requestCode == REFRESH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //返回后刷新列表
            loadData();
        }
    }

}
