/*
 * Shows the details of one customer service request. onCreate reads the id, product name, time and
 * numeric product type from the launching intent, and lets a recognised product name override the
 * numeric type. getData posts the id to the service-info endpoint. The response handler then picks
 * one of five add methods by chooseType. Each of these appends a label/value row to llAdd for
 * every non-empty field, and some also fill a description block or an image. findView must run
 * before getData and the setText calls, because all of them use the views it looks up.
 */
package com.sybero.bsd.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.io.RequestManager.ExtendListener;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.CommonUtils.ALERT_TYPE;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.LinearLayoutCustomItem;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 为了详情使用 我的服务详情
 */
public class CustomerUserCentreDetailActivity extends BaseActivity{
	public String TAG = LogUtils
			.makeLogTag(CustomerUserCentreDetailActivity.class);

	/** actionTitleLayout */
	private ActionTitleLayout actionTitleLayout;
	private String time;
	/**tvBack*/
	private TextView tvBack;
	/**tvBackDetail*/
	private TextView tvBackDetail;
	/**url*/
	private String url;
	/**llAdd*/
	private LinearLayout llAdd;
	/**tvTime*/
	private TextView tvTime;
	/**tvTitle*/
	private TextView tvTitle;
	/**ivUp*/
	private ImageView ivUp;
	/**id*/
	private String id;
	/**chooseType 1:打官司；2:看病；3:疫诊咨询 4:助学金；5:保险*/
	private int chooseType;
	
