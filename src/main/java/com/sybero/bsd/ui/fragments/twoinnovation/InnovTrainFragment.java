/*
 * Shows two switchable lists of in-house training courses, the apply list and the
 * learning-progress list, and loads them with paired POST requests. A pull-down, a widget action
 * or the cached needRefreshTrain flag starts a first-page reload, and scrolling to the end asks
 * for the next page of both lists. Each request's response or error goes to a
 * TrainApplyExtendListener, which fills its adapter and calls finishDataLoad. mProcessing blocks
 * new requests until finishDataLoad has been called REFRESH_COUNT times, and only then is the
 * spinner stopped and the tab chosen in the arguments applied.
 */
package com.sybero.bsd.ui.fragments.twoinnovation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.android.volley.NetworkError;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.twoinnovation.InnovationMainActivity;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.InnovationAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内训课程界面
 * 
 */
public class InnovTrainFragment extends BaseFragment implements
		OnRefreshListener {

	public final String TAG = LogUtils.makeLogTag(InnovTrainFragment.class);
	/**
	 * Number of finishDataLoad calls that end one load cycle, one per list request.
	 */
	private static final int REFRESH_COUNT = 2;

	private SwipeRefreshLayout mSwipeContainer;
	private View mRootView;
	private InnovationMainActivity mInnovationMainActivity;
	/**
	 * True from onCreateView until the first onResume, so the cache flag cannot start a second
	 * load beside the one posted in setupSwipeContainer.
	 */
	private boolean mIsFirst;
	/**
	 * Set when a request pair is queued and cleared in finishDataLoad; while set, both onRefresh
	 * and onLoadingMore do nothing.
	 */
	private boolean mProcessing;
	/**
	 * Counts finishDataLoad calls in the current cycle, e.g. 0 after queuing, 1 after the apply
	 * response, 2 after the state response, which ends the cycle.
	 */
	private int mRefreshCount;

	private String mGetApplyListUrl;
	private InnovationAdapter mApplyInnovAdapter;
	private ExpendRecyclerView mApplyErv;
	private View mApplyTabContainer;
	private View mApplyTabTv;

	private String mGetStateListUrl;
	private InnovationAdapter mStateInnovAdapter;
	private ExpendRecyclerView mStateErv;
	private View mStateTabContainer;
	private View mStateTabTv;

	private String mUserId;
	/**
	 * Tab index from the "tabIndex" argument; -1 means none, and it is applied once, at the end of
	 * the first finished cycle.
	 */
	private int mIntentTabIndex = -1;
	private int mCurrentTabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_innov_train, container,
				false);
		mInnovationMainActivity = (InnovationMainActivity) getActivity();
		mIsFirst = true;

		// initView must run before setupSwipeContainer, because the posted onRefresh leads to
		// responses that use the adapters and lists created there.
		initView();
		initData();
		setupSwipeContainer();

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts one step toward ending a cycle left spinning while the fragment was paused.
		if (null != mSwipeContainer && mSwipeContainer.isRefreshing()) {
			finishDataLoad();
		}

		String needRefresh = CommonUtils.readStringFromCache(
				"needRefreshTrain", "false");
		// The flag is reset to "false" before reloading so that the reload happens once per set
		// flag.
		if ("true".equals(needRefresh) && !mIsFirst) {
			// 如果需要刷新，则刷新
			CommonUtils.saveStringToCache(
					"needRefreshTrain", "false");
			onRefresh();
		}
		mIsFirst = false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			// Forcing the counter to 2 makes the next call reach 3, which is at least
			// REFRESH_COUNT, so hiding always stops the spinner and clears mProcessing.
			mRefreshCount = REFRESH_COUNT;
			finishDataLoad();
		}
	}

	private void initView() {
		// Both lists use the same adapter class and differ only in view-holder type; each list's
		// load-more and action hooks reload or page both lists, not only its own.
		mApplyInnovAdapter = new InnovationAdapter(RecycleViewHolderFactory.INNOV_TRAIN_VIEWHOLDER);
		mApplyErv = (ExpendRecyclerView) mRootView
				.findViewById(R.id.innov_train_apply_erv);
		mApplyErv.setAdapter(mApplyInnovAdapter);
		mApplyErv.setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
			@Override
			public void onLoadMore() {
				onLoadingMore();
			}
		});
		mApplyErv.setDoAction(new ExpendRecyclerView.DoAction() {
			@Override
			public void doAction() {
				onRefresh();
			}
		});

		mStateInnovAdapter = new InnovationAdapter(RecycleViewHolderFactory.INNOV_TRAIN_STATE_VIEWHOLDER);
		mStateErv = (ExpendRecyclerView) mRootView
				.findViewById(R.id.innov_train_state_erv);
		mStateErv.setAdapter(mStateInnovAdapter);
		mStateErv.setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
			@Override
			public void onLoadMore() {
				onLoadingMore();
			}
		});
		mStateErv.setDoAction(new ExpendRecyclerView.DoAction() {
			@Override
			public void doAction() {
				onRefresh();
			}
		});

		// 我要学
		mApplyTabContainer = mRootView
				.findViewById(R.id.innov_train_apply_container);
		// 学习进度
		mStateTabContainer = mRootView
				.findViewById(R.id.innov_train_state_container);
		mApplyTabTv = mRootView.findViewById(R.id.train_apply_tab);
		mApplyTabTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				setTab(0);
			}
		});
		mStateTabTv = mRootView.findViewById(R.id.train_state_tab);
		mStateTabTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				setTab(1);
			}
		});

	}

	private void initData() {
		mUserId = CommonUtils.readStringFromCache("userId", "-1");
		Bundle bundle = getArguments();
		// Reading the arguments here lets finishDataLoad later switch to the requested tab once
		// the data is loaded.
		if (bundle.containsKey("tabIndex")) {
			mIntentTabIndex = bundle.getInt("tabIndex");
		}
		// The URLs are built from string resources only while still null, so a repeated
		// onCreateView keeps the ones already built.
		if (mGetApplyListUrl == null) {
			mGetApplyListUrl = getString(R.string.base_url)
					+ getString(R.string.url_query_trains_innov);
		}

		if (mGetStateListUrl == null) {
			mGetStateListUrl = getString(R.string.base_url)
					+ getString(R.string.url_query_apply_trains_state_innov);
		}
	}

	/**
	 * 设置tab显示
	 */
	private void setTab(int position) {
		// Any position other than 1, including -1, falls to the default branch and shows the apply
		// tab.
		switch (position) {
		case 1:
			mApplyTabContainer.setVisibility(View.GONE);
			mStateTabContainer.setVisibility(View.VISIBLE);
			mApplyTabTv.setSelected(false);
			mStateTabTv.setSelected(true);

			mCurrentTabIndex = 1;
			break;
		default:
			mApplyTabContainer.setVisibility(View.VISIBLE);
			mStateTabContainer.setVisibility(View.GONE);
			mApplyTabTv.setSelected(true);
			mStateTabTv.setSelected(false);

			mCurrentTabIndex = 0;
			break;
		}
	}

	/**
	 * 下拉刷新数据
	 */
	private void setupSwipeContainer() {
		mSwipeContainer = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.swipe_container);
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
				R.color.refresh_progress_2, R.color.refresh_progress_3);
		mSwipeContainer.setDistanceToTriggerSync(200);
		// Posting the first refresh to the main looper runs it after onCreateView returns, so the
		// swipe layout is attached before setRefreshing(true).
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// 主动刷新获取最新数据
				onRefresh();
			}
		});
	}

	private void onLoadingMore() {
		if (!mProcessing) {
			// Counting restarts for the new pair; the spinner is not switched on for paging, yet
			// finishDataLoad still needs both responses before mProcessing clears.
			mRefreshCount = 0;

			// 我要学
			Map<String, String> applyParams = new HashMap<String, String>();
			applyParams.put("pageSize", String.valueOf(10));
			// Asks for the page after the adapter's current one, e.g. getPageNo() of 1 gives
			// pageNo "2".
			applyParams.put("pageNo",
					String.valueOf(mApplyInnovAdapter.getPageNo() + 1));
			mProcessing = true;

			RequestManager.ExtendListener extApplyListener = new TrainApplyExtendListener(
					TrainApplyExtendListener.GET_APPLY_LIST, false);
			RequestManager.addRequest(new DataRequest(Method.POST,
					mGetApplyListUrl, applyParams, RequestManager
							.getJsonResponseHandler(extApplyListener,
									CommonUtils.ALERT_TYPE.TOAST),
					RequestManager.getDefaultErrorHandler(getActivity(),
							extApplyListener), true), TAG);

			// 学习进度
			Map<String, String> stateParams = new HashMap<String, String>();
			stateParams.put("applyNameId", mUserId);
			stateParams.put("pageSize", String.valueOf(10));
			stateParams.put("pageNo",
					String.valueOf(mStateInnovAdapter.getPageNo() + 1));
			RequestManager.ExtendListener extStateListener = new TrainApplyExtendListener(
					TrainApplyExtendListener.GET_STATE_LIST, false);
			RequestManager.addRequest(new DataRequest(Method.POST,
					mGetStateListUrl, stateParams, RequestManager
							.getJsonResponseHandler(extStateListener,
									CommonUtils.ALERT_TYPE.TOAST),
					RequestManager.getDefaultErrorHandler(getActivity(),
							extStateListener), true), TAG);
		}
	}

	@Override
	public void onRefresh() {
		if (!mProcessing && null != mSwipeContainer) {
			// Restarts the cycle counter so the two responses below bring it to REFRESH_COUNT.
			mRefreshCount = 0;
			mSwipeContainer.setRefreshing(true);

			// 我要学
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageSize", String.valueOf(10));
			// A refresh always starts at page 1, and its listeners are made with clear set to true
			// so the adapters' data is replaced.
			params.put("pageNo", "1");
			mProcessing = true;

			RequestManager.ExtendListener extApplyListener = new TrainApplyExtendListener(
					TrainApplyExtendListener.GET_APPLY_LIST, true);
			RequestManager.addRequest(new DataRequest(Method.POST,
					mGetApplyListUrl, params, RequestManager
							.getJsonResponseHandler(extApplyListener,
									CommonUtils.ALERT_TYPE.TOAST),
					RequestManager.getDefaultErrorHandler(getActivity(),
							extApplyListener), true), TAG);

			// 学习进度
			params.put("applyNameId", mUserId);
			// The state request gets the same paging values plus applyNameId, taken from the
			// cached userId, or "-1" when none is cached.
			RequestManager.ExtendListener extStateListener = new TrainApplyExtendListener(
					TrainApplyExtendListener.GET_STATE_LIST, true);
			RequestManager.addRequest(new DataRequest(Method.POST,
					mGetStateListUrl, params, RequestManager
							.getJsonResponseHandler(extStateListener,
									CommonUtils.ALERT_TYPE.TOAST),
					RequestManager.getDefaultErrorHandler(getActivity(),
							extStateListener), true), TAG);
		}
	}

	/**
	 * 完成数据加载后的操作，如：取消进度条
	 * 
	 */
	private void finishDataLoad() {
		mRefreshCount++;
		// With REFRESH_COUNT 2, the first of the two responses only raises the counter, and the
		// second ends the cycle.
		if (mRefreshCount >= REFRESH_COUNT) {
			mSwipeContainer.setRefreshing(false);
			mRefreshCount = 0;
			mProcessing = false;

			// A pending argument index wins over the tab the user last chose; it is then set to -1
			// so later cycles keep the user's tab.
			setTab(mIntentTabIndex >= 0 ? mIntentTabIndex : mCurrentTabIndex);
			mIntentTabIndex = -1;
		}
	}

	/**
	 * 请求回调处理
	 * 
	 */
	private class TrainApplyExtendListener implements RequestManager.ExtendListener {

		/**
		 * Request codes choose which adapter and list a response updates; any code other than
		 * GET_APPLY_LIST is handled as the state list.
		 */
		private static final int GET_APPLY_LIST = 1;
		private static final int GET_STATE_LIST = 2;

		/**
		 * True for refresh requests, which replace the adapter data; false for paging requests,
		 * which append.
		 */
		private boolean mClear;
		private int mRequestCode;

		public TrainApplyExtendListener(int requestCode, boolean clear) {
			mRequestCode = requestCode;
			mClear = clear;
		}

		@Override
		public boolean onJsonResponse(JSONObject jObj) {
			// A null object leaves the adapter and list untouched but still counts toward ending
			// the cycle.
			if (jObj == null) {
				// 不更新数据
				LogUtils.LOGD(TAG, "Skip update adapter data!");
				finishDataLoad();
			} else {
				try {
					// A missing or false "success" shows a data-error toast instead of touching
					// the adapter.
					if (jObj.optBoolean("success", false)) {
						JSONArray jArray = jObj.getJSONArray("data");

						if (mClear) {
							// 清除所有原先数据
							if (mRequestCode == GET_APPLY_LIST) {
								mApplyInnovAdapter.setData(jArray);
								// The page counter is reset only after clearing data; appending
								// leaves it to the adapter.
								mApplyInnovAdapter.resetAndGetPageNo();
							} else {
								mStateInnovAdapter.setData(jArray);
								mStateInnovAdapter.resetAndGetPageNo();
							}
						} else {
							// 保留原先的数据
							if (mRequestCode == GET_APPLY_LIST) {
								mApplyInnovAdapter.addData(jArray);
							} else {
								mStateInnovAdapter.addData(jArray);
							}
						}
					} else {
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
								R.string.data_error);
					}
				} catch (JSONException e) {
					LogUtils.LOGE(TAG, "", e);
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
				}

				// The list is notified after success, a success-false reply or a JSONException
				// alike, so it leaves its loading state in every non-null case.
				if (mRequestCode == GET_APPLY_LIST) {
					mApplyErv.notifyDataSetChanged(true);
				} else {
					mStateErv.notifyDataSetChanged(true);
				}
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
			// Errors count toward the cycle like responses, so a failed request cannot leave
			// mProcessing set.
			finishDataLoad();
			// Only network errors tell the list widget, passing false; other errors leave the list
			// as it was.
			if (error instanceof NetworkError) {
				if (mRequestCode == GET_APPLY_LIST) {
					mApplyErv.notifyDataSetChanged(false);
				} else {
					mStateErv.notifyDataSetChanged(false);
				}
			}
			return false;
		}
	}

}
