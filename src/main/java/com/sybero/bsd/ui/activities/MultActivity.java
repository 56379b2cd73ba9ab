/*
 * Shows one of two agreement texts in a single TextView, chosen by the "data" extra. "1" titles
 * the screen as the member registration agreement, shows a loading text and fetches the agreement
 * body from the server. The fetched body is HTML rendered through Html.fromHtml. Any other value
 * titles it as the bank card binding agreement and shows a string resource without a request.
 */
package com.sybero.bsd.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultActivity extends BaseActivity {

	private TextView textView;

	public final String TAG = LogUtils.makeLogTag(MultActivity.class);
	private ActionTitleLayout actionTitleLayout;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_builder);
		textView= (TextView) findViewById(R.id.textView2);
		// The caller must supply the "data" extra, because equals is called on it directly.
		if(getIntent().getStringExtra("data").equals("1")){
			initTite( "会员注册协议");
			// This placeholder stays until a successful response replaces it; on failures it
			// remains with a toast.
			textView.setText("加载中....");
			getData();
		}else{
			initTite("银行卡绑定协议");
			textView.setText(getString(R.string.user_admin_need_pay));
		}
		
	}

	public void getData(){
		String url = getString(R.string.base_url)
				+ getString(R.string.url_news_type_regagreement);
		Map<String, String> params = new HashMap<String, String>();
		RequestManager.ExtendListener extListener = handleResponse();
		// The error handler is bound to MainApplication.currActivity, which onResume points at
		// this screen.
		DataRequest req = new DataRequest(Request.Method.POST, url,
				params, RequestManager.getJsonResponseHandler(extListener,
						CommonUtils.ALERT_TYPE.TOAST), RequestManager
				.getDefaultErrorHandler(MainApplication.currActivity,
						extListener), false);
		RequestManager.addRequest(req, TAG);
	}

	private RequestManager.ExtendListener handleResponse() {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
					return true;
				}
				try {
					if (jObj.optBoolean("success", false)) {
						// getString throws JSONException when "data" is missing, which is caught
						// below and shown as a data error toast.
						String  data = jObj.getString("data");
						if(data==null){
							textView.setText(getString(R.string.user_register_need_now));
						}else{

							textView.setText(Html.fromHtml(data));
						}
					} else {
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
									R.string.data_error);
					}
				} catch (JSONException e) {
					LogUtils.LOGE(TAG, "", e);
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
				}
				// Every non-null object is reported as handled, whether or not the text was
				// updated.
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

	@Override
	public void onResume(){
		// Registered before super.onResume so code reading currActivity during resume already sees
		// this screen.
		MainApplication.currActivity = this;
		super.onResume();
	}

	/**
	 * Hides the title bar's image and puts the given agreement name in its text.
	 */
	private void initTite( String data) {
		actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
		actionTitleLayout.showTitle(false);
		actionTitleLayout.setImgGone();
		actionTitleLayout.setTitleText(data);
	}
}
