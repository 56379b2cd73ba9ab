/*
 * Shows a banner carousel above a paged list of the current user's project application records,
 * which it fetches from the server by POST. onCreate wires the views and builds the banner entries
 * from saved preferences, then schedules the first refresh. Pull-to-refresh, and the list's own
 * refresh action, request page 1 and replace the adapter data. Scrolling to the end requests the
 * next page and appends it. Both paths share the mProcessing flag, so only one list request runs
 * at a time, and both finish through handleResponse, which clears the flag and the refresh
 * spinner.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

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
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.InnovationAdapter;
import com.sybero.bsd.widget.model.BannerEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnovProjectStateActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = LogUtils.makeLogTag(InnovProjectStateActivity.class);

    private HomeLinelayout mHomeLinelayout;
    /**
     * Banner entries handed to mHomeLinelayout; initData fills this list once, from onCreate.
     */
    private ArrayList<BannerEntities> mInfoList = new ArrayList<>();
    private String[] mImageUrls = new String[]{
            "drawable://2130837754", "drawable://2130837755",
            "drawable://2130837756", "drawable://2130837753"};
    private ImageCycleViewListener mAdCycleViewListener;
    private SwipeRefreshLayout mSwipeContainer;
    private InnovationAdapter mInnovAdapter;
    private ExpendRecyclerView mExpendRecyclerView;

    private static final int PAGE_SIZE = 10;

    /**
     * Set when a list request is sent and cleared by finishDataLoad. While it is true, onRefresh
     * and onLoadingMore do nothing, so a refresh and a load-more cannot overlap.
     */
    private boolean mProcessing;
    /**
     * Built on the first initData call together with mUserId, so both are read only once.
     */
    private String mGetListUrl;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innov_project_state);
        initView();
        initEvent();
        initData();
        setupSwipeContainer();
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        // Restarts the banner cycling that onPause stops.
        mHomeLinelayout.startImageCycle();
        super.onResume();
        // If the spinner is still showing when the activity comes back, the load state is reset so
        // that a stale mProcessing flag cannot block later refreshes.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            finishDataLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHomeLinelayout.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeLinelayout.pushImageCycle();
    }

    /**
     * Every response path ends here. It hides the pull-to-refresh spinner if it is shown and
     * clears mProcessing so the next refresh or load-more can start.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        mProcessing = false;
    }

    private void initView() {
        mHomeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
        // The adapter is created with the view holder type for project state rows.
        mInnovAdapter = new InnovationAdapter(RecycleViewHolderFactory.INNOV_PROJECT_STATE_VIEWHOLDER);
        mExpendRecyclerView = (ExpendRecyclerView) findViewById(R.id.innov_project_erv);
        mExpendRecyclerView.setAdapter(mInnovAdapter);
        // Reaching the end of the list triggers onLoadingMore, and the list's DoAction callback
        // reuses onRefresh.
        mExpendRecyclerView.setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
            @Override
            public void onLoadMore() {
                onLoadingMore();
            }
        });
        mExpendRecyclerView.setDoAction(new ExpendRecyclerView.DoAction() {
            @Override
            public void doAction() {
                onRefresh();
            }
        });
    }

    private void initEvent() {
        mAdCycleViewListener = new ImageCycleViewListener() {
            @Override
            public void onImageClick(BannerEntities info, int position, View imageView) {
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView); // 此处本人使用了ImageLoader对图片进行加装！
            }
        };

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The null check keeps the URL and user id from being read again. The user id falls back
        // to "-1" when nothing is cached.
        if(mGetListUrl == null) {
            mGetListUrl = getString(R.string.base_url) + getString(R.string.url_query_apply_projects_state_innov);
            mUserId = CommonUtils.readStringFromCache("userId", "-1");
        }
        // 添加ad item
        if (PreferenceUtil.getString("innovUrls", "").length() > 0) {
            // Saved "innovUrls" take priority over "bannerUrls". Each is a comma-separated list,
            // and each entry's content is its index as text, so "a,b" yields contents "0" and "1".
            // split drops trailing empty entries, so "a,b," still gives two banners.
            String arr[] = PreferenceUtil.getString("innovUrls", "").split("[,]");
            for (int i = 0; i < arr.length; i++) {
                BannerEntities info = new BannerEntities();
                info.setUrl(arr[i]);
                info.setContent(i + "");
                mInfoList.add(info);
            }
        } else if (PreferenceUtil.getString("bannerUrls", "").length() > 0) {
            String arr[] = PreferenceUtil.getString("bannerUrls", "").split("[,]");
            for (int i = 0; i < arr.length; i++) {
                BannerEntities info = new BannerEntities();
                info.setUrl(arr[i]);
                info.setContent(i + "");
                mInfoList.add(info);
            }
        } else {
            // When neither preference is set, one built-in drawable banner is used so the carousel
            // is never empty.
            BannerEntities info = new BannerEntities();
            info.setUrl("drawable://2130837809");
            info.setContent("0");
            mInfoList.add(info);
        }
        // The listener's displayImage loads each banner URL through ImageLoader.
        mHomeLinelayout.setImageResources(mInfoList, mAdCycleViewListener);
    }

    private void setupSwipeContainer() {
        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        // Scheme colors for animation
        mSwipeContainer.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // setDistanceToTriggerSync takes pixels, so the physical pull length varies with screen
        // density.
        mSwipeContainer.setDistanceToTriggerSync(200);

        // Trigger the first refresh on the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting defers the first onRefresh until after onCreate returns. mSwipeContainer is
        // assigned just above, and onRefresh does nothing while it is null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Requests the page after the adapter's current page number, so page 2 when getPageNo returns
     * 1, and handleResponse(false) appends the result. This path does not show the refresh
     * spinner.
     */
    private void onLoadingMore() {
        if (!mProcessing) {
            Map<String, String> params = new HashMap<>();
            params.put("applyNameId", mUserId);
            params.put("pageSize", String.valueOf(PAGE_SIZE));
            params.put("pageNo", String.valueOf(mInnovAdapter.getPageNo() + 1));
            mProcessing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mGetListUrl, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
        }
    }

    @Override
    public void onRefresh() {
        // Skipped while another request is running or before setupSwipeContainer has assigned the
        // container.
        if (!mProcessing && null != mSwipeContainer) {
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("applyNameId", mUserId);
            params.put("pageSize", String.valueOf(PAGE_SIZE));
            // Always page 1, because a refresh replaces the whole list.
            params.put("pageNo", "1");
            mProcessing = true;
            RequestManager.ExtendListener extListener = handleResponse(true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mGetListUrl, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Builds the callbacks for one list request. clear chooses between replacing the data
     * (refresh) and appending it (load more). Every path through the callbacks ends in
     * finishDataLoad.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    // A null response only ends the load; the list is not notified.
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            // getJSONArray throws if "data" is missing or is not an array. That
                            // lands in the catch below, which shows the data error toast.
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                mInnovAdapter.setData(jArray);
                                mInnovAdapter.resetAndGetPageNo();  // reset the page no
                            } else {
                                mInnovAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after a successful parse, a parse failure and a server-reported failure
                    // alike, so the list is notified after every non-null response.
                    mExpendRecyclerView.notifyDataSetChanged(true);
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
                finishDataLoad();
                // Only network failures notify the list, with false; any other error just ends the
                // load.
                if (error instanceof NetworkError) {
                    mExpendRecyclerView.notifyDataSetChanged(false);
                }
                return false;
            }
        };
    }

}
