/*
 * Lists credit loan products and starts a loan application for the one chosen. onCreate binds the
 * container and requests the product list. The response either jumps straight to the product whose
 * creditType equals the "creditCheckType" extra, or builds one tappable row per product. Choosing
 * a product first asks the server whether a loan order for it is already in process, and
 * CustomerLoanActivity opens only when none is. The array index, kept as each row's tag and passed
 * on as dataUsing, ties a row, its request and its response back to the same entry in data.
 */
package com.sybero.bsd.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateLoanDialogActivity extends BaseActivity{
	public static final String TAG = LogUtils.makeLogTag(CreateLoanDialogActivity.class);
	private LinearLayout ll_content;
	/**
	 * Product list from the last successful response. It is null until then, and initView and
	 * getLoanAccount both index into it.
	 */
	private JSONArray data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_credit);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
        getCreditProdcutId();
	}
	
	private void initView() {
		// This runs only after data has been assigned. The back arrow and the title both close the
		// screen.
		View.OnClickListener backClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.back).setOnClickListener(backClick);
		findViewById(R.id.title).setOnClickListener(backClick);
		
		for (int i = 0; i < data.length(); i++) {
			JSONObject jsonObjcet = data.optJSONObject(i);
			TextView textView = new TextView(this);
			String productName = jsonObjcet.optString("productName");
			textView.setText(productName);
			textView.setBackgroundResource(R.drawable.credit_loan_textview_bg);
			textView.setTextColor(Color.rgb(255, 255, 255));
			textView.setTextSize(15);
			textView.setGravity(Gravity.CENTER);
			// The row's position in data is stored as its tag, so the shared click logic can look
			// up the product.
			textView.setTag(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins and padding are converted from dp, so the spacing stays the same across
			// screen densities.
			int margin = DensityUtils.dp2px(this, 10);
			params.setMargins(0,margin,0,margin);
			textView.setLayoutParams(params);
			int padding = DensityUtils.dp2px(this, 12);
			textView.setPadding(0,padding,0,padding);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int dataUsing = (int) v.getTag();
					getLoanAccount(dataUsing);
				}
			});
			ll_content.addView(textView);
		}
	
	}
	
	/**
	 * Posts the product id at index dataUsing to the in-process-order endpoint. The response
	 * handler receives the same index so it can rebuild the launch extras.
	 */
	public void getLoanAccount(int dataUsing) {
		String urlG = getString(R.string.base_url)
				+ getString(R.string.url_has_loan_order_in_process);
		Map<String, String> params = new HashMap<String, String>();
		String productId = data.optJSONObject(dataUsing).optString("productId");
		params.put("productId", productId);
		
		RequestManager.ExtendListener extListener = handleLoanCreditDataResponse(dataUsing);
		RequestManager.addRequest(new DataRequest(Request.Method.POST, urlG, (HashMap<String, String>) params,
				RequestManager.getJsonResponseHandler(extListener,
                        CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this, extListener),
				true), TAG);
	}

	private RequestManager.ExtendListener handleLoanCreditDataResponse(final int dataUsing) {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) throws JSONException {
				// A null response is only logged. A response without success neither launches nor
				// finishes.
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else if(jObj.optBoolean("success", false)){
					// A process value of "1" means an application is already pending, so only a
					// toast is shown. Otherwise the product fields are copied into separate extras
					// and into a JSON-serialized CreditLoanBean with submit flag "1".
					if("1".equals(jObj.optString("process"))){
						ToastUtils.showShortToast("您有未完成的申请，请耐心等待完成后再次申请");
					}else{
					JSONObject jsonObject = data.optJSONObject(dataUsing);
					Intent intent = new Intent(CreateLoanDialogActivity.this, CustomerLoanActivity.class);
					CreditLoanBean creditLoanBean = new CreditLoanBean();
					creditLoanBean.setProductId(jsonObject.optString("productId"));
					creditLoanBean.setProductName(jsonObject.optString("productName"));
					creditLoanBean.setProductTypeId(jsonObject.optString("productTypeId"));
					creditLoanBean.setProductTypeName(jsonObject.optString("productTypeName"));
					creditLoanBean.setSubmitFlag("1");
					intent.putExtra("productId",jsonObject.optString("productId"));
					intent.putExtra("creditType",jsonObject.optString("creditType"));
					intent.putExtra("isFrist", "1");
					intent.putExtra("typeName", creditLoanBean.getProductName());
					intent.putExtra("typeId", creditLoanBean.getProductTypeId());
					intent.putExtra("imgs", jsonObject.optString("loanProductMaterialList"));
					intent.putExtra("data", new Gson().toJson(creditLoanBean));
					intent.putExtra("type", "0");
					startActivity(intent);
					}

					// When opened with a creditCheckType, the screen closes after any successful
					// check, including when only the pending-application toast was shown.
					String creditCheckType = getIntent().getStringExtra("creditCheckType");
					if(CommonUtils.isNotBlank(creditCheckType)){
						finish();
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
	public void getCreditProdcutId() {
		// The list request sends creditFlag "1"; its response is handled by
		// handleProductIdResponse.
		String url = this.getString(R.string.base_url)
				+ getString(R.string.url_loan_product_list);
		Map<String, String> params = new HashMap<String, String>();
		params.put("creditFlag", "1");
		
		RequestManager.ExtendListener extListener = handleProductIdResponse();
		RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener,
                        CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this, extListener),
				false), TAG);
	}

	private RequestManager.ExtendListener handleProductIdResponse() {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					try {
						if (jObj.optBoolean("success", false)) {
							// Stored before any branching, so both the direct jump and the list
							// rows index this array.
							data = jObj.getJSONArray("data");
                            try {
                                // With a creditCheckType extra, the first product whose creditType
                                // equals it is checked at once and the list is never built. If
                                // none matches, or reading an entry throws, the full list is shown
                                // instead.
                                String creditCheckType = CreateLoanDialogActivity.this.getIntent().getStringExtra("creditCheckType");
                                if(CommonUtils.isNotBlank(creditCheckType)){
                                    for(int i=0;i<data.length();i++){
                                        if(creditCheckType.equals(data.optJSONObject(i).optString("creditType"))){
                                            getLoanAccount(i);
                                            return true;
                                        }
                                    }
                                }
                            }catch (Exception e){}
                            initView();
						} else {
							// An unsuccessful response, or a missing data array, shows the generic
							// data-error toast and leaves the list empty.
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
									R.string.data_error);
						}
					} catch (JSONException e) {
						LogUtils.LOGE(TAG, "", e);
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
								R.string.data_error);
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
