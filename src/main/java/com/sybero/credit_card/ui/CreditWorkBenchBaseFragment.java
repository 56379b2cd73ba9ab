/*
 * Shows a pull-to-refresh, paged list of credit card audit items filtered by a handle state,
 * fetched by POST from the audit list URL. onResume and swipe gestures call onRefresh for page 1,
 * while scrolling to the footer calls onLoadingMore for the next page. Both send the same
 * parameters and pass the reply to a listener from handleResponse, which fills the adapter and
 * then calls finishDataLoad. The processing flag, shared by all three, lets only one request run
 * at a time.
 */
package com.sybero.credit_card.ui;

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
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.credit_card.adapter.CreditWorkBenchBaseAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditWorkBenchBaseFragment  extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	public static final String TAG = LogUtils.makeLogTag(CreditWorkBenchBaseFragment.class);
	private String ID = "";
	private View v;
	protected String url;

	public static int APPLY = 10, RESULT_FINISH = 12;
	/**
	 * Set when a request is queued and cleared by finishDataLoad; while it is set, refresh and
	 * load-more calls do nothing, so pages are never fetched twice or out of order.
	 */
	private boolean processing;

	private CreditWorkBenchBaseAdapter wLoanListAdapter;

	private SwipeRefreshLayout mSwipeContainer;
	private RecyclerView recyclerView;
	/**
	 * Sent as the handleState parameter of every request.
	 */
	private String status;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved value is used only when setStatus has not already supplied one, so a status
		// given by the host wins over the saved state.
		if (status == null && savedInstanceState != null) {
			status = savedInstanceState.getString("status");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("status", status);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_work_loan_left_choose_type, container, false);
		// Only when url is still unset here is the default audit list address built.
		if (url == null) {
			url = getString(R.string.base_url)
					+ getString(R.string.url_mobile_credit_card_auditlist);
		}
		setupSwipeContainer();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Posting runs the refresh on a later pass of the main loop rather than inside onResume;
		// every return to the fragment reloads page 1.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
	}

	private void setupSwipeContainer() {
		mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.container);
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
				R.color.refresh_progress_2, R.color.refresh_progress_3);
		mSwipeContainer.setDistanceToTriggerSync(250);

		recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
		// use a linear layout manager
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				MainApplication.currActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);

		wLoanListAdapter = new CreditWorkBenchBaseAdapter();
		wLoanListAdapter.setWorkType(ID);
		recyclerView.setAdapter(wLoanListAdapter);

		// Every scroll event that leaves the footer visible asks for more; repeated events are
		// absorbed by the processing check in onLoadingMore.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (RecycleViewHolderFactory
						.isLastVisibleViewFooter(recyclerView)) {
					onLoadingMore();
				}
			}
		});

	}
	
	public void setStatus(String status){
		this.status = status;
	}

	@Override
	public void onRefresh() {
		// Skips calls that arrive before onCreateView has built the swipe container, which
		// finishDataLoad needs.
		if (!processing && mSwipeContainer != null) {
			mSwipeContainer.setRefreshing(true);
			Map<String, String> params = new HashMap<String, String>();
			// Page size 10 must match the threshold in handleResponse that decides whether more
			// pages exist.
			params.put("pageSize", String.valueOf(10));
			params.put("pageNo", "1");
			params.put("handleState", status);
			processing = true;
			final RequestManager.ExtendListener extListener = handleResponse(true);
			DataRequest dataRequest = new DataRequest(Method.POST, url,
					params, RequestManager.getJsonResponseHandler(
							extListener,
							CommonUtils.ALERT_TYPE.TOAST),
					RequestManager.getDefaultErrorHandler(getActivity(),
							extListener), true);
			RequestManager.addRequest(dataRequest, TAG);
		}
	}

	@Override
	public void onClick(View view) {

	}

	private void onLoadingMore() {
		if (!processing) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageSize", String.valueOf(10));
			// Asks for the page after the adapter's current one; with the adapter at page 2 this
			// sends pageNo 3.
			params.put("pageNo",
					String.valueOf(wLoanListAdapter.getPageNo() + 1));
			params.put("handleState", status);
			processing = true;
			final RequestManager.ExtendListener extListener = handleResponse(false);
			DataRequest dataRequest = new DataRequest(Method.POST, url,
					params, RequestManager.getJsonResponseHandler(
							extListener,
							CommonUtils.ALERT_TYPE.TOAST),
					RequestManager.getDefaultErrorHandler(
							MainApplication.currActivity, extListener), true);
			RequestManager.addRequest(dataRequest, TAG);
		}
	}

	/**
	 * clear picks replace-and-reset for a refresh or append for a load-more. Every branch ends in
	 * finishDataLoad, so the flag and spinner are released even on a null reply, an error or
	 * malformed JSON.
	 */
	private RequestManager.ExtendListener handleResponse(final boolean clear) {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
					finishDataLoad();
					return true;
				}
				try {
					if (jObj.optBoolean("success", false)) {
						JSONArray jArray = jObj.getJSONArray("data");
						if (clear) {
							wLoanListAdapter.setData(jArray);
							wLoanListAdapter.resetAndGetPageNo();
						} else {
							wLoanListAdapter.addData(jArray);
							// A page shorter than the page size is the last one; 7 items on a
							// load-more mark the adapter as having no more.
							if(jArray.length() < 10)
								wLoanListAdapter.setHasMore(false);
						}
					} else {
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
								R.string.data_error);
					}
				} catch (JSONException e) {
					LogUtils.LOGE(TAG, "", e);
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
							R.string.data_error);
				}
				// Runs on failure too, so the list redraws whatever data it already holds.
				wLoanListAdapter.notifyDataSetChanged();
				finishDataLoad();
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				finishDataLoad();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				finishDataLoad();
				return false;
			}
		};
	}

	/**
	 * Relies on mSwipeContainer existing, which holds because requests are only queued after the
	 * view is set up.
	 */
	private void finishDataLoad() {
		if (mSwipeContainer.isRefreshing()) {
			mSwipeContainer.setRefreshing(false);
		}
		processing = false;
	}
}
