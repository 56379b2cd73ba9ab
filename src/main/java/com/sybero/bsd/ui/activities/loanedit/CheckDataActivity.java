/*
 * Shows a loan credit amount taken from a JSON intent extra and asks the user to confirm it. It
 * renders an agreement sentence with two tappable document links, then POSTs the confirmation with
 * the intent's serialized form values. A loading dialog that cannot be dismissed covers the
 * request, and every response path closes it. On success a result dialog finishes the activity
 * with RESULT_OK, while back or title taps finish it with RESULT_CANCELED.
 * MainApplication.currActivity is reset to this instance in onCreate and onResume because the
 * error handler and result dialog use it as their context.
 */
package com.sybero.bsd.ui.activities.loanedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.MapUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDataActivity extends BaseActivity {

	/**
	 * Used as the Volley request tag in sendSubmit and as the log tag.
	 */
	public final String TAG = LogUtils.makeLogTag(CheckDataActivity.class);
	private TextView tv_money;

	private TextView tv_can_using_money;

	private Dialog loading;

	private TextView tv_money_other;

	private String createType;

	private TextView tv_title_other;

	private TextView tv_check;

	private TextView tv_data;

	private String name;

	private String nameId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_data);
		createType = getIntent().getStringExtra("type");
		// name and nameId are later written into the submit parameters as productName and
		// productTypeId.
		name = getIntent().getStringExtra("name");
		nameId = getIntent().getStringExtra("nameId");
		findView();
		addEvent();
		checkInit();
		initDialog();
		initTvData();
		// When this extra is exactly "1", both the confirm button and the agreement text are
		// hidden, so the only way out is cancelling via back or the title.
		String statue = getIntent().getStringExtra("cancelReason");
		if ("1".equals(statue)) {
			tv_check.setVisibility(View.GONE);
			tv_data.setVisibility(View.GONE);
		}
		MainApplication.currActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.currActivity = this;
	}

	private void initTvData() {
		String data_1 = "点击确认即代表已阅读并同意查询我的个人信息";
		String data_back = "《个人征信查询书》、";
		String data_2 = "《客户告知函》";
		// Lengths are 21, 10 and 7, so the first span covers indices 21 to 29 and the second
		// covers 31 to 37.
		String data_all = data_1 + data_back + data_2;
		SpannableString spanableInfo = new SpannableString(data_all);
		// 第一个链接不包含末尾的顿号
		spanableInfo.setSpan(new Clickable(clickListener), data_1.length(),(data_1+data_back).length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new Clickable(clickDataListener), (data_1+data_back).length(), data_all.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_data.setText(spanableInfo);
   /* 设置目前的文本内容可以对超链接进行点击操作 */
		tv_data.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/***************************************
	 * 初始化Dialog
	 *******************************************************/
	private void initDialog() {
		loading = DialogUtils.createLoadingDialog(this, "加载中...");
		// Non-cancelable, and the key listener below also swallows the first back press, so the
		// dialog stays until cancelList closes it.
		loading.setCancelable(false);
		loading.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only a fresh back press (repeat count 0) is consumed; repeated back events and
				// other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(CheckDataActivity.this,ShowCreditInfoActivity.class);
			intent.putExtra("title","PERSON_LOAN_INFO");
			// Only the first document link forwards the "name" extra; the customer-notice link
			// sends the title alone.
			intent.putExtra("name",getIntent().getStringExtra("name"));
			startActivity(intent);
		}
	};
	private View.OnClickListener clickDataListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(CheckDataActivity.this,ShowCreditInfoActivity.class);
			intent.putExtra("title","CUSTOMER_LOAN_INFO");
			startActivity(intent);
		}
	};
	/**
	 * Span that forwards taps to a View.OnClickListener and draws its text in R.color.blue.
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		/**
		 * 重写父类点击事件
		 */
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		/**
		 * 重写父类updateDrawState方法，设置链接文字颜色
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the colour is set and the parent is not called, so the link text is not
			// underlined by this span.
			ds.setColor(getResources().getColor(R.color.blue));
		}
	}
	private void addEvent() {
		tv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parameters are rebuilt from the "valueDate" extra on each tap, then productName
				// and productTypeId are added in sendSubmit.
				sendSubmit(MapUtils.transStringToMap(getIntent().getStringExtra("valueDate")));
			}
		});

		findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_CANCELED and returns false; every other key goes to the
		// default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(RESULT_CANCELED);
			finish();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private void findView() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_can_using_money = (TextView) findViewById(R.id.tv_can_using_money);
		tv_money_other = (TextView) findViewById(R.id.tv_money_other);
		tv_title_other = (TextView) findViewById(R.id.tv_title_other);
		tv_check = (TextView) findViewById(R.id.tv_check);
		tv_data = (TextView) findViewById(R.id.tv_data);
	}

	private void checkInit() {
		String data = getIntent().getStringExtra("data");
		JSONObject jsonObject = null;
		try {
			// If parsing fails, jsonObject stays null and the later reads of it run on that null.
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Double creditMoney;
		try{
			// optString returns an empty string for a missing key, and Double.valueOf rejects it,
			// so a missing or non-numeric value shows "0".
			creditMoney = Double.valueOf(jsonObject.optString("creditMoney"));
		}catch (Exception e){
			creditMoney = 0d;
		}
		if (creditMoney == 0) {
			tv_money.setText("0");
		} else {
			// Double's string form keeps a decimal part, e.g. "5000" displays as "5000.0".
			tv_money.setText(creditMoney + "");
		}
		String name = jsonObject.optString("creditName");
		// The other title and amount fields are only filled when creditName is present and not
		// blank; otherwise they keep their layout values.
		if (CommonUtils.isNotBlank(name)) {
			tv_title_other.setText(name);
			tv_money_other.setText(jsonObject.optString("bigMoney"));
		}
	}


	/***************************************
	 * 提交额度申请
	 *******************************************************/
	private void sendSubmit(Map<String, String> params ) {
		String url = getString(R.string.base_url) + getString(R.string.url_update_credit_loanOrder);
		// The dialog is shown before the request is queued; each listener callback in
		// handleLoanResponse closes it.
		loading.show();
		// put overwrites any productName or productTypeId already in the parsed map.
		params.put("productName",name);
		params.put("productTypeId",nameId);
		RequestManager.ExtendListener extListener = handleLoanResponse();
		// The error handler is bound to MainApplication.currActivity, which onCreate and onResume
		// point at this activity.
		DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true);
		RequestManager.addRequest(dataRequest, TAG);
	}


	// 处理返回以后的逻辑部分
	private RequestManager.ExtendListener handleLoanResponse() {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) throws JSONException {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
					cancelList();
				} else {
					// A missing or non-boolean success field counts as false and shows the failure
					// toast.
					if (jObj.optBoolean("success", false)) {// 采用 success 判断
						submitEndTrue();
					} else {
						ToastUtils.showShortToast("失败");
						cancelList();
					}
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				cancelList();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				cancelList();
				return false;
			}
		};
	}
	/**
	 * Cancels only if still showing, so repeated calls from the several response paths are
	 * harmless.
	 */
	private void cancelList() {
		if (loading.isShowing()) {
			loading.cancel();
		}
	}

	private synchronized void submitEndTrue() {
		cancelList();
		// Code 11 selects the dialog in DialogUtils; the loading dialog is closed first so the two
		// don't overlap.
		DialogUtils.showDialog(MainApplication.currActivity, 11, new DialogUtils.ActionListClass() {
			@Override
			public void actionUsing(int postion) {
				// Any position chosen in the dialog ends the activity with RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
