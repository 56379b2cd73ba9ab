/*
 * Shows a paged list fetched from a POST endpoint beneath a banner carousel, filtered by two sets
 * of three buttons. onCreate wires the views, listeners and banner data, then a posted onRefresh
 * loads page 1. The select and tab buttons change operationMode and riskType and each starts
 * another page-1 load, while reaching the list's end asks for the next page. Both loaders check
 * the shared processing flag so only one request runs at a time. The JSON-object and error
 * handlers end in finishDataLoad, which clears that flag and replays any refresh that a filter
 * change deferred.
 */
package com.sybero.bsd.ui.activities.finance;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.adapters.FinanceListAdapter;
import com.sybero.bsd.widget.model.BannerEntities;
import com.sybero.bsd.widget.view.ActionTitleLayout;
import com.sybero.bsd.widget.view.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,View.OnClickListener
{
    /**
     * Used as the log tag and also passed to RequestManager.addRequest with each request this
     * screen queues.
     */
    public static final String TAG = LogUtils.makeLogTag(FinanceActivity.class);
    private VpSwipeRefreshLayout mSwipeContainer;
    private ActionTitleLayout actionTitleLayout;
    private HomeLinelayout homeLinelayout;
    private ExpendRecyclerView expendRec;
    private FinanceListAdapter financeListAdapter;
    private ImageCycleViewListener mAdCycleViewListener;
    private AppBarLayout mAppBarLayout;
    private ArrayList<BannerEntities> infoList = new ArrayList<BannerEntities>();
    private String[] imageUrls = {"drawable://2130837754", "drawable://2130837755",
            "drawable://2130837756",
            "drawable://2130837753"};
    private TextView select_1, select_2, select_3;
    private TextView tab_1, tab_2, tab_3;
    /**
     * operationMode sent with every request; it starts at 1 to match select_1, and only
     * setSelectChoose changes it.
     */
    private int selectType = 1;
    /**
     * riskType sent with every request; it starts at 1 to match tab_1, and only setTabChoose
     * changes it.
     */
    private int tabType = 1;
    /**
     * True from the moment a page request is queued until finishDataLoad runs; onRefresh and
     * onLoadingMore both refuse to start while it is set.
     */
    private boolean processing;
    /**
     * Set when a filter changes during a running request, so finishDataLoad issues one more page-1
     * refresh; several changes during one request still give a single rerun, using the latest
     * values.
     */
    private boolean pendingRefresh;

    protected String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finance);
        url = getString(R.string.base_url) + getString(R.string.url_finance_list);
        // Order matters: findView fills the fields the later steps use, initEvent creates
        // mAdCycleViewListener before initData hands it to the banner, and the refresh posted by
        // initView runs only after onCreate returns.
        findView();
        initView();
        initEvent();
        initData();
    }

    //停止自动滚动的线程
    @Override
    public void onPause() {
        super.onPause();
        homeLinelayout.pushImageCycle();
    }

    //销毁的时候，最好也停止线程
    @Override
    public void onDestroy() {
        super.onDestroy();
        homeLinelayout.pushImageCycle();
    }

    private void findView() {
        mSwipeContainer = (VpSwipeRefreshLayout) findViewById(R.id.loandeal_swipe_container);
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
        expendRec = (ExpendRecyclerView) findViewById(R.id.expend_rec);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        select_1 = (TextView) findViewById(R.id.select_1);
        select_2 = (TextView) findViewById(R.id.select_2);
        select_3 = (TextView) findViewById(R.id.select_3);

        tab_1 = (TextView) findViewById(R.id.tab_1);
        tab_2 = (TextView) findViewById(R.id.tab_2);
        tab_3 = (TextView) findViewById(R.id.tab_3);

        // This activity is the click listener for all six filter views, and onClick routes them by
        // id.
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);

        select_1.setOnClickListener(this);
        select_2.setOnClickListener(this);
        select_3.setOnClickListener(this);
    }


    private void initEvent() {
        mAdCycleViewListener = new ImageCycleViewListener() {
            @Override
            public void onImageClick(BannerEntities info, int postion, View imageView) {
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView);
            }
        };

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    //当appbarLayout完全滚动结束的时候
                }
                // verticalOffset is 0 while the app bar is fully expanded and negative once it
                // scrolls up, so pull-to-refresh is allowed only at the top; otherwise a downward
                // drag on a collapsed bar would start a refresh instead of expanding it.
                if (verticalOffset >= 0) {
                    mSwipeContainer.setEnabled(true);
                } else {
                    mSwipeContainer.setEnabled(false);
                }
            }
        });
        expendRec.setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
            @Override
            public void onLoadMore() {
                // Reaching the list's end loads the next page; the call is ignored while any
                // request is in flight.
                onLoadingMore();
            }
        });
        expendRec.setDoAction(new ExpendRecyclerView.DoAction() {
            @Override
            public void doAction() {
                // The list's DoAction callback reloads page 1 the same way a pull does.
                onRefresh();
            }
        });
    }

    private void initView() {
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText(
                getResources().getText(R.string.main_activity_finance).toString());
        financeListAdapter = new FinanceListAdapter();
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // Pull distance, in pixels, needed before onRefresh fires.
        mSwipeContainer.setDistanceToTriggerSync(250);
        expendRec.setAdapter(financeListAdapter);
        // Stays disabled until the app bar offset listener reports the expanded position; the
        // first load does not depend on this because it calls onRefresh directly.
        mSwipeContainer.setEnabled(false);
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Posting to the main looper defers the first page-1 load until after onCreate finishes,
        // so initEvent and initData have already run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

    }

    private void initData() {
        // FinaUrls holds a comma-separated list: "a.png,b.png" yields two banners with content "0"
        // and "1", and because String.split drops trailing empty pieces, "a,b," still yields two.
        // Without a saved value, a single built-in drawable banner with content "0" is used, so
        // the carousel always gets at least one entry.
        if (PreferenceUtil.getString("FinaUrls","").length() > 0){
            String[] urlS = PreferenceUtil.getString("FinaUrls","").split("[,]");
            for (int i = 0; i < urlS.length; i++) {
                BannerEntities info = new BannerEntities();
                info.setUrl(urlS[i]);
                info.setContent(i + "");
                infoList.add(info);
            }
        }else{
            BannerEntities info = new BannerEntities();
            info.setUrl("drawable://2130837692");
            info.setContent(0 + "");
            infoList.add(info);
        }
        homeLinelayout.setImageResources(infoList, mAdCycleViewListener);
    }
    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()){
            case R.id.select_1:
                setSelectChoose(1);
                break;
            case R.id.select_2:
                setSelectChoose(2);
                break;
            case R.id.select_3:
                setSelectChoose(3);
                break;
            case R.id.tab_1:
                setTabChoose(1);
                break;
            case R.id.tab_2:
                setTabChoose(2);
                break;
            case R.id.tab_3:
                setTabChoose(3);
                break;
        }
    }

    public void setSelectChoose(int type){
        // Tapping the current choice again is a no-op, so no extra request is sent.
        if(type != selectType){
            selectType = type;
            // All three buttons are reset to the unselected look before the chosen one is marked
            // below.
            select_1.setTextColor(Color.parseColor("#121212"));
            select_1.setBackgroundColor(Color.parseColor("#00000000"));
            select_2.setTextColor(Color.parseColor("#121212"));
            select_2.setBackgroundColor(Color.parseColor("#00000000"));
            select_3.setTextColor(Color.parseColor("#121212"));
            select_3.setBackgroundColor(Color.parseColor("#00000000"));
            // If a request is running, onRefresh returns early, so this flag makes finishDataLoad
            // repeat the refresh with the new selectType. For example, tapping select_2 during a
            // load-more sends operationMode 2 for page 1 once that load ends.
            if (processing) pendingRefresh = true;
            onRefresh();
            // Highlighting happens after the request is queued; a type outside 1 to 3 would be
            // sent but would leave all three buttons unhighlighted.
            switch (type){
                case 1:
                    select_1.setTextColor(Color.WHITE);
                    select_1.setBackgroundResource(R.drawable.fac_select_text_bg);
                    break;
                case 2:
                    select_2.setTextColor(Color.WHITE);
                    select_2.setBackgroundResource(R.drawable.fac_select_text_bg);
                    break;
                case 3:
                    select_3.setTextColor(Color.WHITE);
                    select_3.setBackgroundResource(R.drawable.fac_select_text_bg);
                    break;
            }
        }
    }

    public void setTabChoose(int type){
        if(tabType != type){
            tabType = type;
            // Follows the same reset, refresh-or-defer, then mark sequence as setSelectChoose, but
            // a tab changes only its text color, not its background.
            tab_1.setTextColor(Color.parseColor("#373737"));
            tab_2.setTextColor(Color.parseColor("#373737"));
            tab_3.setTextColor(Color.parseColor("#373737"));
            if (processing) pendingRefresh = true;
            onRefresh();
            switch (type){
                case 1:
                    tab_1.setTextColor(Color.parseColor("#7B0913"));
                    break;
                case 2:
                    tab_2.setTextColor(Color.parseColor("#7B0913"));
                    break;
                case 3:
                    tab_3.setTextColor(Color.parseColor("#7B0913"));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        homeLinelayout.startImageCycle();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        mSwipeContainer.setRefreshing(true);
        // Every request path below ends in finishDataLoad(), which is the only place this flag is
        // cleared. A pull or load-more that arrives while one request is in flight is dropped
        // rather than queued (a filter change is re-run once that request finishes), and its
        // spinner stays on until that request finishes.
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }
        if (mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
            return;
        }
        // start to refresh
        Map<String, String> params = new HashMap<>();
        // A refresh always asks for page 1 with 10 items and the current filters; the adapter's
        // page counter is reset when the answer arrives, not here.
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", "1");
        params.put("riskType", "" + tabType);
        params.put("operationMode", "" + selectType);

        processing = true;
        // Passing true makes the response handler replace the adapter instead of appending to it.
        RequestManager.ExtendListener extListener = handleResponse(true);
        Request r = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener
                        , CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), false);
        RequestManager.addRequest(r, TAG);
    }

    private void onLoadingMore() {
        // Unlike onRefresh, no spinner is shown, and a blocked call sets nothing pending, so it is
        // simply lost.
        if (processing) return;
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", String.valueOf(10));
        // Requests the page after the adapter's current one; for example, a page counter of 1 asks
        // for pageNo 2.
        params.put("pageNo", String.valueOf(financeListAdapter.getPageNo() + 1));
        params.put("riskType", "" + tabType);
        params.put("operationMode", "" + selectType);

        processing = true;
        RequestManager.ExtendListener extListener = handleResponse(false);
        Request r = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener
                        , CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), false);
        RequestManager.addRequest(r, TAG);
    }

    /*refresh为true时重建Adapter，否则追加数据*/
    private RequestManager.ExtendListener handleResponse(final boolean refresh) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object still clears the loading state so that later requests are not
                // blocked.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                    return true;
                }
                try {
                    boolean success = jObj.optBoolean("success", false);
                    if (success) {
                        // getJSONArray throws when data is missing or is not an array, which lands
                        // in the catch and shows the data error toast.
                        JSONArray jArray = jObj.getJSONArray("data");
                        if (!refresh) {
                            financeListAdapter.addData(jArray);
                        } else {
                            //refresh Adapter
                            financeListAdapter = new FinanceListAdapter();
                            financeListAdapter.setData(jArray);
                            financeListAdapter.resetAndGetPageNo();
                            expendRec.setAdapter(financeListAdapter);
                        }
                    } else {
                        // An empty object with success false counts as no data: a refresh shows
                        // the error toast, while a load-more only calls
                        // notifyDataSetChanged(true). Either way it returns before the shared tail
                        // below.
                        if (jObj.toString().equals("{}")) {
                            if (refresh) {
                                CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                        R.string.data_error);
                            } else {
                                expendRec.notifyDataSetChanged(true);
                            }
                            finishDataLoad();
                            return true;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                } catch (JSONException e) {
                    LogUtils.LOGE(TAG, "", e);
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                // Reached after a success, a non-empty failure or a parse error.
                expendRec.notifyDataSetChanged(true);
                finishDataLoad();
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // The loading state is cleared first, which also lets a deferred filter refresh
                // start at once; only network errors call notifyDataSetChanged(false).
                finishDataLoad();
                if (error instanceof NetworkError) {
                    expendRec.notifyDataSetChanged(false);
                }
                return false;
            }
        };
    }

    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        // processing must be cleared before the replayed onRefresh, or that call would return
        // early; the replay also turns the spinner back on.
        processing = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

}
