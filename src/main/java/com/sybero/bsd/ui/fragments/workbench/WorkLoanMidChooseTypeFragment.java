/*
 * Shows a paged loan list in a pull-to-refresh RecyclerView, filtered by the dealType given
 * through setID, and also offers a permission-gated replace-order button. Each onResume posts
 * onRefresh, which asks the server for page 1 and replaces the adapter data. Scrolling onto the
 * footer calls onLoadingMore, which asks for the next page and adds it to the list. Both loaders
 * share the processing flag, so only one request runs at a time. The listener built by
 * handleResponse clears that flag through finishDataLoad whatever the outcome.
 */
package com.sybero.bsd.ui.fragments.workbench;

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

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.workbench.WCreditFormActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.WLoanListMidAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLoanMidChooseTypeFragment extends Fragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	public static final String TAG = LogUtils
			.makeLogTag(WorkLoanMidChooseTypeFragment.class);

	private RecyclerView recyclerView;

	private WLoanListMidAdapter wLoanListAdapter;

	/**
	 * Left alone if set before onCreateView; otherwise it is filled with base_url plus
	 * url_approve_loan_list.
	 */
	protected String url;

	private View v;
	/**
	 * Sent as dealType on every request; stays the empty string unless setID is called before the
	 * first load.
	 */
	private String ID = "";

	private SwipeRefreshLayout mSwipeContainer;

	/**
	 * True from the moment a request is queued until finishDataLoad runs; both loaders return
	 * early while it is set, so pull-to-refresh and scroll paging never overlap.
	 */
	private boolean processing;

	public static int APPLY = 10, RESULT_FINISH = 12;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v= inflater.inflate(R.layout.fragment_work_loan_mid, container, false);
		if (WorkLoanMidChooseTypeFragment.this.url == null)
			WorkLoanMidChooseTypeFragment.this.url = getString(R.string.base_url)
					+ getString(R.string.url_approve_loan_list);
		// A plain substring test on the cached permission string decides whether the entry point
		// is shown.
		if(CommonUtils.readStringFromCache("permission").contains("creditLoanOrderDelegate.htm")){
			//有权限显示替代下单入口
			v.findViewById(R.id.replace_order).setVisibility(View.VISIBLE);
		}else{
			v.findViewById(R.id.replace_order).setVisibility(View.GONE);
		}

		// Must run after v is inflated, because it looks up the refresh layout and list inside v.
		setupSwipeContainer();
		v.findViewById(R.id.replace_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//替代下单
				Intent intent=new Intent(getActivity(), WCreditFormActivity.class);
				// The form activity receives submitFlag "2".
				intent.putExtra("submitFlag","2");
				WorkLoanMidChooseTypeFragment.this.startActivity(intent);

			}
		});
		return v;
	}

	public void setID(String id) {
		ID = id;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting runs the reload after onResume returns, and every resume reloads page 1, so the
		// list is fresh when the user comes back from the form.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
	}

	private void setupSwipeContainer() {
		mSwipeContainer = (SwipeRefreshLayout) v
				.findViewById(R.id.container);

		mSwipeContainer.setOnRefreshListener(WorkLoanMidChooseTypeFragment.this);
		mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
				R.color.refresh_progress_2, R.color.refresh_progress_3);
		mSwipeContainer.setDistanceToTriggerSync(250);
		recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
		// The layout manager gets MainApplication.currActivity as its context rather than
		// getActivity().
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				MainApplication.currActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);

		wLoanListAdapter = new WLoanListMidAdapter();
		recyclerView.setAdapter(wLoanListAdapter);

		// onScrolled fires many times while the footer is visible; the processing guard in
		// onLoadingMore turns the repeats into no-ops.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
					onLoadingMore();
				}
			}

		});

	}

	/**
	 * Called to do initial creation of children or getting updated data from
	 * server.
	 */
	@Override
	public void onRefresh() {
		if (processing) {
			return;
		}
		// Before onCreateView the container is null, so nothing is sent and processing stays
		// false.
		if (mSwipeContainer != null) {
			mSwipeContainer.setRefreshing(true);
			Map<String, String> params = new HashMap<String, String>();
			// Always page 1 with 10 rows; type is fixed at "2" and dealType comes from ID.
			params.put("pageSize", String.valueOf(10));
			params.put("pageNo", String.valueOf(1));
			params.put("consoleUserId",
					CommonUtils.readStringFromCache("consoleUserId"));
			params.put("type", "2");
			params.put("dealType",ID);
			processing = true;

			// Passing true makes the response replace the list instead of adding to it.
			RequestManager.ExtendListener extListener = handleResponse(true);

			DataRequest request = new DataRequest(Method.POST, url, params,
					RequestManager.getJsonResponseHandler(extListener,
							CommonUtils.ALERT_TYPE.TOAST),
					RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);

			RequestManager.addRequest(request, TAG);

		}

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * call back when recycler view scroll at the bottom
	 */
	private void onLoadingMore() {
		if (processing) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(10));
		// The next page number comes from the adapter, so if the adapter reports page 2, page 3 is
		// requested. The refresh spinner is not turned on here.
		params.put("pageNo",
				String.valueOf(wLoanListAdapter.getPageNo() + 1));
		params.put("consoleUserId",
				CommonUtils.readStringFromCache("consoleUserId"));
		params.put("type", "2");
		params.put("dealType",ID);
		processing = true;

		RequestManager.ExtendListener extListener = handleResponse(false);

		DataRequest request = new DataRequest(Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener,
						CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(MainApplication.currActivity,extListener), true);

		RequestManager.addRequest(request, TAG);
	}

	private RequestManager.ExtendListener handleResponse(final boolean clear) {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				// A null body leaves the adapter untouched but still releases the spinner and the
				// processing flag.
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
					finishDataLoad();
				} else {
					try {
						// When success is missing or false, no data changes, but the notify and
						// finishDataLoad below still run.
						if (jObj.optBoolean("success", false)) {
							JSONArray jArray = jObj.getJSONArray("data");
							// A refresh replaces the rows and resets the page counter. A load-more
							// adds rows, and a page shorter than the page size of 10 (for example
							// 7 rows) marks the list as having no more.
							if (clear) {
								wLoanListAdapter.setData(jArray);
								wLoanListAdapter.resetAndGetPageNo();
							} else {
								wLoanListAdapter.addData(jArray);
								if(jArray.length()<10){
									wLoanListAdapter.setHasMore(false); //最后一个Footer的View消失
								}
							}
						}
					} catch (JSONException e) {
					}
					// This runs after the parse even when a JSONException was thrown, so the flag
					// is always released on a non-null body.
					wLoanListAdapter.notifyDataSetChanged();
					finishDataLoad();
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {

				// Array bodies carry no list for this screen; only the loading state is cleared.
				finishDataLoad();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				// On error the loading state is cleared here, so a later refresh or scroll can try
				// again.
				finishDataLoad();
				return false;
			}

		};

	}

	private void finishDataLoad() {
		// The check is needed because load-more requests never start the spinner.
		if (mSwipeContainer.isRefreshing())
			mSwipeContainer.setRefreshing(false);
		processing = false;
	}

}
