/*
 * Shows a paged list fetched by POST from a fixed URL, with pull-to-refresh, load-more on scroll,
 * keyword search and an optional image. onRefresh and onLoadingMore build the same parameters
 * (page size 10, the "path" argument and an optional keyword). They differ only in the page number
 * and in whether handleResponse replaces or appends the adapter data. The processing flag lets
 * only one request run at a time. search and clearSearch set pendingRefresh while a request is
 * busy, and finishDataLoad, reached on each response or error, clears processing and then runs the
 * queued refresh. The "count" and "position" arguments choose which header columns appear and are
 * also passed to the adapter.
 */
package com.sybero.bsd.ui.fragments.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.adapters.NewsItemAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    public final String TAG = LogUtils.makeLogTag(NewsFragment.class);
    // NewsList
    private NewsItemAdapter mAdapter;

    private SwipeRefreshLayout mSwipeContainer;
    private ExpendRecyclerView expendRecyclerView;
    /**
     * Sent as "keyWord" with every request while non-empty; null or "" sends no keyword at all.
     */
    private String searchValue;
    /**
     * True from queuing a request until finishDataLoad runs; while set, onRefresh and
     * onLoadingMore send nothing.
     */
    private boolean processing;
    /**
     * Set when search or clearSearch arrives during a request, so finishDataLoad reruns onRefresh
     * with the new keyword once that request ends.
     */
    private boolean pendingRefresh;
    protected String url;
    private ImageView imageView;

    private TextView header1, header2, header3, header4;
    private int position;
    int count;
    LinearLayout headerBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // getArguments() must not be null; a missing "count" or "position" reads as 0, and count 0
        // selects the two-column header.
        count = getArguments().getInt("count");
        position = getArguments().getInt("position");
        View v = inflater.inflate(R.layout.view_news_recyclerview_show,
                container, false);
        url = getString(R.string.base_url)
                + getString(R.string.url_news_list);
        // Must run after count and position are read, because it hands both to the adapter; it
        // also schedules the first load.
        setupSwipeContainer(v);
        setupHeader(v);

        // "imgFile" must parse as an integer or Integer.valueOf throws NumberFormatException;
        // values outside 0 to 4 leave the image unset.
        if (getArguments().getString("imgFile") != null
                && getArguments().getString("imgFile").length() > 0) {
            imageView = (ImageView) v.findViewById(R.id.iv_just_pic);
            setImg(Integer.valueOf(getArguments().getString("imgFile")));
        }
        return v;
    }

    /**
     * Count 0 shows only header1 and header2, weighted 3:2; count 1 hides the bar. Any other count
     * is decided by position: 1 shows three labelled columns, 2 relabels the first three, and
     * anything else hides the bar.
     */
    private void setupHeader(View v) {
        this.headerBar = (LinearLayout) v.findViewById(R.id.header_bar);
        this.header1 = (TextView) v.findViewById(R.id.header_1);
        this.header2 = (TextView) v.findViewById(R.id.header_2);
        this.header3 = (TextView) v.findViewById(R.id.header_3);
        this.header4 = (TextView) v.findViewById(R.id.header_4);

        if (count == 0) {
            headerBar.setVisibility(View.VISIBLE);
            // With weights 3 and 2, header1 takes three fifths of the spare width and header2 two
            // fifths.
            header1.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 3));
            header2.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2));
            header3.setVisibility(View.GONE);
            header4.setVisibility(View.GONE);
        } else if (count == 1) {
            headerBar.setVisibility(View.GONE);
        } else {
            switch (position) {
            case 1:
                headerBar.setVisibility(View.VISIBLE);
                header1.setText("GDP");
                header2.setText("CPI");
                header3.setText("PPI");
                header4.setVisibility(View.GONE);
                break;

            case 2:
                headerBar.setVisibility(View.VISIBLE);
                header1.setText("年份");
                header2.setText("总人口");
                header3.setText("农业");
                break;
            default:
                headerBar.setVisibility(View.GONE);
                break;
            }

        }

    }

    /**
     * Maps image index 0 to 4 onto a bundled drawable; any other value leaves imageView untouched.
     */
    private void setImg(Integer integer) {
        switch (integer) {
        case 0:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837841", imageView);
            break;
        case 1:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837859", imageView);
            break;
        case 2:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837862", imageView);
            break;
        case 3:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837861", imageView);
            break;
        case 4:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837860", imageView);
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A spinner still showing on resume is treated as a finished load, which also clears
        // processing and runs any pending refresh.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing())
            finishDataLoad();
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v
                .findViewById(R.id.swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        mSwipeContainer.setDistanceToTriggerSync(250);
        mAdapter = new NewsItemAdapter();
        mAdapter.setCount(count);
        mAdapter.setPosition(position);
        expendRecyclerView = (ExpendRecyclerView) v
                .findViewById(R.id.expend_rec);
        expendRecyclerView.setAdapter(mAdapter);
        expendRecyclerView
                .setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
                    @Override
                    public void onLoadMore() {
                        onLoadingMore();
                    }
                });
        // The list's DoAction callback reloads the first page.
        expendRecyclerView.setDoAction(new ExpendRecyclerView.DoAction() {

            @Override
            public void doAction() {
                onRefresh();

            }
        });
        expendRecyclerView.goneBackGroud();
        // Defers the first page-1 load to a later UI-thread message instead of running it while
        // the view is still being built.
        mSwipeContainer.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * While a request runs, the onRefresh call below only logs and returns; pendingRefresh makes
     * finishDataLoad issue the search afterwards.
     */
    public void search(String nameValue) {
        searchValue = nameValue;
        if (processing) pendingRefresh = true;
        onRefresh();
    }

    /**
     * An empty keyword makes onRefresh leave out "keyWord", so the next load is unfiltered.
     */
    public void clearSearch() {
        searchValue = "";
        if (processing) pendingRefresh = true;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Pulls made while loading are dropped here unless pendingRefresh was set beforehand.
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
        } else if (mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
        } else {
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            // Page 1 goes with handleResponse(true), so the response replaces the adapter data and
            // resets its page counter.
            params.put("pageNo", "1");
            params.put("path", getArguments().getString("path", ""));

            if (searchValue != null && searchValue.length() > 0) {
                params.put("keyWord", searchValue);
            }

            // Set before queuing, so a scroll-triggered onLoadingMore cannot start a second
            // request at the same time.
            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(true);
            RequestManager.addRequest(
                    new DataRequest(Method.POST, url, params,
                            RequestManager.getJsonResponseHandler(extListener,
                                    CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(
                                    getActivity(), extListener),
                            false), TAG);
        }
    }

    private void onLoadingMore() {
        if (!processing) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            // Requests the page after the adapter's current one; for example, if getPageNo()
            // returns 2, "3" is sent and the results are appended.
            params.put("pageNo", String.valueOf(mAdapter.getPageNo() + 1));
            params.put("path", getArguments().getString("path", ""));
            if (searchValue != null && searchValue.length() > 0) {
                params.put("keyWord", searchValue);
            }

            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(
                    new DataRequest(Method.POST, url, params,
                            RequestManager.getJsonResponseHandler(extListener,
                                    CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(
                                    getActivity(), extListener),
                            false), TAG);
        }
    }

    /**
     * clear picks between replacing the data and resetting the page (first page) and appending to
     * it (later pages).
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object still ends the load, so processing is cleared, and it hides the
                // image.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    // Called before parsing so that a JSON failure below still releases
                    // processing.
                    finishDataLoad();
                    try {
                        // A missing "success" counts as false and shows the data-error toast; the
                        // image is shown only when "data" holds items.
                        if (jObj.optBoolean("success", false)) {
                            // Throws if "data" is missing or is not an array; the catch below then
                            // shows the same data-error toast.
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (jArray.length() == 0) {
                                if (imageView != null) {
                                    imageView.setVisibility(View.GONE);
                                }
                            } else {
                                if (imageView != null) {
                                    imageView.setVisibility(View.VISIBLE);
                                    
                                }
                            }
                            if (clear) {
                                mAdapter.setData(jArray);
                                // The page counter is reset after the new first page is set; its
                                // return value is not used.
                                mAdapter.resetAndGetPageNo();
                            } else {
                                mAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                    R.string.data_error);
                            if (imageView != null) {
                                imageView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                R.string.data_error);
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                    // Runs for every non-null object, whether it parsed or failed.
                    expendRecyclerView.notifyDataSetChanged(true);
                }

                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) { // 如果走到这里，就是要报错
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Errors also clear processing, so a new pull can start; only a NetworkError also
                // calls notifyDataSetChanged with false.
                finishDataLoad();
                if (error instanceof NetworkError) {
                    expendRecyclerView.notifyDataSetChanged(false);
                }
                return false;
            }
        };
    }

    /**
     * Every request must end here, or processing stays true and blocks all later loads. A queued
     * refresh starts only after processing is cleared, so the processing check does not drop it.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing())
            mSwipeContainer.setRefreshing(false);
        processing = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

}
