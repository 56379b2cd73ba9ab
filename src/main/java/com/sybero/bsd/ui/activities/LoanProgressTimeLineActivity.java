/*
 * Shows a loan or credit order's progress as a vertical timeline. The "fromType" extra picks the
 * layout, title and detail screen, while the JSON "data" extra fills the header rows and supplies
 * the order id. onRefresh posts that id to the flow-list endpoint, and the response handler
 * refills the entity list that the adapter displays. The first load and every pull-to-refresh go
 * through onRefresh, guarded by the processing flag. Each listener callback clears that flag
 * through finishDataLoad.
 */
package com.sybero.bsd.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.ChooseCreditType;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity;
import com.sybero.bsd.ui.activities.usercenter.MessageCenterActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.TimeLineAdapter;
import com.sybero.bsd.widget.model.ProgressTimeLineEntity;
import com.sybero.loan.ui.LoanOrderContentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进度跟踪
 */
public class LoanProgressTimeLineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Used both as the log tag and as the tag passed to RequestManager.addRequest with each
	 * flow-list request.
	 */
	public static final String TAG = LogUtils
			.makeLogTag(MessageCenterActivity.class);
	private SwipeRefreshLayout mSwipeContainer;
	private TimeLineAdapter timeLineAdapter;
	private RecyclerView recyclerView;

	/**
	 * Passed to TimeLineAdapter in initView; the response handler clears and refills this same
	 * instance before notifying the adapter, so it is never reassigned.
	 */
	private ArrayList<ProgressTimeLineEntity> progressTimeLineEntities = new ArrayList<ProgressTimeLineEntity>();

	private String type;
	/** Flag whether there is a loading request is processing. */
	private boolean processing;

	/**
	 * Starts as an empty object, so the optString calls in initTitleView and onRefresh return ""
	 * when the "data" extra is missing or unparsable.
	 */
	private JSONObject content = new JSONObject();
	private String templateType;
	protected String url;
	/**
	 * Overwritten by the intent extra and may become null; "loanType".equals(null) is false, so
	 * null takes the credit branches.
	 */
	private String fromType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView and initTitleView because it calls setContentView, and they
		// look up views in that layout.
		initIntentData();
		url = getString(R.string.base_url)
				+ getString(R.string.url_loan_order_pass_flowlist);
		initView();
		initTitleView();
	}

	private void initIntentData() {
		templateType = getIntent().getStringExtra("templateType");
		fromType = getIntent().getStringExtra("fromType");
		String jsonData = getIntent().getStringExtra("data");
		// Only "loanType" selects the loan layout, whose detail label reads "complete application
		// form" for templateType "1" and "view application form" otherwise; any other value, null
		// included, gets the credit layout.
		if ("loanType".equals(fromType)) {
			setContentView(R.layout.activity_loan_progress_time_line);
			if ("1".equals(templateType)) {
				((TextView) findViewById(R.id.look_det)).setText("完善申请表");
			} else {
				((TextView) findViewById(R.id.look_det)).setText("查看申请表");
			}
		} else {
			setContentView(R.layout.activity_loan_progress_time_line_credit);
		}
		// Malformed JSON is only printed, leaving content empty: the header rows collapse and the
		// request is sent with an empty orderId.
		if (CommonUtils.isNotBlank(jsonData)) {
			try {
				content = new JSONObject(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each header value either fills its TextView or hides the matching left line view; for
	 * example loanMoney "50" shows "50万元" and loanMonth "12" shows "12个月".
	 */
	private void initTitleView() {
		if (CommonUtils.isNotBlank(content.optString("applyUserName"))) {
			((TextView) findViewById(R.id.apply_loan_name)).setText(content
					.optString("applyUserName"));
		}
		// productName wins over creditType, and creditType is shown through
		// ChooseCreditType.getCreditTypeName; with neither present the second line view is hidden.
		if (CommonUtils.isNotBlank(content.optString("productName"))) {
			((TextView) findViewById(R.id.apply_loan_type)).setText(content
					.optString("productName"));
		} else if (CommonUtils.isNotBlank(content.optString("creditType"))) {
			String creditType = content.optString("creditType");
			((TextView) findViewById(R.id.apply_loan_type)).setText(ChooseCreditType
					.getCreditTypeName(creditType));
		} else {
			findViewById(R.id.title_two_left_line).setVisibility(View.GONE);
		}
		if (CommonUtils.isNotBlank(content.optString("loanMoney"))) {
			((TextView) findViewById(R.id.apply_loan_money))
					.setText(content.optString("loanMoney") + "万元");
		} else {
			findViewById(R.id.title_three_left_line).setVisibility(View.GONE);
		}
		if (CommonUtils.isNotBlank(content.optString("loanMonth"))) {
			((TextView) findViewById(R.id.apply_loan_time))
					.setText(content.optString("loanMonth") + "个月");
		} else {
			findViewById(R.id.title_four_left_line).setVisibility(View.GONE);
		}
		if (CommonUtils.isNotBlank(content.optString("loanRate"))) {
			// loanRateType "1" marks the rate as per mille, so "5" shows as "5‰"; any other type
			// shows "5%".
			if ("1".equals(content.optString("loanRateType"))) {
				((TextView) findViewById(R.id.apply_loan_rate))
						.setText(content.optString("loanRate") + "‰");
			} else {
				((TextView) findViewById(R.id.apply_loan_rate))
						.setText(content.optString("loanRate") + "%");
			}
		} else {
			findViewById(R.id.title_five_left_line).setVisibility(View.GONE);
		}
	}

	private void setupActionBar(String title) {
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle(title);
		mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
		// The back arrow simply finishes this screen.
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recyle_view);
		// The adapter gets the still-empty shared list; rows appear only after the first response
		// refills it.
		timeLineAdapter = new TimeLineAdapter(LoanProgressTimeLineActivity.this, progressTimeLineEntities);
		mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
				R.color.refresh_progress_2, R.color.refresh_progress_3);
		mSwipeContainer.setDistanceToTriggerSync(250);
		// 请求第一页数据
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Runs as a later main-thread message after onCreate returns, so the layout
				// manager, adapter and action bar set below are in place before the first request
				// starts.
				onRefresh();
			}
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				LoanProgressTimeLineActivity.this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(timeLineAdapter);
		findViewById(R.id.look_det).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both branches pass the order id and templateType as "type"; loan orders open
				// LoanOrderContentActivity, others CustomerLoanActivity, using
				// MainApplication.currActivity as the intent context.
				if ("loanType".equals(fromType)) {
					Intent intent = new Intent(MainApplication.currActivity,
							LoanOrderContentActivity.class);
					intent.putExtra("id", content.optString("id"));
					intent.putExtra("type", templateType);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainApplication.currActivity,
							CustomerLoanActivity.class);
					intent.putExtra("id", content.optString("id"));
					intent.putExtra("type", templateType);
					startActivity(intent);
				}
			}
		});
		if ("loanType".equals(fromType)) {
			setupActionBar("贷款详情");
		} else {
			setupActionBar("授信详情");
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Shows the spinner first, so the initial posted call also displays it, not just a user
		// swipe.
		mSwipeContainer.setRefreshing(true);
		// Ignores overlapping refreshes while a request is in flight; the flag is reset only in
		// finishDataLoad.
		if (this.processing) {
			LogUtils.LOGE(TAG, "Still processing, return...");
			return;
		}
		if (mSwipeContainer == null) {
			// Do nothing.
			LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The order id comes from the "data" extra; it is "" when absent.
		params.put("orderId", content.optString("id"));
		// Set before queueing, so a second swipe during the request returns early above.
		this.processing = true;
		RequestManager.ExtendListener extListener = handleResponse();
		String wasteUrl = url;
		// One listener serves both paths: JSON replies arrive through getJsonResponseHandler with
		// toast alerts, failures through getDefaultErrorHandler.
		DataRequest req = new DataRequest(Request.Method.POST, wasteUrl,
				params, RequestManager.getJsonResponseHandler(extListener,
						CommonUtils.ALERT_TYPE.TOAST), RequestManager
						.getDefaultErrorHandler(LoanProgressTimeLineActivity.this,
								extListener), false);
		RequestManager.addRequest(req, TAG);
	}

	/**
	 * Listener for the flow list request. Each callback shown ends the load through finishDataLoad.
	 */
	private RequestManager.ExtendListener handleResponse() {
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
						// getJSONArray throws when "data" is missing or not an array, which
						// reaches the catch below before the list is cleared, so the old rows
						// stay.
						JSONArray jArray = jObj.getJSONArray("data");
						// Cleared only after the array is obtained; if an element fails to parse
						// mid-loop, the list keeps the entries converted so far.
						progressTimeLineEntities.clear();
						Gson gson = new Gson();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject data = jArray.getJSONObject(i);

							// Each element is converted through its JSON text into a
							// ProgressTimeLineEntity by Gson.
							ProgressTimeLineEntity progressTimeLineEntity = gson
									.fromJson(String.valueOf(data),
											ProgressTimeLineEntity.class);
							progressTimeLineEntities.add(progressTimeLineEntity);
						}
					} else {
						// An unsuccessful reply that is exactly "{}" ends the load silently with
						// no toast and no adapter update; any other unsuccessful reply shows
						// data_error.
						if (jObj.toString().equals("{}")) {
							finishDataLoad();
							return true;
						} else {
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
									R.string.data_error);
						}
					}
				} catch (JSONException e) {
					LogUtils.LOGE(TAG, "", e);
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
				}
				// Reached after success, a non-empty failure or a JSON exception, so the list is
				// redrawn even when its contents did not change.
				timeLineAdapter.notifyDataSetChanged();
				timeLineAdapter.getItemCount();// 获取列表数目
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
	 * Stops the spinner only if it is showing, then clears processing so the next onRefresh can
	 * send a request.
	 */
	private void finishDataLoad() {
		if (mSwipeContainer.isRefreshing()) {
			mSwipeContainer.setRefreshing(false);
		}
		this.processing = false;
	}
}
