/*
 * Shows one customer service's description and builds an application form for it, whose rows
 * depend on the numeric "type" intent extra, then submits that form. onCreate reads the extras,
 * shows the loading dialog and posts the service id. The detail response stores the "term" and
 * "level" arrays, parses the terms into TermBean objects, and initJsonData picks both the submit
 * URL and one of four form builders. Each builder turns parallel arrays of labels, row kinds,
 * parameter keys and hints into LinearLayoutCustomItem rows, kept in customList in display order.
 * onClick merges every row's map into the request, checks the cached user level against the terms,
 * and sends either a plain POST or, when the form carries an image, a multipart request using the
 * uri set in onActivityResult.
 */
package com.sybero.bsd.ui.activities;

import static com.sybero.bsd.utils.LogUtils.LOGD;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.MultipartRequest.FileWrapper;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.io.RequestManager.ExtendListener;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.CommonUtils.ALERT_TYPE;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.FileUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.LinearLayoutCustomItem;
import com.sybero.bsd.widget.model.TermBean;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerDetailActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * 日志 TAG
	 */
	public final String TAG = LogUtils.makeLogTag(CustomerDetailActivity.class);
	
	/**
	 * Shown in onCreate and again before each submit; every callback path of both response
	 * listeners cancels it.
	 */
	private Dialog loading;
	private String url;
	private TextView tvContent;
	private LinearLayout llServiceChoose;
	private TextView tvType;
	private LinearLayout llAddItem;
	private LinearLayout llShowManyEdit;
	private TextView tvTitle;
	private TextView tvLength;
	private EditText edtContent;
	/**
	 * One entry per form row in display order, created when the detail response arrives; onResume,
	 * onClick, onActivityResult and checkUserLevel all index into it.
	 */
	private List<LinearLayoutCustomItem> customList;
	/**
	 * Copied from the intent extras; type is parsed as an integer to pick the form and compared as
	 * the strings "2" and "3" on submit.
	 */
	private String name, id, desc, type;
	/**
	 * Submit endpoint set by initJsonData; it stays null when type matches none of 2 to 5.
	 */
	private String urlUp;
	private List<TermBean> termList;
	/**
	 * Raw term array from the detail response, kept so checkUserLevel can read each term's "type"
	 * and "levelId".
	 */
	private JSONArray jArrayTerm;
	private Button btnUp;
	private LinearLayoutCustomItem linearLayoutCustomItem;
	/**
	 * Cached real name, or a prompt text when none is cached; rows of kind 2 display it.
	 */
	private String userReal;
	/**
	 * Level array passed as a JSON string to the level screen; taps on that entry do nothing until
	 * the detail response has set it.
	 */
	private JSONArray jArrayLevel;
	/**
	 * Image picked from the gallery or taken with the camera; the grant form refuses to submit
	 * while it is null.
	 */
	private Uri uri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail);
		// 加载框
		loading = DialogUtils.createLoadingDialog(this, "加载中");
		loading.show();
		// 配置请求地址
		url = getString(R.string.base_url) + getString(R.string.url_customer_service_detail);
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		desc = getIntent().getStringExtra("desc");
		type = getIntent().getStringExtra("type");
		// Must run before tvContent is used on the next line, because findView is what assigns it.
		findView();
		tvContent.setText(Html.fromHtml(desc));
		initView();
		
		userReal = CommonUtils.readStringFromCache("userRealName");
		// Set before the detail request so that kind-2 rows, built only when the response arrives,
		// already show the name or prompt.
		if (userReal==null||userReal.length()==0) {
			userReal="登录并实名后查看";
		}
		// Empties the row container so the rows added by the form builder are the only ones shown.
		llAddItem.removeAllViews();
		initData(id);
	}

	private void initView() {
		ActionTitleLayout actionTitle = (ActionTitleLayout) findViewById(R.id.action_title_bar);
		actionTitle.showTitle(false);
		actionTitle.setTitleText(name);
	}

	@Override
	protected void onResume() {
		// MainApplication.currActivity is pointed at this screen each time it returns to the
		// foreground.
		MainApplication.currActivity = this;
		userReal = CommonUtils.readStringFromCache("userRealName");
		if (userReal==null||userReal.length()==0) {
			userReal="登录并实名后查看";
		}
		// customList stays null until the detail response has built the form, so an early resume
		// skips the refresh.
		if (customList!=null) {
			for (int i = 0; i < customList.size(); i++) {
				 LinearLayoutCustomItem linearLayoutCustomItem2 = customList.get(i);
				// Only the first kind-2 row is refreshed, so a name cached after returning from
				// another screen replaces the prompt text.
				if (linearLayoutCustomItem2.getType()==2) {
					linearLayoutCustomItem2.setContentKey(userReal);
					break;
				}else {
					continue;
				}
			}
		}
		super.onResume();
	}

	private void findView() {
		tvContent = (TextView) findViewById(R.id.tv_content);
		llServiceChoose = (LinearLayout) findViewById(R.id.ll_service_choose);
		tvType = (TextView) findViewById(R.id.tv_type);
		llAddItem = (LinearLayout) findViewById(R.id.ll_add_item);
		llShowManyEdit = (LinearLayout) findViewById(R.id.ll_show_many_edit);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvLength = (TextView) findViewById(R.id.tv_length);
		edtContent = (EditText) findViewById(R.id.edt_content);
		btnUp = (Button) findViewById(R.id.btn_up);
		btnUp.setOnClickListener(this);
		// The level entry opens CustomerUserLevelActivity with the stored level array as a string
		// extra.
		findViewById(R.id.tv_user_level).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (jArrayLevel == null) {
					return;
				}
				Intent intent = new Intent(CustomerDetailActivity.this, CustomerUserLevelActivity.class);
				intent.putExtra("userLevel", jArrayLevel.toString());
				startActivity(intent);
			}
		});
	}

	private void initEdit() {
		edtContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = edtContent.getText().toString();
				// Shows the current length over 100, so 37 typed characters read "37/100"; this
				// listener does not cut the text itself.
				tvLength.setText(content.length()+"/100");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 发起请求获取服务详情
	 */
	private void initData(String id) {
		// 请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// 发起请求
		ExtendListener extListener = handleResponse(true);
		// The response handler and the error handler share one ExtendListener, so both paths reach
		// the loading cancel in handleResponse.
		RequestManager.addRequest(new DataRequest(Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener, ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this, extListener), false), TAG);
	}

	private ExtendListener handleResponse(final boolean clear) {

		return new ExtendListener() // 进行空值处理
		{

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				// A null object skips all parsing and only closes the loading dialog.
				if (jObj == null) {
					LOGD(TAG, "Skip update adapter data!");
					loading.cancel();
				} else {
					// A missing "success" field counts as false and shows the data error toast.
					if (jObj.optBoolean("success", false)) {
						jArrayTerm = jObj.optJSONArray("term");
						jArrayLevel = jObj.optJSONArray("level");
						Gson gson = new Gson();
						// Gson turns the term array into TermBean objects; their getType values
						// become the first spinner's options in choose and chooseEpi.
						termList = gson.fromJson(jArrayTerm.toString(), new TypeToken<List<TermBean>>() {
						}.getType());
						initJsonData(jArrayTerm);
					} else {
						CommonUtils.showAlert(ALERT_TYPE.TOAST, R.string.data_error);
					}
					loading.cancel();
				}
				// Object responses always report true to RequestManager, while array responses and
				// errors report false after closing the dialog.
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				loading.cancel();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				loading.cancel();
				return false;
			}
		};
	}
	
	private void initJsonData(JSONArray jArrayTerm) {
		customList = new ArrayList<LinearLayoutCustomItem>();
		// Integer.valueOf throws for a null or non-numeric type; a number outside 2 to 5 adds no
		// rows and leaves urlUp null.
		switch (Integer.valueOf(type)) {
		case 2:
			urlUp=getString(R.string.base_url) + getString(R.string.url_customer_add_hospital);
			tvType.setText("请完善就诊信息");
			initHospitalChoose();
			break;
		case 3:
			urlUp=getString(R.string.base_url) + getString(R.string.url_customer_add_epi);
			tvType.setText("请完善疫诊信息");
			initEpiChoose();
			break;
		case 4:
			urlUp=getString(R.string.base_url) + getString(R.string.url_customer_add_grant);
			tvType.setText("请完善助学金申请表");
			initGrantChoose();
			break;
		case 5:
			urlUp=getString(R.string.base_url) + getString(R.string.url_customer_add_insurance);
			tvType.setText("请完善投保信息");
			initInsuranceChoose();
			break;
		}
		
	}

	private void initGrantChoose() {
		// The four arrays are read by the same index i: label, row kind, request key and hint, so
		// row 6 is "报到时间", kind 4, key applTime.
		String[] data={"申请人","联系方式","受益人","关系","录取学校","录取专业","报到时间","附件"};
		int[] dataInt={2,6,1,1,1,1,4,5};
		String[] dataContent={"userRealName","applPhone","applName","applRelation","collage","major","applTime","imgFile"};
		String[] hint={"","请输入联系方式(手机，固话)","请输入受益人","与申请人关系","请输入录取学校","请输入录取专业","请选择报到时间","单击上传录取通知书"};
		// Kinds 1 and 6 get editable text with a hint, 0 a spinner from choose(i), 2 a locked row
		// showing userReal, 3 and 4 a locked row with a hint, and 5 a picture row.
		for (int i = 0; i < data.length; i++) {
			LinearLayoutCustomItem customItem = new LinearLayoutCustomItem(this, dataInt[i]);
			if (dataInt[i]==1) {
				customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
			}else if (dataInt[i]==0) {
				customItem.addDataAndKey(data[i], choose(i), dataContent[i]);
			} else if (dataInt[i]==2) {
				customItem.addLockAndKey(data[i], userReal, dataContent[i]);
			}else if (dataInt[i]==3) {
				customItem.addLockAndKey(data[i], hint[i], dataContent[i]);
			}else if (dataInt[i]==5) {
				customItem.addPicKey(data[i], hint[i], dataContent[i]);
			}else if (dataInt[i]==4) {
				customItem.addLockAndKey(data[i], hint[i], dataContent[i]);
			}else if (dataInt[i]==6) {
				customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
			}
			customList.add(customItem);
			llAddItem.addView(customItem);
		}
		llShowManyEdit.setVisibility(View.GONE);
		// The picture row must stay last: this listener and onActivityResult both reach it as the
		// last element of customList.
		customList.get(customList.size()-1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(CustomerDetailActivity.this, "");
			}
		});
	}
	 public void showDialog(Context context, String content) {
		 LinearLayout layout = (LinearLayout) LayoutInflater //
					.from(context).inflate(
							R.layout.dialog_check_and_cancel, null);
			final Dialog dialog = new AlertDialog.Builder(context).create();
			// The custom layout is installed on the dialog's window only after show().
			dialog.show();
			dialog.getWindow().setContentView(layout);
			TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
			tv_content.setText(content);
			Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
			Button btn_check = (Button) layout.findViewById(R.id.btn_check);
			// The two buttons of the confirm layout are relabelled: cancel opens the gallery with
			// request code 1, confirm opens the camera with code 0.
			btn_cancel.setText("相册");
			btn_check.setText("照相");
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 打开系统图片一览接口
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");// 设置图像类型
					startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
					dialog.dismiss();
				}
			});
			btn_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 0);
					dialog.dismiss();
				}
			});
	}
	private void initEpiChoose() {
		String[] data={"疫诊品种","疫诊对象","预诊时间","申请人","联系方式"};
		// Five rows of kinds 0, 0, 3, 2 and 6; the hint array has seven entries, but only the
		// first five are read.
		int[] dataInt={0,0,3,2,6};
		String[] dataContent={"serviceType","target","applTime","userRealName","applPhone"};
		String[] hint={"","","请选择预诊时间","请输入就诊人","请输入联系方式(手机，固话)","请选择就诊时间",""};
		for (int i = 0; i < data.length; i++) {
			LinearLayoutCustomItem customItem = new LinearLayoutCustomItem(this, dataInt[i]);
			if (dataInt[i]==1) {
				customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
			}else if (dataInt[i]==0) {
				// chooseEpi(0) lists the term types for the category spinner, and chooseEpi(1)
				// starts the target spinner with the plant list.
				customItem.addDataAndKey(data[i], chooseEpi(i), dataContent[i]);
			} else if (dataInt[i]==2) {
				customItem.addLockAndKey(data[i], userReal, dataContent[i]);
			}else if (dataInt[i]==3) {
				customItem.addLockAndKey(data[i], hint[i], dataContent[i]);
			}else if (dataInt[i]==6) {
				customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
			}
			customList.add(customItem);
			llAddItem.addView(customItem);
		}
		llShowManyEdit.setVisibility(View.VISIBLE);
		initEdit();
		tvTitle.setText("疫情描述");
		customList.get(0).setDataListen(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
				if (!checkUserLevel()) {
					//用户等级不符合
					String personUser = CommonUtils.readStringFromCache("userLevel");
					ToastUtils.showToast(CustomerDetailActivity.this, "您的当前等级为:"+personUser+",暂时不能申请该服务");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// Choosing "植物" reloads row 1 with the plant targets and "动物" with the animal targets; any
		// other choice, including the prompt, leaves row 1 disabled.
		customList.get(0).setDataListen(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
				LinearLayoutCustomItem customitem = customList.get(0);
				customList.get(1).setSpChooseEnable(false);
				if (customitem.getDataString().toString().equals("植物")) {
					customList.get(1).setSpChooseEnable(true);
					customList.get(1).addDataAndKey("疫诊对象", chooseEpi(1), "target");
				}else if (customitem.getDataString().toString().equals("动物")) {
					customList.get(1).setSpChooseEnable(true);
					customList.get(1).addDataAndKey("疫诊对象", chooseEpi(-1), "target");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Returns spinner options with the prompt as the last entry; 0 lists the term types, 1 the
	 * plant targets, -1 the animal targets, and any other value gives null.
	 */
	private String[] chooseEpi(int choose) {
		String[] ss=null;
		switch (choose) {
		case 0:
			// One slot per term plus one for the prompt: three terms give four entries, with the
			// prompt at index 3.
			ss= new String[termList.size()+1];
			for (int i = 0; i < termList.size(); i++) {
				ss[i]=termList.get(i).getType();
			}
			ss[ss.length-1]="请选择疫诊品种";
			break;
		case -1:
			ss=new String[]{"牛","羊","猪","水产","家禽","其他","请选择疫诊对象"};
			break;
		case 1:
			ss=new String[]{"果类","蔬菜","粮食","经济作物","饲料作物","其他","请选择疫诊对象"};
			break;
		}
		return ss;
	}

	private void initHospitalChoose() {
		String[] data={"医院级别","申请人","联系方式","就诊人","关系","就诊时间","就诊科室"};
		// Kinds 0, 2, 6, 1, 1, 3, 0, so choose is called with indices 0 and 6 and receives the
		// hospital levels and the department list.
		int[] dataInt={0,2,6,1,1,3,0};
		String[] dataContent={"serviceType","userRealName","applPhone","applName","applRelation","applTime","applDep"};
		String[] hint={"","","请输入联系方式(手机，固话)","请输入就诊人","请输入您与就诊人关系","请选择就诊时间",""};
		for (int i = 0; i < data.length; i++) {
			LinearLayoutCustomItem customItem = new LinearLayoutCustomItem(this, dataInt[i]);
			if (dataInt[i]==1) {
				customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
			}else if (dataInt[i]==0) {
				customItem.addDataAndKey(data[i], choose(i), dataContent[i]);
			} else if (dataInt[i]==2) {
				// The applicant row uses the two-argument addDataAndKey, with no request key
				// passed.
				customItem.addDataAndKey(data[i], userReal);
			}else if (dataInt[i]==3) {
				customItem.addLockAndKey(data[i], hint[i], dataContent[i]);
			}else if (dataInt[i]==6) {
				customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
			}
			customList.add(customItem);
			llAddItem.addView(customItem);
		}
		llShowManyEdit.setVisibility(View.VISIBLE);
		initEdit();
		tvTitle.setText("病情描述");
		customList.get(0).setDataListen(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
				if (!checkUserLevel()) {
					//用户等级不符合
					String personUser = CommonUtils.readStringFromCache("userLevel");
					ToastUtils.showToast(CustomerDetailActivity.this, "您的当前等级为:"+personUser+",暂时不能申请该服务");
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * The argument is the row's index in the form, so only rows 0 and 6 get a list; any other
	 * index returns null.
	 */
	private String[] choose(int index) {
		String[] ss=null;
		switch (index) {
		case 0:
			// The term types come first, and the prompt takes the last slot, just as in chooseEpi.
			ss= new String[termList.size()+1];
			for (int i = 0; i < termList.size(); i++) {
				ss[i]=termList.get(i).getType();
			}
			ss[ss.length-1]="请选择医院";
			break;
		case 6:
			ss=new String[]{"外科","内科","五官科","妇科","儿科","其他","请选择科室"};
			break;
		}
		return ss;
	}

	private void initInsuranceChoose() {
		String[] data={"投保险种","保险公司","申请人","联系方式","受保人","关系"};
		int[] dataInt={0,0,2,6,1,1};
		String[] dataContent={"insuranceType","company","userRealName","applPhone","applName","applRelation"};
		String[] hint={"","","","请输入联系方式(手机，固话)","请输入受保人","请输入您与受保人关系"};
		String[] spChoose={"保障保险","健康保险","意外保险","养老保险","少儿保险","女性保险","分红保险","家庭财产保险","其他","请选择险种"}; 
		// Requires the "company" extra; it is split on commas, so "A,B" gives two companies.
		String[] listCompany = getIntent().getStringExtra("company").split("[,]");
		for (int i = 0; i < data.length; i++) {
			LinearLayoutCustomItem customItem = new LinearLayoutCustomItem(this, dataInt[i]);
			if (dataInt[i]==1) {
				customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
			}else if (dataInt[i]==0) {
				if (i==0) {
					customItem.addDataAndKey(data[i], spChoose, dataContent[i]);
				}
				if (i==1) {
					int dataLength=listCompany.length;
					// Two extra slots follow the companies: with two companies the proxy choice
					// sits at index 2 and the prompt at index 3.
					String[] listCompanyCopy=new String[dataLength+2];
					for (int j = 0; j < dataLength; j++) {
						listCompanyCopy[j]=listCompany[j];
					}
					listCompanyCopy[dataLength]="委托银行代理选择";
					listCompanyCopy[dataLength+1]="请选择保险公司";
					customItem.addDataAndKey(data[i], listCompanyCopy, dataContent[i]);
				}
			} else if (dataInt[i]==2) {
				customItem.addLockAndKey(data[i], userReal, dataContent[i]);
			}else if (dataInt[i]==6) {
				customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
			}
			customList.add(customItem);
			llAddItem.addView(customItem);
		}
		// The description box is hidden, so onClick sends no conditionDesc for this form.
		llShowManyEdit.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		// Runs only for the submit button, and only when MainApplication.checkLoginAndNameLoan()
		// returns true.
		if (v.getId()==R.id.btn_up&&MainApplication.checkLoginAndNameLoan()) {
			// 请求参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("productId", id);
			// The description box is shown only for hospital and epi, and there
			// it must not be empty.
			if (llShowManyEdit.getVisibility()==View.VISIBLE) {
				if (edtContent.getText().toString().length()!=0) {
					params.put("conditionDesc", edtContent.getText().toString());
				}else {
					ToastUtils.showToast(this, "请简述信息");
					return;
				}
			}
			// The first row whose getString returns null stops the submit and shows that row's
			// hint; the others are merged in row order, so a later duplicate key overwrites an
			// earlier one.
			for (int i = 0; i < customList.size(); i++) {
				Map<String, String> paramsAdd = customList.get(i).getString();
				if (paramsAdd==null) {
					ToastUtils.showToast(this, customList.get(i).getHint());
					return;
				}else {
					params.putAll(paramsAdd);
				}
			}
			if (linearLayoutCustomItem!=null) {
				params.putAll(linearLayoutCustomItem.getString());
			}
			// Removes every dash, so a dash-separated date is sent as its digits alone.
			String data = params.get("applTime");
			if (data!=null&&data.length()!=0) {
				params.put("applTime", data.replaceAll("-", ""));
			}
			// The level check runs after the form is assembled, so an incomplete form reports its
			// missing field before any level message.
			if (!checkUserLevel()) {
				//用户等级不符合
				String personUser = CommonUtils.readStringFromCache("userLevel");
				ToastUtils.showToast(this, "您的当前等级为:"+personUser+",暂时不能申请该服务");
				return;
			}
			String dataCompany = params.get("company");
			if (dataCompany!=null&&dataCompany.equals("委托银行代理选择")) {
				//委托银行代理选择时不提交保险公司
				params.remove("company");
			}
			String dataImg = params.get("imgFile");
			if (dataImg!=null) {//如果有文件（助学金）
				if (uri==null) {
					ToastUtils.showToast(this, "单击上传录取通知书");
					return;
				}
				// The image goes as a multipart file part named imgFile, so the plain imgFile
				// parameter is removed; FileUtils.getPath resolves the uri to a file path first.
				loading.show();
				ArrayList<String> imgdata = new ArrayList<String>();
				params.remove("imgFile");
				imgdata.add(FileUtils.getPath(this, uri));//获取真实路径
				FileWrapper fFileWrapper = new FileWrapper("imgFile", readFiles(imgdata));
				List<FileWrapper> list= new ArrayList<FileWrapper>();
				list.add(fFileWrapper);
				ExtendListener extListener = handleSendCustomerResponse();
				MultipartRequest request = new MultipartRequest(urlUp, RequestManager.getDefaultErrorHandler(this, extListener),
						RequestManager.getJsonResponseHandler(extListener, ALERT_TYPE.TOAST), list, params, true);
				RequestManager.addRequest(request, TAG);
				// Returning here keeps the grant form from also being sent as a plain POST.
				return;
			}
			if (type.equals("3")) {
				//如果是填表时设置申请人(只有epi)
				params.put("applName", userReal);
			}
			loading.show();
			ExtendListener extListener = handleSendCustomerResponse();
				RequestManager.addRequest(new DataRequest(Method.POST, urlUp, params,
						RequestManager.getJsonResponseHandler(extListener, ALERT_TYPE.TOAST),
						RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
				
		}
	}

	private ExtendListener handleSendCustomerResponse() {
		return new ExtendListener() {
			
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LOGD(TAG, "Skip update adapter data!");
					loading.cancel();
				} else {
					if (jObj.optBoolean("success", false)) {
						// Type 2 shows one DialogUtils dialog and every other type shows the
						// second, both only after a successful response.
						if(type.equals("2"))
							DialogUtils.showDialog(CustomerDetailActivity.this,5);
						else
							DialogUtils.showDialog(CustomerDetailActivity.this,6);
					} else {
						CommonUtils.showAlert(ALERT_TYPE.TOAST, R.string.data_error);
					}
					loading.cancel();
				}
				return true;
			}
			
			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				loading.cancel();
				return false;
			}
			
			@Override
			public boolean onError(VolleyError error) {
				loading.cancel();
				return false;
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MainApplication.currActivity = this;
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled alike; only whether the result carries a URI decides the
		// path.
		if (resultCode == RESULT_OK) {
			uri = data.getData();
			// A gallery result carries a URI; a camera result started without an output file
			// returns only a bitmap in the "data" extra, which is saved to MediaStore and its
			// returned URI string parsed.
			if (uri == null) {
				Bitmap bitmap = (Bitmap)data.getExtras().get("data");
				uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
				// The bitmap is recycled once MediaStore has a copy, since only the saved URI is
				// used afterwards.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			// Relabels the last row, which is the picture row only in the grant form.
			customList.get(customList.size()-1).addPicKey("附件", "已上传录取通知书", "imgFile");
		} else {
			// On cancel or failure the toast appears and the earlier uri, if any, is kept.
			ToastUtils.showShortToast("请重新选择图片");
		}
	}
	
	/**
	 * 读取文件
	 * 
	 * @param fPaths
	 * @return
	 */
	private List<File> readFiles(List<String> fPaths) {
		// Wraps each path in a File in the same order, without checking that it exists.
		List<File> files = new ArrayList<File>();

		for (String path : fPaths) {
			File newFile = new File(path);
			files.add(newFile);
		}
		return files;
	}
	
	/**
	 * 获取from URI的图片path
	 * 
	 * @param uri 图片源uri
	 * @return 返回图片的本地地址
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };

		// managedQuery ties the cursor to this activity; the code assumes at least one row with a
		// DATA column.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();

		return cursor.getString(column_index);
	}
	/**
	 * 检查等级 true为符合要求
	 */
	private boolean checkUserLevel() {
		String dataFrist=null;
		// Row 0 is the category spinner; a null map means nothing is selected yet, and that counts
		// as allowed.
		Map<String, String> param = customList.get(0).getString();
		if (param==null) {
			return true;
		}
		// The value of the last map entry is kept, which for a one-entry map is the chosen
		// category.
		for (Map.Entry<String, String> entry : param.entrySet()) {
			dataFrist=entry.getValue().toString();
		}
		String personUserId = CommonUtils.readStringFromCache("userLevelId");
		for (int i = 0; i < jArrayTerm.length(); i++) {
			if (jArrayTerm.length()==1) {
				// With a single term its levelId list is checked whatever category was chosen;
				// quotes are stripped first, so "'1','3'" becomes 1 and 3, and a cached id of 3
				// passes.
				String[] datasCheck = jArrayTerm.optJSONObject(0).optString("levelId").replace("\"", "").replace("'","").split(",");
				for (int j = 0; j < datasCheck.length; j++) {
					if (datasCheck[j].equals(personUserId)) {
						return true;
					}
				}
				continue;
			}
			// With several terms only the term whose type equals the chosen category is checked.
			if (dataFrist.equals(jArrayTerm.optJSONObject(i).optString("type"))) {
				String[] datasCheck = jArrayTerm.optJSONObject(i).optString("levelId").replace("\"", "").replace("'","").split(",");
				for (int j = 0; j < datasCheck.length; j++) {
					if (datasCheck[j].equals(personUserId)) {
						return true;
					}
				}
			}
		}
		// Reached when no level id matched the cached userLevelId, so the caller shows the current
		// level and refuses.
		return false;
	}
}
