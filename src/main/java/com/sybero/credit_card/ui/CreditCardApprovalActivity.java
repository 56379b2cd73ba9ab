/*
 * Android screen that shows one credit card application and lets the user review it. On creation
 * it reads the application JSON from the launching intent and sends two POST requests: one for the
 * review detail and one for the advised credit amount. The detail response fills the shared JSON
 * fields (states, history, card data, uploaded materials), and four render methods then draw the
 * state strip, header, history and the decision area from them. The server flags auditPermission
 * and grabPermission decide which controls are shown or editable. From there the user can pick a
 * decision from the current state's tips, open the material template lists, attach images or take
 * the order, and each of these sends its own request or starts another activity whose result comes
 * back through onActivityResult.
 */
package com.sybero.credit_card.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.loanedit.LoanWorkSpaceSaveAndWatchInfoActivity;
import com.sybero.bsd.ui.activities.loanfour.UpdateWorkPicActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCantacts;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.TypeResultFatherDeserializer;
import com.sybero.bsd.widget.NoEmojiEditText;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.credit_card.view.HistoryListNewLinearLayout;
import com.sybero.credit_card.view.SimpleStateLinelayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the single click listener for every tappable view; onClick dispatches on the view
 * id.
 */
public class CreditCardApprovalActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = LogUtils.makeLogTag(CreditCardApprovalActivity.class);
	/**
	 * Static, so it is shared by every instance of this screen; created in initDialog and
	 * dismissed by finishDownLoad once a response arrives.
	 */
	private static Dialog loadingDialog;
	private LinearLayout menuLine;
	private TextView applyLoanName;
	private TextView stepName;
	private TextView applyLoanType;
	private TextView applyLoanMoney;
	private LinearLayout mainContext;
	private LinearLayout loadingLine;
	private TextView lookDet;
	private LinearLayout llShowCheckFileLine;
	private LinearLayout editLineOne;
	private TextView result;
	private ImageView selectReason;
	private NoEmojiEditText reason;
	private LinearLayout updateDocLine;
	private TextView imgCount;
	private LinearLayout editLineTwo;
	private TextView updateText;
	private HistoryListNewLinearLayout historyListNewLinearLayout;
	private Button submit;
	
	/**
	 * This field and the next four are set only by the detail response in handleResponse, and
	 * every render method reads them afterwards.
	 */
	private JSONArray stateJsonArray;
	private JSONArray historyListJsonArray;
	private JSONObject creditCardJsonObject;
	private String productID;
	private JSONArray allUploadMaterialJsonArray;

	/**
	 * Returned by getPermissionList; nothing in this class adds to it.
	 */
	private ArrayList<Boolean> permissionList = new ArrayList<Boolean>();
	private InputEdittext suggestMoney;
	private Dialog selectItemDialog;
	private TextView tvShowLastData;
	/**
	 * Static, set from the intent's creditType in initView and read back through getCreditType.
	 */
	private static String creditType = "";
	/**
	 * tipsJar and wordTips are index-aligned: wordTips[j] is the label for tipsJar[j], and
	 * showUsingWord reads tipsJar at the position picked from wordTips.
	 */
	private JSONArray tipsJar;
	private String reasonTips;
	private String[] wordTips;
	/**
	 * Pipe-separated reason texts of the chosen tip, filled in showUsingWord and listed by
	 * showReasonWord.
	 */
	private String[] reasonTipsData;
	/**
	 * Empty until initTem replaces it; onClick uses size() > 0 as the sign that the template lists
	 * were already fetched.
	 */
	private ArrayList<LoanCustomerFatherBean> tempListData;
	private String submitFlag = "";
	private String loanType = "";
	private String loanMoney = "";
	private int currentPosition = 0;
	private TextView tvNowData;
	/**
	 * Request codes: LOOK_DETAIL for the material detail screen, UP_IMG for the image upload
	 * screen.
	 */
	int LOOK_DETAIL = 110;
	int UP_IMG = 109;
	private JSONObject creditApprovalData;
	/**
	 * Review step taken from the intent's state, with "0" mapped to "1"; it drives the step
	 * branches in setBottomLineView and initTem.
	 */
	private String currentStep;
	private String ordId;
	/**
	 * insertUrls, deleteUrls and imgUrlReqList are sent to the upload screen and replaced by what
	 * it returns.
	 */
	private String insertUrls = "";
	private String deleteUrls = "";
	private String imgUrlReqList;
	/**
	 * Cleared when the server already supplies a nonzero advised amount, so steps 1 and 2 then
	 * keep the amount field locked.
	 */
	boolean isCanEdit=true;
	private ImageView robOrd;

	public int getCurrentPosition() {
		return currentPosition;
	}

	public String getLoanType() {
		return loanType;
	}

	public String getSubmitFlag() {
		return submitFlag;
	}

	/**
	 * Material templates split by initTem: "up" holds those for the current step, "down" holds the
	 * rest.
	 */
	private ArrayList<LoanCustomerFatherBean> upTempListData;
	private ArrayList<LoanCustomerFatherBean> downTempListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be bound before listeners are attached, and initDialog must
		// create loadingDialog before getProductInfoDetail calls show() on it. The two requests
		// run concurrently, and the first response to arrive dismisses the dialog.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_approval);
		setupActionBar();
		tempListData = new ArrayList<>();
		initView();
		initListern();
		initDialog();
		getProductInfoDetail();
		getCreditMoney();
	}

	private void initListern() {
		lookDet.setOnClickListener(this);
		editLineOne.setOnClickListener(this);
		selectReason.setOnClickListener(this);
		updateDocLine.setOnClickListener(this);
		submit.setOnClickListener(this);
		tvShowLastData.setOnClickListener(this);
		robOrd.setOnClickListener(this);
	}

	private void initDialog() {
		// currActivity is set only in onResume, which runs after onCreate, so here it still holds
		// whichever activity last set it.
		loadingDialog = DialogUtils
				.createLoadingDialog(MainApplication.currActivity, "请稍后");
		loadingDialog.show();
		// Cancelling the loading dialog, for example with the back key, closes the whole screen.
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Set before super.onResume so that dialogs and launches that go through currActivity use
		// this screen while it is in front.
		MainApplication.currActivity = this;
		super.onResume();
	}

	private void initView() {
		tvNowData = ((TextView) findViewById(R.id.tv_now_data));
		tvNowData.setVisibility(View.GONE);
		menuLine = ((LinearLayout) findViewById(R.id.menu_lin));
		applyLoanName = ((TextView) findViewById(R.id.apply_loan_name));
		stepName = ((TextView) findViewById(R.id.step_name));
		applyLoanType = ((TextView) findViewById(R.id.apply_loan_type));
		applyLoanMoney = ((TextView) findViewById(R.id.apply_loan_money));
		mainContext = ((LinearLayout) findViewById(R.id.main_context));
		loadingLine = ((LinearLayout) findViewById(R.id.loading_line));
		lookDet = ((TextView) findViewById(R.id.look_det));
		llShowCheckFileLine = ((LinearLayout) findViewById(R.id.ll_show_check_file));
		editLineOne = ((LinearLayout) findViewById(R.id.edit_line_one));
		result = ((TextView) findViewById(R.id.result));
		selectReason = ((ImageView) findViewById(R.id.select_reason));
		updateDocLine = ((LinearLayout) findViewById(R.id.update_doc));
		imgCount = ((TextView) findViewById(R.id.img_count_value));
		historyListNewLinearLayout = ((HistoryListNewLinearLayout) findViewById(R.id.order_his));
		submit = ((Button) findViewById(R.id.submit));
		suggestMoney = ((InputEdittext) findViewById(R.id.suggest_money));
		reason = ((NoEmojiEditText) findViewById(R.id.reason));
		tvShowLastData = ((TextView) findViewById(R.id.tv_show_last_data));
		orderHisLine = (LinearLayout) findViewById(R.id.order_his_line);
		editLineTwo = (LinearLayout) findViewById(R.id.edit_line_two);
		updateText = (TextView) findViewById(R.id.update_text);
		robOrd = (ImageView) findViewById(R.id.rob_order);

		Intent args = getIntent();
		// The "data" extra carries the application JSON; its fields give the step, order id, loan
		// type and amount used later.
		String aaa = args.getStringExtra("data");
		productID = args.getStringExtra("id");
		try {
			creditApprovalData = new JSONObject(aaa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		currentStep = creditApprovalData.optString("state");
		// State "0" is treated as step "1", so the step-1 branches for edit controls and material
		// splitting apply to it.
		if("0".equals(currentStep)){
			currentStep="1";
		}
		ordId=creditApprovalData.optString("id");
		loanType = creditApprovalData.optString("productTypeName");
		loanMoney = creditApprovalData.optString("loanMoney");
		creditType = creditApprovalData.optString("creditType");
	}

	public String getCreditType() {
		return creditType;
	}

	public ArrayList<Boolean> getPermissionList() {
		return permissionList;
	}

	private void setupActionBar() {
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);

		getSupportActionBar().setTitle("信用卡审批");
		mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);

		mActionBarToolbar
				.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Builds the listener for the decision submit. On success it shows a toast and closes the
	 * screen. A null response is only logged, and the loading dialog stays up.
	 */
	private RequestManager.ExtendListener handleSubmitResponse() {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					finishDownLoad();
					if ("true".equals(jObj.optString("success")) ) {
						ToastUtils.showShortToast("操作完成");
						finish();
					} else {
						ToastUtils.showShortToast("请求错误");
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

	/**
	 * Builds the listener for the detail request. It stores the parsed arrays and objects, then
	 * renders. If a required key is missing, getJSONArray or getJSONObject throws, the exception
	 * is caught, and rendering still runs with whatever was assigned before the throw.
	 */
	private RequestManager.ExtendListener handleResponse() {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					finishDownLoad();
					if ("true".equals(jObj.optString("success")) ) {
						try {
							JSONObject itemData = jObj.getJSONObject("data");
							stateJsonArray = itemData.getJSONArray("state");
							historyListJsonArray = itemData
									.getJSONArray("historyList");
							creditCardJsonObject = itemData
									.getJSONObject("creditCard");
							allUploadMaterialJsonArray = itemData
									.getJSONArray("allUploadMaterial");
							// The upload row is shown only when the user may audit and at least
							// one material exists; imgUrlReqList then holds the raw material array
							// as JSON text for the upload screen.
							if("true".equals(creditCardJsonObject.optString("auditPermission")))
							{
								if (allUploadMaterialJsonArray != null && allUploadMaterialJsonArray.length() > 0) {
									allUploadMaterialJsonArray.getJSONObject(0);
									imgUrlReqList = allUploadMaterialJsonArray.toString();
									updateDocLine.setVisibility(View.VISIBLE);
									updateText.setText("审批及上传资料");
								} else {
									updateDocLine.setVisibility(View.GONE);
									updateText.setText("审批");
								}
							}else{
								updateDocLine.setVisibility(View.GONE);
								updateText.setText("审批");
							}
							// The take-order button appears only when the server grants
							// grabPermission.
							if("true".equals(creditCardJsonObject.optString("grabPermission"))){
								robOrd.setVisibility(View.VISIBLE);
							}else{
								robOrd.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// setTitleScrollView must run before the user can tap the decision row,
						// because it fills wordTips and tipsJar for the current state.
						setTitleScrollView();
						setTOPTitleView();
						setHistoryView();
						setBottomLineView();
					} else {
						ToastUtils.showShortToast("请求错误");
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

	/**
	 * An empty history hides both the header line and the list; otherwise the whole array is
	 * handed to the list view.
	 */
	private void setHistoryView() {
		if (historyListJsonArray.length() == 0) {
			orderHisLine.setVisibility(View.GONE);
			historyListNewLinearLayout.setVisibility(View.GONE);
		} else {
			orderHisLine.setVisibility(View.VISIBLE);
			historyListNewLinearLayout.setVisibility(View.VISIBLE);
			historyListNewLinearLayout.setText(historyListJsonArray);
		}
	}

	/**
	 * Number of image URLs already stored for the current step; onActivityResult adds to it.
	 */
	private int oldUrlLength=0;
	private void setBottomLineView() {
		// The suggested amount is prefilled only when creditAmount is numeric and greater than
		// zero; for example "0" or "" leaves the field as it is.
		if (CommonUtils.isNotBlank(creditCardJsonObject.optString("creditAmount"))&& CommonUtils.isNumber(creditCardJsonObject.optString("creditAmount"))) {
			Float re = Float.parseFloat(creditCardJsonObject.optString("creditAmount"));
			if (re > 0) {
				suggestMoney.setText(creditCardJsonObject.optString("creditAmount"));
			}
		}
		oldUrlLength = 0;
		if (allUploadMaterialJsonArray != null && allUploadMaterialJsonArray.length() != 0) {
			for (int i = 0; i < allUploadMaterialJsonArray.length(); i++) {
				// Counts only materials whose loanState equals the current step and whose
				// materialType is not "2". For example, matches with url "a,b" and "c" give 2 + 1
				// = 3. insertUrls ends up holding the url string of the last matching entry.
				if (currentStep.equals(allUploadMaterialJsonArray.optJSONObject(i).optString("loanState")) && !allUploadMaterialJsonArray.optJSONObject(i).optString("materialType").equals("2")){
					insertUrls=allUploadMaterialJsonArray.optJSONObject(i).optString("url");
					if(insertUrls.length()>0){
						oldUrlLength +=insertUrls.split(",").length;
					}
				}
			}
			imgCount.setText(oldUrlLength+"");
		} else {
			imgCount.setText("");
		}
		// With audit permission, steps "1" and "2" are editable and differ only in whether the
		// file-check line shows; steps "40" and "50" are read-only; any other step keeps the
		// layout's default state.
		if("true".equals(creditCardJsonObject.optString("auditPermission"))){
			submit.setVisibility(View.VISIBLE);
			// The amount field is enabled only while isCanEdit is true, which handleMoneyResponse
			// clears when a nonzero advised amount exists.
			if("1".equals(currentStep)){
				lookDet.setVisibility(View.VISIBLE);
				llShowCheckFileLine.setVisibility(View.GONE);
				editLineOne.setEnabled(true);
				editLineTwo.setEnabled(true);
				reason.setFocusable(true);
				reason.setEnabled(true);
				suggestMoney.setFocusable(true);
				suggestMoney.setEnabled(isCanEdit);
			}else if("2".equals(currentStep)){
				lookDet.setVisibility(View.VISIBLE);
				llShowCheckFileLine.setVisibility(View.VISIBLE);
				editLineOne.setEnabled(true);
				editLineTwo.setEnabled(true);
				reason.setFocusable(true);
				reason.setEnabled(true);
				suggestMoney.setFocusable(true);
				suggestMoney.setEnabled(isCanEdit);
			}else if("40".equals(currentStep)){
				lookDet.setVisibility(View.GONE);
				llShowCheckFileLine.setVisibility(View.VISIBLE);
				editLineOne.setEnabled(false);
				editLineTwo.setEnabled(false);
				reason.setFocusable(false);
				reason.setEnabled(false);
				suggestMoney.setFocusable(false);
				suggestMoney.setEnabled(false);
			}else if("50".equals(currentStep)){
				lookDet.setVisibility(View.GONE);
				llShowCheckFileLine.setVisibility(View.VISIBLE);
				editLineOne.setEnabled(false);
				editLineTwo.setEnabled(false);
				reason.setFocusable(false);
				reason.setEnabled(false);
				suggestMoney.setFocusable(false);
				suggestMoney.setEnabled(false);
			}
		}else{
			submit.setVisibility(View.GONE);
			lookDet.setVisibility(View.GONE);
			if("40".equals(currentStep)||"50".equals(currentStep)){
				llShowCheckFileLine.setVisibility(View.VISIBLE);
				orderHisLine.setVisibility(View.GONE);
			}else{
				llShowCheckFileLine.setVisibility(View.GONE);
			}
			editLineOne.setEnabled(false);
			editLineTwo.setEnabled(false);
			reason.setFocusable(false);
			reason.setEnabled(false);
			suggestMoney.setFocusable(false);
			suggestMoney.setEnabled(false);
		}
	}
	/**
	 * Called by every response handler that completes; it dismisses the shared dialog and hides
	 * the inline loading line.
	 */
	private void finishDownLoad() {
		loadingDialog.dismiss();
		loadingLine.setVisibility(View.GONE);
	}

	private void setTOPTitleView() {
		applyLoanName.setText(creditCardJsonObject.optString("applyUserName"));
		applyLoanType.setText(creditCardJsonObject.optString("cardType"));
		applyLoanMoney.setText(creditCardJsonObject.optString("applyQuota") + "万");
	}

	private LinearLayout orderHisLine;

	/**
	 * Appends one state row per entry of stateJsonArray to menuLine, passing each row the current
	 * state and the state of the last history entry, or "-1" when there is no history. A blank
	 * current state becomes "9999", so no row counts as current. Each call appends, so a repeat
	 * call would duplicate the rows unless menuLine is cleared first. Any exception stops the
	 * loop, leaving the rows built so far.
	 */
	private void setTitleScrollView() {
		String currentState = creditCardJsonObject.optString("state");
		String lastState = "-1";
		boolean blank = CommonUtils.isBlank(currentState);
		try {
			if (blank) {
				currentState = "9999";
			}
			if(historyListJsonArray.length() != 0){
				lastState =historyListJsonArray.getJSONObject(historyListJsonArray.length() - 1).optString("state");
			}
			for (int i = 0; i < stateJsonArray.length(); i++) {
				JSONObject itemData = stateJsonArray.getJSONObject(i);
				SimpleStateLinelayout simpleStateLinelayout = new SimpleStateLinelayout(this,
						itemData.optString("stateName"));

				simpleStateLinelayout.setCurrentState(itemData, currentState,
						lastState);
				menuLine.addView(simpleStateLinelayout);
				if (currentState.equals(itemData.optString("state"))) {
					stepName.setText("当前节点:" + itemData.optString("stateName"));

					// Only the row matching the current state supplies commonTips. Each doFlag of
					// pass, reject or back gets its label; any other doFlag leaves that wordTips
					// slot null.
					tipsJar = itemData.getJSONArray("commonTips");
					if (tipsJar != null && tipsJar.length() > 0) {
						wordTips = new String[tipsJar.length()];
						for (int j = 0; j < tipsJar.length(); j++) {
							JSONObject tipsJson = tipsJar.getJSONObject(j);
							if ("pass".equals(tipsJson.optString("doFlag"))) {
								wordTips[j] = "通过";
							} else if ("reject".equals(tipsJson
									.optString("doFlag"))) {
								wordTips[j] = "拒绝";
							} else if ("back".equals(tipsJson
									.optString("doFlag"))) {
								wordTips[j] = "退回";
							}
						}
					}
				}
			}
			// The final states override the step text set in the loop: "40" shows the passed label
			// and "50" the not-passed label.
			if("40".equals(currentState)){
				stepName.setText("通过");
			}else if("50".equals(currentState)){
				stepName.setText("不通过");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getLoanMoney() {
		return loanMoney;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// From the detail screen the returned template list replaces upTempListData; result code
		// 110 also refetches the advised amount.
		if (LOOK_DETAIL == requestCode) {
			upTempListData = (ArrayList<LoanCustomerFatherBean>) data
					.getSerializableExtra("data");
			if(resultCode==110){
				getCreditMoney();
			}
		}else if(requestCode == UP_IMG){
			try {
				// The shown count is the existing URLs plus the returned count minus the deleted
				// ones. For example, oldUrlLength 3, imgCount "2" and deleteUrls "x" give 3 + 2 -
				// 1 = 4. With no existing URLs the returned count is shown as-is. Any exception,
				// such as a missing extra, is swallowed and the previous count stays.
				if(oldUrlLength>0){
					imgUrlReqList = data.getStringExtra("jsonUpdate");
					insertUrls = data.getStringExtra("insertUrls");
					deleteUrls = data.getStringExtra("deleteUrls");
					int deleteNum=0;
					if (deleteUrls != null && !deleteUrls.isEmpty()) {
						deleteNum=deleteUrls.split(",").length;
					}
					imgCount.setText((oldUrlLength+Integer.valueOf(data.getStringExtra("imgCount"))-deleteNum)+"");
				}else{
					imgUrlReqList = data.getStringExtra("jsonUpdate");
					insertUrls = data.getStringExtra("insertUrls");
					deleteUrls = data.getStringExtra("deleteUrls");
					imgCount.setText(data.getStringExtra("imgCount"));
				}
			} catch (Exception e) {}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 从网上获取审批详情
	public void getProductInfoDetail() {
		loadingDialog.show();
		String url = getString(R.string.base_url)+ getString(R.string.url_mobile_get_credit_card_audit_view);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", productID);
		params.put("version",creditApprovalData.optString("version"));
		RequestManager.ExtendListener extListener = handleResponse();
		final DataRequest stringRequest = new DataRequest(Request.Method.POST,url, params,
				RequestManager.getJsonResponseHandler(extListener,
						CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(
						MainApplication.currActivity, extListener), true);
		RequestManager.addRequest(stringRequest, TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_reason:
			showReasonWord();
			break;
		// true selects the current-step list in editable mode. Cached lists are reused; otherwise
		// they are fetched first, and initTem opens the detail screen once they arrive.
		case R.id.look_det:// 资料明细
			if (tempListData.size() > 0) {
				goDetailAct(true);
			} else {
				getTemplistData(true);
			}
			break;
		case R.id.edit_line_one:// 审批意见
			// wordTips stays null until setTitleScrollView finds the current state among the
			// states, so the decision picker cannot open before the detail has loaded.
			if (wordTips == null) {
				CommonUtils.showToast("请先选择审批意见");
				return;
			}
			if (wordTips.length > 0) {
				showUsingWord();
			}
			break;
		// false selects the other-steps list, which opens read-only.
		case R.id.tv_show_last_data:
			if (tempListData.size() > 0) {
				goDetailAct(false);
			} else {
				getTemplistData(false);
			}
			break;
		case R.id.update_doc:// 资料更新
			// Hands the upload screen the current URL lists, step, order id and version; its
			// result arrives under UP_IMG.
			Intent imgIntent = new Intent(MainApplication.currActivity, UpdateWorkPicActivity.class);
			imgIntent.putExtra("imgs", imgUrlReqList);
			imgIntent.putExtra("deleteUrls", deleteUrls);
			imgIntent.putExtra("insertUrls", insertUrls);
			imgIntent.putExtra("state", currentStep);
			imgIntent.putExtra("orderId", ordId);
			imgIntent.putExtra("orderVersion", creditCardJsonObject.optString("version"));
			startActivityForResult(imgIntent, UP_IMG);
			break;
		case R.id.submit:// 提交
			if (checkSubmitData()) {
				String url = getString(R.string.base_url)
						+ getString(R.string.url_mobile_audit_credit_card);
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", productID);
				params.put("version", creditCardJsonObject.optString("version"));
				// doFlag is derived from the label shown in result, which showUsingWord set; the
				// amount and remark are sent even for a reject.
				if ("通过".equals(result.getText().toString())) {
					params.put("doFlag", "pass");
				} else if ("退回".equals(result.getText().toString())) {
					params.put("doFlag", "back");
				} else if ("拒绝".equals(result.getText().toString())) {
					params.put("doFlag", "reject");
				}
				params.put("creditAmount", suggestMoney.getText().toString());
				params.put("remark", reason.getText().toString());
				RequestManager.ExtendListener extListener = handleSubmitResponse();
				final DataRequest stringRequest = new DataRequest(
						Request.Method.POST, url, params,
						RequestManager.getJsonResponseHandler(extListener,
								CommonUtils.ALERT_TYPE.TOAST), RequestManager
								.getDefaultErrorHandler(
										MainApplication.currActivity,
										extListener), true);
				RequestManager.addRequest(stringRequest, TAG);
			}
			break;
			case R.id.rob_order:
				robBill();
				break;
		default:
			break;
		}
	}

	/**
	 * 接单
	 */
	private void robBill() {
		String url = getString(R.string.base_url)
				+ getString(R.string.url_mobile_grab_credit_card);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", creditCardJsonObject.optString("id"));
		params.put("version", creditCardJsonObject.optString("version"));
		RequestManager.ExtendListener extListener = handleRobResponse();
		final DataRequest stringRequest = new DataRequest(
				Request.Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener,
						CommonUtils.ALERT_TYPE.TOAST), RequestManager
						.getDefaultErrorHandler(
								this,
								extListener), true);
		RequestManager.addRequest(stringRequest, TAG);
	}

	private RequestManager.ExtendListener handleRobResponse() {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jsonOb) {
				if (jsonOb == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					// On success the state strip is cleared before the detail is reloaded, because
					// setTitleScrollView appends rows.
					if (jsonOb.optBoolean("success", false)) {
						menuLine.removeAllViews();
						getProductInfoDetail();
					} else {
						// Response codes "1" and "3" both show the busy toast; any other code
						// gives no message.
						String errCode = jsonOb.optString("responseCode");
						if (errCode.length() > 0) {
							int errCodeType = -1;
							switch (errCode) {
								case "1":
									errCodeType = 0;
									break;
								case "3":
									errCodeType = 1;
									break;
							}

							switch (errCodeType) {
								case 0:
									CommonUtils.showToast("系统正忙");
									break;
								case 1:
									CommonUtils.showToast("系统正忙");
									break;
							}
						}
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

	/**
	 * A decision is required. Unless it is reject, the amount must also be non-blank and must not
	 * parse to zero; for example "0.0" is refused.
	 */
	private boolean checkSubmitData() {
		if (CommonUtils.isBlank(result.getText().toString())) {
			ToastUtils.showShortToast("请选择审批意见");
			return false;
		} else if(!"拒绝".equals(result.getText().toString()) ) {
			if (CommonUtils.isBlank(suggestMoney.getText().toString())) {
				ToastUtils.showShortToast("请输入建议金额");
				return false;
			}else{
				if (Float.parseFloat(suggestMoney.getText().toString())==0) {
					ToastUtils.showShortToast("金额不能等于0");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Lists reasonTipsData as filled by showUsingWord; the picked entry replaces the remark text.
	 */
	private void showReasonWord() {
		SelectItemDialog.Builder selectDialog = new SelectItemDialog.Builder(MainApplication.currActivity);
		selectItemDialog = selectDialog.create(reasonTipsData, "常用原因", -1,new SelectItemDialog.Builder.DialogSelect() {

			@Override
			public void back(int position) {
				reason.setText(reasonTipsData[position]);
				selectItemDialog.cancel();
			}
		});
		selectItemDialog.show();
		selectItemDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Lists the decision labels. Picking position p shows wordTips[p] and loads the reason list
	 * from tipsJar[p].
	 */
	private void showUsingWord() {
		SelectItemDialog.Builder selectDialog = new SelectItemDialog.Builder(MainApplication.currActivity);
		selectItemDialog = selectDialog.create(wordTips, "审批意见", -1,new SelectItemDialog.Builder.DialogSelect() {

			@Override
			public void back(int position) {
				result.setText("" + wordTips[position]);
				selectItemDialog.cancel();

				JSONObject tipsNews;
				try {
					tipsNews = tipsJar.getJSONObject(position);
					reasonTips = tipsNews.optString("tip");
					// A leading pipe is dropped so the split yields no empty first entry. For
					// example, "|a|b" and "a|b" both give ["a", "b"].
					if (reasonTips.startsWith("|")) {
						reasonTips = reasonTips.substring(1,reasonTips.length());
						reasonTipsData = reasonTips.split("\\|");
					} else {
						reasonTipsData = reasonTips.split("\\|");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The reason picker only becomes reachable after a decision is picked, since
				// reasonTipsData is empty before that.
				selectReason.setVisibility(View.VISIBLE);
			}
		});
		selectItemDialog.show();
		selectItemDialog.setCanceledOnTouchOutside(true);
	}

	
	/**
	 * Fetches all material templates for the order id; boolResult is carried through to decide
	 * which list is opened.
	 */
	public void getTemplistData(final boolean boolResult) {
		loadingDialog.show();
		String url = getString(R.string.base_url)
				+ getString(R.string.url_mobile_get_Credit_all_temp);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", ordId);
		params.put("version", creditCardJsonObject.optString("version"));
		RequestManager.ExtendListener extListener = handleTempleResponse(boolResult);
		final DataRequest stringRequest = new DataRequest(
				Request.Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener,
						CommonUtils.ALERT_TYPE.TOAST), RequestManager
						.getDefaultErrorHandler(
								MainApplication.currActivity,
								extListener), true);
		RequestManager.addRequest(stringRequest, TAG);
	}

	/**
	 * The loading dialog is dismissed after a success, a failure flag, an array response or an
	 * error; only a null object response leaves it showing.
	 */
	private RequestManager.ExtendListener handleTempleResponse(final boolean boolResult) {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					if ("true".equals(jObj.optString("success")) ) {
						try {
							JSONObject itemData = jObj.getJSONObject("data");
							initTem(itemData.optJSONArray("templetList").toString(),boolResult);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						ToastUtils.showShortToast("请求错误");
					}

					finishDownLoad();
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				finishDownLoad();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				finishDownLoad();
				return false;
			}
		};
	}

	/**
	 * Deserializes the templates with a custom deserializer for the parent bean, then splits them
	 * by step. At step "1", loanState 0 or 1 goes up; at step "2", loanState 2 goes up; at any
	 * other step, everything goes down. Replacing tempListData makes later taps reuse these lists.
	 */
	private void initTem(String templetList, boolean boolResult) {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
		gsonb.serializeNulls();
		Gson gson = gsonb.create();
		tempListData = gson.fromJson(templetList,new TypeToken<ArrayList<LoanCustomerFatherBean>>() {}.getType());
		int currentStepIntValue = Integer.valueOf(currentStep);
		upTempListData = new ArrayList<LoanCustomerFatherBean>();// 审批资料
		downTempListData = new ArrayList<LoanCustomerFatherBean>();// 审批资料
		for (int i = 0; i < tempListData.size(); i++) {
			LoanCustomerFatherBean loanCustomerFatherBean = tempListData.get(i);
			if("1".equals(currentStep)){
				if (loanCustomerFatherBean.getLoanState()==0|| 1 == loanCustomerFatherBean.getLoanState()) {
					upTempListData.add(loanCustomerFatherBean);
                }else{
					downTempListData.add(loanCustomerFatherBean);
				}
			}else if("2".equals(currentStep)){
				if(currentStepIntValue == loanCustomerFatherBean.getLoanState()){
					upTempListData.add(loanCustomerFatherBean);
				}else {
					downTempListData.add(loanCustomerFatherBean);
				}
			}else{
				downTempListData.add(loanCustomerFatherBean);
			}
		}
		goDetailAct(boolResult);
	}

	/**
	 * The up list opens with isFromCredit; the down list also carries the image JSON and step.
	 * Editing is allowed only with audit permission and the up list, and only that case starts for
	 * a result under LOOK_DETAIL, so onActivityResult receives the edited list.
	 */
	private void goDetailAct(boolean boolResult) {
		Intent intent = new Intent(MainApplication.currActivity, LoanWorkSpaceSaveAndWatchInfoActivity.class);
		if (boolResult) {
			intent.putExtra("data", upTempListData);
			intent.putExtra("isFromCredit", "true");
		} else {
			intent.putExtra("data", downTempListData);
			intent.putExtra("imgs", imgUrlReqList);
			intent.putExtra("state", currentStep);
		}
		if("true".equals(creditCardJsonObject.optString("auditPermission")))
		{
			if (!boolResult) {
				intent.putExtra("canEditor", false);
			} else {
				intent.putExtra("canEditor", true);
			}
		}else{
			intent.putExtra("canEditor", false);
		}
		intent.putExtra("needCustomerInfo", LoanCantacts.HAS_NOT_CUSTOMER);
		intent.putExtra("id", ordId);
		intent.putExtra("from", "credit");
		if("true".equals(creditCardJsonObject.optString("auditPermission"))){
			if (!boolResult) {
				MainApplication.currActivity.startActivity(intent);
			} else {
				MainApplication.currActivity.startActivityForResult(intent,LOOK_DETAIL);
			}
		}else{
			MainApplication.currActivity.startActivity(intent);
		}
	}
	
	
	/**
	 * Requests the advised credit amount for the application id; handleMoneyResponse applies it to
	 * the amount field.
	 */
	public void getCreditMoney() {
		String urlget = getString(R.string.base_url)
				+ getString(R.string.url_mobile_get_credit_advice_amount);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", productID);
		RequestManager.ExtendListener extListener = handleMoneyResponse();
		final DataRequest stringRequest = new DataRequest(
				Request.Method.POST, urlget, params,
				RequestManager.getJsonResponseHandler(extListener,
						CommonUtils.ALERT_TYPE.TOAST), RequestManager
						.getDefaultErrorHandler(MainApplication.currActivity,extListener), true);
		RequestManager.addRequest(stringRequest, TAG);
	}
	
	private RequestManager.ExtendListener handleMoneyResponse() {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					finishDownLoad();
					if ("true".equals(jObj.optString("success")) ) {
						try {
							JSONObject itemData = jObj.getJSONObject("data");
							// A zero advised amount leaves the field editable. A nonzero amount
							// fills the field and locks it, and isCanEdit keeps it locked when
							// setBottomLineView runs. Because this request races the detail
							// request, whichever reply arrives last decides the field's text.
							if (CommonUtils.isNotBlank(itemData.optString("creditCardAdviceAmount")) && CommonUtils.isNumber(itemData.optString("creditCardAdviceAmount"))) {
								if(0==Double.parseDouble(itemData.optString("creditCardAdviceAmount")))
								{
									isCanEdit = true;
									suggestMoney.setEnabled(true);
								}else{
									suggestMoney.setText(itemData.optString("creditCardAdviceAmount"));
									isCanEdit =  false;
									suggestMoney.setEnabled(false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showShortToast("请求错误");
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
}
