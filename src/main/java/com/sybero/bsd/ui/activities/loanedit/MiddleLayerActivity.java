/*
 * Resolves the order id passed in the launching intent into its approval record and hands off to
 * the approval screen. onCreate builds a loading dialog that cannot be cancelled, then posts the
 * id, and each callback from handleResponse cancels that dialog. A successful reply with exactly
 * one record starts GSCreditApprovalListActivity and finishes this screen. Errors, array replies
 * and other record counts also finish it, while a null, failed or malformed object reply leaves it
 * open.
 */
package com.sybero.bsd.ui.activities.loanedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.loanfour.GSCreditApprovalListActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiddleLayerActivity extends BaseActivity {

	public static final String TAG = LogUtils.makeLogTag(MiddleLayerActivity.class);

	private Dialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_no_bg);

		// initDialog must run first because every response callback calls loading.cancel(), which
		// would fail on a null field.
		initDialog();
		//此处从网络加载数据
		getOrderNo();
	}

	private void initDialog() {
		//加载对话框
		loading = DialogUtils.createLoadingDialog(this, "确认订单中...");
		loading.setCancelable(false);
		// Consuming the first Back press, together with setCancelable(false), keeps the dialog up
		// until a response callback cancels it.
		loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
			}
		});
	}

	private void getOrderNo() {

        // A missing extra gives a null id, and that null is what goes into the request map.
        String id = getIntent().getStringExtra("orderId");

		String url = getString(R.string.base_url) + getString(R.string.url_approve_loan_list);
        Map<String, String> params = new HashMap<>();
        params.put("orderId",id);
		RequestManager.ExtendListener extListener = handleResponse();
		RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
	}

	private RequestManager.ExtendListener handleResponse() {

		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				loading.cancel();
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					try {
						// success defaults to false, so a reply without that key is handled as a
						// failure and only shows a toast.
						if (jObj.optBoolean("success", false)) {

							// getJSONArray throws when data is missing or is not an array, which
							// falls to the catch below and shows the same toast.
							JSONArray jArray = jObj.getJSONArray("data");
							// Only a single match is forwarded; for example, "data":[] or two
							// records just close this screen without opening anything.
							if (jArray.length() == 1) {

                                JSONObject data = jArray.optJSONObject(0);
								Intent it = new Intent(MiddleLayerActivity.this, GSCreditApprovalListActivity.class);
								// The whole record travels as a JSON string with its stateName
								// beside it, and submitFlag is always "1" from here.
								it.putExtra("data", data.toString());
								it.putExtra("submitFlag", "1");
								//状态
								it.putExtra("stateName",data.optString("stateName"));
								MiddleLayerActivity.this.startActivity(it);
								// Finishing after startActivity takes this screen off the back
								// stack, so Back from the approval list does not land here.
								finish();

							} else {
								finish();
							}
						} else {
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
						}
					} catch (JSONException e) {
						LogUtils.LOGE(TAG, "", e);
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
					}
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				loading.cancel();
				finish();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				loading.cancel();
				finish();
				return false;
			}
		};
	}

}
