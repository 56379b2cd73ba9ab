/*
 * Loads a paged order list from one endpoint into a RecyclerView, ten items per request. A pull,
 * or the first pass after setup, calls onRefresh, which asks for page 1 and replaces the adapter
 * data. Scrolling down onto the footer calls onLoadingMore, which asks for the next page and
 * appends it. Both paths share the processing flag: it is set before each request and cleared by
 * finishDataLoad when the response or error arrives, so only one list request runs at a time.
 * Replies go through handleResponse, whose clear argument picks replace or append.
 */
package com.sybero.bsd.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.RecyclerViewWithHeadFoot;
import com.sybero.bsd.widget.adapters.BusinessAccessAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order list with pull-to-refresh and page-by-page loading in pages of 10. The fragment must be
 * given arguments; a BusinessStatusActivity host also reloads its totals on each refresh.
 */
public class AccessListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public final static String TAG = LogUtils.makeLogTag(AccessListFragment.class);

    private final int getMoney = 0x2;
    private final int outMoney = 0x1;
    /**
     * True while a list request is in flight; onRefresh and onLoadingMore check it to drop
     * overlapping requests.
     */
    private boolean processing;
    private RecyclerViewWithHeadFoot recyclerView;
    private BusinessAccessAdapter businessAccessAdapter;
    private SwipeRefreshLayout mSwipeContainer;
    protected String url;
    private ArrayList<AcessListBean> accessArrayList;
    private RelativeLayout container;
    private Context mcontext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_loan_done, parent, false);
        // The list endpoint is base_url joined with the order-list path from string resources;
        // both list requests post to it.
        url = getString(R.string.base_url) + getString(R.string.url_depo_order_list);
        container = (RelativeLayout) v.findViewById(R.id.container);
        setupSwipeContainer(v);
        return v;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandone_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // Distance, in pixels, the user must pull before a refresh is triggered.
        mSwipeContainer.setDistanceToTriggerSync(250);
        recyclerView = (RecyclerViewWithHeadFoot) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        businessAccessAdapter = new BusinessAccessAdapter();
        recyclerView.setAdapter(businessAccessAdapter);
        //获取上拉刷新事件
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only when scrolling downward (dy > 0) with the footer row in view.
                // Repeated scroll events while a load runs are dropped by the processing check.
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView) && dy > 0) {
                    onLoadingMore();
                }
            }
        });
        // Posting the first load to the main looper runs it after this setup finishes rather than
        // inside onCreateView.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        // Kept for the host check in onRefresh.
        mcontext = context;
        super.onAttach(context);
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        mSwipeContainer.setRefreshing(true);
        // A pull during a running request is ignored; that request's finishDataLoad later clears
        // the spinner shown above.
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        if (mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Every loanType value, including the default 0 when the key is absent, falls to the same
        // branch.
        int selectedType = getArguments().getInt("loanType", 0);
        switch (selectedType) {
            default:
                // A refresh always asks for page 1 with ten items and uses handleResponse(true),
                // so the reply replaces the adapter data.
                params.put("pageSize", String.valueOf(10));
                params.put("pageNo", "1");
                processing = true;
                RequestManager.ExtendListener extListener = handleResponse(true);
                RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(getActivity(), extListener), true), TAG);
                // When the host is BusinessStatusActivity, its title totals are reloaded alongside
                // the list.
                if (mcontext instanceof BusinessStatusActivity) {
                    ((BusinessStatusActivity) mcontext).setTitleData();
                }
                break;
        }
    }

    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null reply skips the adapter and only ends the loading state.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    // 处理数据
                    try {
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            // A page shorter than ten items means there is no more; for example, a
                            // reply of 7 rows turns off further loading, while a full page of 10
                            // leaves hasMore as it was.
                            if (jArray.length() < 10)
                            businessAccessAdapter.setHasMore(false);
                            // On refresh the data is replaced and resetAndGetPageNo is called.
                            // When appending, rows are added after those already shown.
                            if (clear) {
                                businessAccessAdapter.setData(jArray);
                                businessAccessAdapter.resetAndGetPageNo();
                            } else {
                                businessAccessAdapter.addData(jArray);
                            }

                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after a success, a failed flag or a parse error alike, so the list
                    // always redraws and processing is always cleared.
                    businessAccessAdapter.notifyDataSetChanged();
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Clearing the loading state on error keeps processing from staying true and
                // blocking every later refresh or load.
                finishDataLoad();
                return false;
            }
        };

    }


    private boolean checkDeleteData(JSONObject content) {
        String data = content.optString("appointTime");
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        if (data.substring(0, 10).equals(date)) return true;
        return false;
    }

    private void finishDataLoad() {
        // Stops the spinner only if it is showing, then frees the processing flag for the next
        // request.
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }

    private void sendDelete(JSONObject content, final int postion) {
        String url = getActivity().getString(R.string.base_url) + getActivity().getString(R.string.url_depo_cancel);
        Map<String, String> params = new HashMap<>();
        params.put("id", content.optString("id"));
        params.put("orderId", content.optString("orderId"));
        params.put("productName", content.optString("productName"));
        params.put("productType", content.optString("productType"));
        params.put("appointType", content.optString("appointType"));
        params.put("appointTime", content.optString("appointTime"));
        params.put("appointAccount", content.optString("appointAccount"));
        params.put("appointName", content.optString("appointName"));
        params.put("telephone", content.optString("telephone"));
        params.put("address", content.optString("address"));
        params.put("website", content.optString("website"));
        RequestManager.ExtendListener extListener = deleteResponse(postion);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener), true), TAG);
    }

    private RequestManager.ExtendListener deleteResponse(final int postion) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null && jObj.optBoolean("success", false)) {
                    ToastUtils.showToast(getActivity(), "取消成功");

                    businessAccessAdapter.notifyDataSetChanged();

                } else {
                    if (jObj != null && !jObj.toString().equals("{}")) {
                        int errorId = R.string.unknown_error;
                        switch (jObj.optInt("responseCode")) {
                            case 3:
                                errorId = R.string.unknown_error;
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.unknown_error);
                    }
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

    private void onLoadingMore() {
        //上拉加载更多
        if (!processing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(businessAccessAdapter.getPageNo() + 1));
            processing = true;
            // handleResponse(false) makes the reply append to the existing rows.
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true), TAG);
        }
    }

    /**
     * Inner, non-static holder wrapping one JSON object; the accessArrayList field is typed with
     * it.
     */
    public class AcessListBean {
        private JSONObject jsonObject;

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

    }
}
