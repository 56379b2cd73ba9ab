/*
 * Shows the user's credit-card business records in a swipe-to-refresh list that loads ten per page
 * from one POST endpoint, and lets a record be cancelled or opened for editing. Setup posts an
 * initial onRefresh. Pulling down reloads page 1, and scrolling down onto the footer calls
 * onLoadingMore for the next page. Both requests use a listener from handleResponse that replaces
 * or appends the adapter data and then calls finishDataLoad. The processing flag is set before
 * each list request and cleared only in finishDataLoad, which keeps at most one list request
 * running.
 */
package com.sybero.credit_card.ui;

import android.content.Context;
import android.content.Intent;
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
import com.sybero.bsd.ui.fragments.AccessListFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.RecyclerViewWithHeadFoot;
import com.sybero.credit_card.adapter.BusinessCreditCardListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：业务办理-信用卡业务
 */
public class BusinessCreditCardListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = LogUtils.makeLogTag(AccessListFragment.class);

    private final int getMoney = 2;
    private final int outMoney = 1;
    private RecyclerViewWithHeadFoot recyclerView;
    private BusinessCreditCardListAdapter businessCreditCardListAdapter;
    private SwipeRefreshLayout mSwipeContainer;
    /**
     * True from sending a page request until finishDataLoad runs; both refresh and load-more
     * return early while it is set.
     */
    private boolean processing;
    private ArrayList<AccessListFragment.AcessListBean> accessArrayList;
    protected String url;
    /**
     * Saved in onAttach and used for the host-activity cast and for the edit Intent.
     */
    private Context mcontext;
    private RelativeLayout container;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_business_credit_card_list, container, false);
        // The list endpoint is built from two string resources each time the view is created.
        url = getString(R.string.base_url) + getString(R.string.url_mobile_credit_query_creditcard);
        this.container= (RelativeLayout) v.findViewById(R.id.container);
        setupSwipeContainer(v);
        return v;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandone_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        mSwipeContainer.setDistanceToTriggerSync(250);
        recyclerView = (RecyclerViewWithHeadFoot) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        businessCreditCardListAdapter = new BusinessCreditCardListAdapter();
        recyclerView.setAdapter(businessCreditCardListAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits loading to downward scrolls, so a footer that comes into view
                // while scrolling up sends no request.
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView) && dy > 0) {
                    onLoadingMore();
                }
            }
        });
        // Posting delays the first load until onCreateView has returned and the views and adapter
        // are in place.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        mcontext = context;
        super.onAttach(context);
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on before the busy check, so pulling during a running request
        // keeps it spinning until that request's finishDataLoad hides it.
        mSwipeContainer.setRefreshing(true);
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        if (mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
            return;
        }
        Map<String, String> params = new HashMap<>();

        Bundle arg = getArguments();

        // A refresh always asks for page 1 with size 10; the response listener then resets the
        // adapter's page counter to 1.
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", "1");

        processing = true;
        // true makes the listener replace the adapter data instead of appending to it.
        RequestManager.ExtendListener extListener = handleResponse(true);

        // After queuing, the host context is cast to BusinessStatusActivity to update its title,
        // so this fragment must be attached to that activity. The title update runs before the
        // response arrives.
        RequestManager.addRequest(
                new DataRequest(Request.Method.POST, url, params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                        true), TAG);

        ((BusinessStatusActivity) mcontext).setTitleData();
    }

    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body only ends the loading state and leaves the adapter untouched.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            // Fewer than 10 records marks this page as the last, so the footer
                            // text is hidden; a full page of 10 keeps it visible.
                            if (jArray.length() < 10) {
                                // Current page is the last page, no need to
                                // show list view footer.
                                businessCreditCardListAdapter.setHasMore(false);
                            } else {
                                businessCreditCardListAdapter.setHasMore(true);
                            }
                            // Refresh path: setData swaps in the new array and resetAndGetPageNo
                            // sets the page back to 1 and hasMore back to true. Load-more path:
                            // addData appends and advances the page, or marks the end on an empty
                            // page.
                            if(clear){
                                businessCreditCardListAdapter.setData(jArray);
                                businessCreditCardListAdapter.resetAndGetPageNo();
                            }else{
                                businessCreditCardListAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                    R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Reached after success, after a server-reported failure and after a parse
                    // error, so any non-null body redraws the list and clears the busy flag.
                    businessCreditCardListAdapter.notifyDataSetChanged();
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
                // Network errors also clear the busy flag; otherwise no later refresh or load-more
                // could start.
                finishDataLoad();
                return false;
            }
        };
    }

    /**
     * Finish loading process
     */
    private void finishDataLoad() {
        // The only place processing is reset, so every list response path must end here.
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }

    private RequestManager.ExtendListener deleteResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A successful cancel reloads page 1 through onRefresh, which also shows the
                // spinner.
                if (jObj != null && jObj.optBoolean("success", false)) {// 加载成功刷新列表
                    ToastUtils.showToast(getActivity(), "取消成功");
                    onRefresh();
                    businessCreditCardListAdapter.notifyDataSetChanged();
                } else {
                    // A null body and an empty "{}" object both count as an unknown error.
                    if (jObj == null || jObj.toString().equals("{}")) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.unknown_error);
                    } else {
                        int responseCode = jObj.optInt("responseCode");
                        int msg = R.string.unknown_error;
                        // Every responseCode, including 3, maps to the same unknown_error message.
                        switch (responseCode) {
                            default:
                            case 3:
                                msg = R.string.unknown_error;
                                break;
                        }

                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, msg);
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
                // Delete requests never set processing, so a failed cancel does not block list
                // loading.
                return false;
            }
        };
    }

    private void onLoadingMore() {
        // Returns silently while a request is running, so repeated scroll events on the footer
        // send only one request.
        if (processing) {
            return;
        }

        if (mSwipeContainer == null) {
            return;
        }

        mSwipeContainer.setRefreshing(true);
        Map<String, String> params = new HashMap<>();

        // Always request to 10 per page.
        params.put("pageSize", String.valueOf(10));
        // Get pageNo to load
        params.put("pageNo", String.valueOf(businessCreditCardListAdapter.getPageNo() + 1));

        processing = true;
        RequestManager.ExtendListener extListener = handleResponse(false);

        RequestManager.addRequest(
                new DataRequest(Request.Method.POST, url, params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                        true), TAG);
    }

    /**
     * type 0 sends a cancel request for the record's id, type 1 opens CreditCardApplyActivity for
     * it, and any other value does nothing.
     */
    public void creditDoAction(int type, int position, JSONObject item) {
        if (type == 0) {
            String cancelUrl = getActivity().getString(R.string.base_url) + getActivity().getString(R.string.url_mobile_credit_cancel_card);
            Map<String, String> params = new HashMap<>();
            params.put("id", item.optString("id"));
            RequestManager.ExtendListener extListener = deleteResponse();
            RequestManager.addRequest(
                    new DataRequest(Request.Method.POST, cancelUrl, params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                            true), TAG);
        } else if (type == 1) {
            // The record's id and version, plus type "2", are passed as extras to the apply
            // screen.
            Intent crIntent = new Intent(mcontext, CreditCardApplyActivity.class);
            crIntent.putExtra("id", item.optString("id"));
            crIntent.putExtra("version", item.optString("version"));
            crIntent.putExtra("type", "2");
            startActivity(crIntent);
        }
    }

    /**
     * Holds one record's JSONObject. Being a non-static inner class, it needs a fragment instance
     * to be created.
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
