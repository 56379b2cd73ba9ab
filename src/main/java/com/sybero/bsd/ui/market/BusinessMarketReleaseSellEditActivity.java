/*
 * Shows one sell listing, received as a JSON string extra, with an image banner and text fields,
 * and lets the owner act on it. The buttons shown depend on the listing's status. Each action asks
 * for confirmation and then posts to the server: outSell and delete send status 4 or 5 to the
 * product update URL, and doDeal posts an order to a separate URL. On success outSell and delete
 * set result 11 and finish, which the list activity uses to refresh. The update URL is built in
 * onResume, before any button can be used.
 */
package com.sybero.bsd.ui.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.model.BannerEntities;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketReleaseSellEditActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = LogUtils.makeLogTag(BusinessMarketReleaseSellEditActivity.class);
	/**
	 * Request code for the edit form opened from edit_center.
	 */
	private static int UPDATE=10;
	/**
	 * Result code returned on success; the list activity refreshes its fragments when it sees 11
	 * for its own request.
	 */
	private static int UPDATEMARKET=11;
	private ImageCycleViewListener mAdCycleViewListener;
	private HomeLinelayout homeLinelayout;
	private TextView leftBtn;
	private TextView midBtn;
	private TextView title;
	private TextView place;
	private TextView type;
	private TextView des;
	private TextView unit;
	private TextView count;
	private TextView editText;
	private TextView rightBtn;
	/**
	 * Banner entries built by initData from imageUrls.
	 */
	private ArrayList<BannerEntities> infoList = new ArrayList<BannerEntities>();
	private JSONObject content;
	private JSONObject contentPlace;
	private String url;
	/**
	 * Starts empty, so initData adds its placeholder entry when the listing has no img value.
	 */
	private String[] imageUrls = new String[0];
	private ImageView back;
	private TextView textView;
	private ActionTitleLayout actionTitleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_editw);
		try {
			content=new JSONObject(getIntent().getStringExtra("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// initView must run first because initRes writes into the views it looks up.
		initView();
		initRes();
	}


	
	private void initRes() {
		// The title is replaced only when the listing has a non-empty one; otherwise the layout
		// text is left as it is.
		if(!"".equals(content.optString("title")))
		title.setText(content.optString("title"));
		try {
			// A missing or non-object madePlace is printed and leaves contentPlace null, which the
			// place line below treats as unknown.
			contentPlace=	content.getJSONObject("madePlace");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// img holds comma-separated URLs, e.g. a.jpg,b.jpg becomes two banner images; an empty
		// value still calls initData, which then adds a placeholder.
		String imgPath=content.optString("img");
		if (imgPath.length()>0){
			String[]myTable=imgPath.split(",");
			imageUrls=myTable;
			if (imageUrls.length>0){
				initData();
			}
		}else{
			initData();
		}

		if(!"".equals(content.optString("descri")))
		des.setText(content.optString("descri"));
		// Province and city are joined by a bar only when both are present, e.g. A and B give A|B;
		// otherwise fallback text is shown.
		if(contentPlace!=null&&!"".equals(contentPlace.optString("province"))&&!"".equals(contentPlace.optString("city")))
			place.setText(contentPlace.optString("province")+"|"+contentPlace.optString("city"));
		else
			place.setText("未知");
		type.setText(content.optString("productTypeName"));
		// Price per unit is shown only when both values are present, e.g. price 12 and unit kg
		// give 12, the currency text, then /kg; otherwise a single space is shown.
		if(!"".equals(content.optString("price"))&&!"".equals(content.optString("unit")))
		unit.setText(content.optString("price")+"元/"+content.optString("unit"));
		else
			unit.setText(" ");
		// Amount and unit are appended directly after the label, e.g. amount 5 and unit kg show
		// 5kg.
		count.setText("销量:"+content.optString("amount")+content.optString("unit"));
		// Status chooses the visible buttons: 3 and 4 hide leftBtn; 1 hides leftBtn, rightBtn,
		// editText and the divider; 2 shows all three. Other values keep the layout defaults, and
		// midBtn is not changed here.
		if("3".equals(content.optString("status"))||"4".equals(content.optString("status"))){
			leftBtn.setVisibility(View.GONE);
		}
		if("1".equals(content.optString("status"))){
			leftBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}
		if("2".equals(content.optString("status"))){
			leftBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
		// Banner callback: images load through Universal Image Loader, and clicks are ignored.
		mAdCycleViewListener = new ImageCycleViewListener() {

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				ImageLoader.getInstance().displayImage(imageURL, imageView);// 此处使用第三方图片加载库
			}

			@Override
			public void onImageClick(BannerEntities info, int position,
								 View imageView) {

			}

		};
		leftBtn=(TextView)this.findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		rightBtn=(TextView)this.findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		editText=(TextView)findViewById(R.id.edit_center);
		editText.setOnClickListener(this);
		back.setOnClickListener(this);
		des=(TextView)this.findViewById(R.id.desc);
		// Lets a long description scroll inside its TextView.
		des.setMovementMethod(ScrollingMovementMethod.getInstance()) ;
		midBtn=(TextView)this.findViewById(R.id.mid_btn);
		midBtn.setOnClickListener(this);
		title=(TextView)this.findViewById(R.id.title);
		place=(TextView)this.findViewById(R.id.place);
		type=(TextView)this.findViewById(R.id.type);
		unit=(TextView)this.findViewById(R.id.unit);
		count=(TextView)this.findViewById(R.id.count);

	}

	/**
	 * Turns each URL into a banner entry whose content is its index as text, e.g. 0 and 1 for two
	 * URLs. When there are none, one placeholder entry is added, so the list handed to the banner
	 * is not empty.
	 */
	private void initData() {
		for (int i = 0; i < imageUrls.length; i++) {
			BannerEntities info = new BannerEntities();
			info.setUrl(imageUrls[i]);
			info.setContent(i+"");
			infoList.add(info);
		}
		if (imageUrls.length==0){
			BannerEntities info = new BannerEntities();
			info.setUrl("aaa");
			info.setContent("");
			infoList.add(info);
		}
		homeLinelayout.setImageResources(infoList, mAdCycleViewListener);

	}

	@Override
    public void onResume() {
    	MainApplication.currActivity = this;
    	this.homeLinelayout.startImageCycle();
    	// url is built once here and read by outSell and delete; onResume runs before any button
    	// can be clicked, so it is set by then.
    	if (url==null){
			url=getString(R.string.base_url)+getString(R.string.url_business_marketproductupdate);
		}
		super.onResume();
    }
    @Override
    public void onPause() {
    	super.onPause();
    	this.homeLinelayout.pushImageCycle();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.homeLinelayout.pushImageCycle();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opens the full edit form with the same JSON; any return from it is handled in
		// onActivityResult.
		case R.id.edit_center:
			Intent intent=new Intent(this,MarketReleaseSellActivity.class);
			intent.putExtra("content", content.toString());
			startActivityForResult(intent, UPDATE);
			break;
		case R.id.left_btn:
			// Each of these three buttons asks first: the negative choice only dismisses the
			// dialog, and the positive one dismisses it and then sends the request.
			DialogUtils.showMyDialogDetial("提示", "是否下架", "取消", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							outSell();
						}
					}, false);
			break;
		case R.id.mid_btn:
			DialogUtils.showMyDialogDetial("提示", "是否成交", "取消", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							doDeal();
						}
					}, false);
			break;
		case R.id.right_btn:
			DialogUtils.showMyDialogDetial("提示", "是否删除", "取消", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							delete();
						}
					}, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts an order for this product to the order URL with status 6 and orderType 1; on success
	 * it shows a toast and finishes without setting a result code.
	 */
	private void doDeal() {
		String DelUrl = getString(R.string.base_url) + getString(R.string.url_market_product_order);
		Map<String, String> params = new HashMap<String, String>();

		params.put("productId", content.optString("id"));
		params.put("status", "6");
		params.put("orderType", "1");

		RequestManager.ExtendListener extListener = handledelResponse(true);
		RequestManager.addRequest(
				new DataRequest(
						Request.Method.POST,
						DelUrl,
						params,
						RequestManager.getJsonResponseHandler(
								extListener,
								CommonUtils.ALERT_TYPE.TOAST),
						RequestManager.getDefaultErrorHandler(
								this,
								extListener), true
				),
				TAG
		);
	}
	/**
	 * Callbacks for doDeal: a null object is only logged, a false success flag shows a data error
	 * toast, and onError does nothing here.
	 */
	private RequestManager.ExtendListener handledelResponse(final boolean clear) {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else if (jObj.optBoolean("success", false)) {
					CommonUtils.showToast("成交成功");
					finish();
				} else {
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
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
	 * Sends this id, the cached userId and status 4 to the update URL; handleResponse closes the
	 * screen with result 11 on success.
	 */
	private void outSell() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", content.optString("id"));
		params.put("userId", CommonUtils.readStringFromCache("userId"));
		params.put("status", "4");
		
		RequestManager.ExtendListener extListener = handleResponse(true);
		RequestManager.addRequest(
				new DataRequest(
						Request.Method.POST,
						url,
						params,
						RequestManager.getJsonResponseHandler(
								extListener,
								CommonUtils.ALERT_TYPE.TOAST),
						RequestManager.getDefaultErrorHandler(
								this,
								extListener), true
				),
				TAG
		);
	}
	/**
	 * Shared by outSell and delete. Success sets UPDATEMARKET and finishes; a false success flag
	 * shows a data error toast and keeps the screen open; a null object is only logged.
	 */
	private RequestManager.ExtendListener handleResponse(final boolean clear) {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else if (jObj.optBoolean("success", false)) {
					setResult(UPDATEMARKET);//刷新出售市场列表
					finish();
				} else {
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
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
	 * Same request as outSell, but with status 5.
	 */
	private void delete() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", content.optString("id"));
		params.put("userId", CommonUtils.readStringFromCache("userId"));
		params.put("status", "5");
		
		RequestManager.ExtendListener extListener = handleResponse(true);
		RequestManager.addRequest(
				new DataRequest(
						Request.Method.POST,
						url,
						params,
						RequestManager.getJsonResponseHandler(
								extListener,
								CommonUtils.ALERT_TYPE.TOAST),
						RequestManager.getDefaultErrorHandler(
								this,
								extListener), true
				),
				TAG
		);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the edit form, whatever its result code and including a cancel, sets
		// UPDATEMARKET and closes this screen so the list reloads.
		if(requestCode==UPDATE){
			setResult(UPDATEMARKET);//刷新出售市场列表
			finish();
		}
	}
}