	// 根据ID 获取相关的信息
	// 1为选择律师 2为选择医院 3为选择疫情 4为助学金 5为保险
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_centre_detail);
		url = getString(R.string.base_url)+getString(R.string.url_customer_service_detail);
		id = getIntent().getStringExtra("id");
		String type = getIntent().getStringExtra("productName");
		time = getIntent().getStringExtra("time");
		// 服务器给的
		chooseType = Integer.valueOf(getIntent().getStringExtra("productType"));
		// 服务的给的名字
		
		if(type.equals("打官司")){
			chooseType = 1;
		}
		if(type.equals("看病")){
			chooseType = 2;
		}
		if(type.equals("疫诊咨询")){
			chooseType = 3;
		}
		if(type.equals("助学金")){
			chooseType = 4;
		}
		if(type.equals("保险")){
			chooseType = 5;
		}
		findView();
		getData();
		tvTime.setText(time);
		tvTitle.setText(type);
		
		initTab(type);
	}

	/**
	 * 用于版头的
	 */
	private void initTab(String type) {
		actionTitleLayout = (ActionTitleLayout) this
				.findViewById(R.id.action_title_bar);
		actionTitleLayout.showTitle(false);
		actionTitleLayout.setTitleText(type);
		actionTitleLayout.setImgGone();
		
	}
	
	@Override
	public void onResume() {
		// Recording this screen as current matters because getData hands
		// MainApplication.currActivity to the default error handler.
		MainApplication.currActivity = this;
		super.onResume();
	};

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBackDetail = (TextView) findViewById(R.id.tv_back_detail);
		llAdd = (LinearLayout) findViewById(R.id.ll_add);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
		ivUp = (ImageView) findViewById(R.id.iv_up);
		
	}

	public void getData(){
		String url = getString(R.string.base_url)+getString(R.string.url_customer_service_one_info);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		ExtendListener extListener = handleResponse();
		// The request is a POST whose only parameter is the id; JSON responses go to extListener
		// with toast-style alerts, and errors go to the default handler.
		DataRequest jsonRequest = new DataRequest(Method.POST,
				url, params, RequestManager.getJsonResponseHandler(extListener,
						ALERT_TYPE.TOAST), RequestManager
						.getDefaultErrorHandler(MainApplication.currActivity,
								extListener), false);
		RequestManager.addRequest(jsonRequest, TAG);
	}
	
	private ExtendListener handleResponse() {
		return new ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				// A null response changes nothing; a response without "success" set true shows the
				// data_error toast instead of rows. In every case the method returns true.
				if (jObj == null) {
					// 没有数据，跳过更新
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else if (jObj.optBoolean("success", false)) {
					switch (chooseType) {
					case 1:
						addChooseLaw(jObj);
						break;
					case 2:
						addHopstial(jObj);
						break;
					case 3:
						addEpi(jObj);
						break;
					case 4:
						addGrant(jObj);
						break;
					case 5:
						addInsurance(jObj);
						break;

					default:
						break;
					}
					// optString returns "" for a missing key, so an absent feedBack hides both the
					// feedback heading and its text.
					String data = jObj.optString("feedBack");
					// 不能为null
					if(null == data || data.length() == 0){
						tvBack.setVisibility(View.GONE);
						tvBackDetail.setVisibility(View.GONE);
					}else{
						tvBackDetail.setText(data);
					}
				} else {
					CommonUtils.showAlert(ALERT_TYPE.TOAST,
							R.string.data_error);
				}
				// 更新完UI刷新完成
				return true;
			}

			public boolean onJsonArrayResponse(JSONArray jArray) {
				return false;
			}

			public boolean onError(VolleyError error) {
				return false;
			}
		};
	}
	
	
	private void addChooseLaw(JSONObject jObj) {
		// datas holds JSON keys and datasName their labels at the same index, so both arrays must
		// keep the same length and order. Rows appear in array order and empty fields are skipped:
		// with applPhone empty, five of the six rows are added.
		String[] datas =  {"applName", "applPhone", "serviceType", "applRelation", "caseType", "company"};
		String[] datasName = {"当事人", "联系方式", "服务种类", "关系", "案件类型", "律师事务所"};
		for(int i = 0; i < datas.length;i++){
			LinearLayoutCustomItem linearItem = new LinearLayoutCustomItem(this,
					2);
			String data = jObj.optString(datas[i]);
			if(null == data || data.length() == 0){
				continue;
			}
			linearItem.addLockAndKey(datasName[i], data);
			llAdd.addView(linearItem);
		}
		// The case description shows only when conditionDesc is non-empty; otherwise the ll_send
		// block keeps its layout visibility.
		String data = jObj.optString("conditionDesc");
		if(null != data && data.length() != 0){
			// 显示具体内容
			findViewById(R.id.ll_send).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_name_detail)).setText("案情描述");
			((TextView)findViewById(R.id.tv_content_detail)).setText(data);
		}
	}

	private void addHopstial(JSONObject jObj) {
		// Labels pair by index with keys, so the third row shows serviceType under the
		// hospital-level label.
		String[] datas =  {"applName", "applPhone", "serviceType", "applDep", "applTime", "applRelation"};
		String[] datasName = {"就诊人", "联系方式","医院级别", "就诊科室", "就诊时间", "关系"};
		for(int i = 0; i < datas.length; i++){
			LinearLayoutCustomItem linearItem = new LinearLayoutCustomItem(this,
					2);
			String data = jObj.optString(datas[i]);
			if(null == data || data.length() == 0){
				continue;
			}
			linearItem.addLockAndKey(datasName[i], data);
			llAdd.addView(linearItem);
		}
		String data = jObj.optString("conditionDesc");
		if(null != data && data.length() != 0){
			// 显示具体内容
			findViewById(R.id.ll_send).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_name_detail)).setText("病情描述");
			((TextView)findViewById(R.id.tv_content_detail)).setText(data);
		}
	}

	/**
	 * This has five fields rather than six, and like the others it skips any that are empty.
	 */
	private void addEpi(JSONObject jObj) {
		String[] datas =  {"applName", "applPhone", "serviceType",  "target", "applTime"};
		String[] datasName = {"申请人", "联系方式", "疫诊品种", "疫诊对象", "预诊时间"};
		for(int i = 0; i < datas.length;i++){
			LinearLayoutCustomItem linearItem = new LinearLayoutCustomItem(this,
					2);
			String data = jObj.optString(datas[i]);
			if(null == data || data.length() == 0){
				continue;
			}
			linearItem.addLockAndKey(datasName[i], data);
			llAdd.addView(linearItem);
		}
		// The same ll_send block is reused, with the epidemic-description heading.
		String data = jObj.optString("conditionDesc");
		if(null != data && data.length() != 0){
			// 显示具体内容
			findViewById(R.id.ll_send).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_name_detail)).setText("疫情描述");
			((TextView)findViewById(R.id.tv_content_detail)).setText(data);
		}
	}

	private void addGrant(JSONObject jObj) {
		String[] datas =  {"applName", "applPhone", "applRelation", "collage", "major", "applTime"};
		String[] datasName = {"受益人", "联系方式", "关系", "录取院校", "录取专业", "报到时间"};
		for(int i = 0; i < datas.length ;i++){
			LinearLayoutCustomItem linearItem = new LinearLayoutCustomItem(this,
					2);
			String data = jObj.optString(datas[i]);
			if(null == data || data.length() == 0){
				continue;
			}
			linearItem.addLockAndKey(datasName[i], data);
			llAdd.addView(linearItem);
		}
		// The image view is made visible even when imgFile is missing, in which case displayImage
		// receives an empty string.
		ivUp.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(jObj.optString("imgFile"), ivUp);
	}

	/**
	 * Insurance details are only rows; unlike the other types, there is no description block or
	 * image.
	 */
	private void addInsurance(JSONObject jObj) {
		String[] datas =  {"applName", "applPhone", "applRelation", "insuranceType",  "company"};
		String[] datasName = {"受保人", "联系方式", "关系", "投保险种", "保险公司"};
		for(int i = 0; i < datas.length;i++){
			LinearLayoutCustomItem linearItem = new LinearLayoutCustomItem(this,
					2);
			String data = jObj.optString(datas[i]);
			if(null == data || data.length() == 0){
				continue;
			}
			linearItem.addLockAndKey(datasName[i], data);
			llAdd.addView(linearItem);
		}
	}
	
}
