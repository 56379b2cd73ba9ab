/*
 * Lets the user return an address either from cached location data or entered by hand. setData
 * joins the cached province, city and county names; when all are blank, the local option is hidden
 * and the new-address option checked. The new area and its region code come from a
 * CitySelectDialog. The detail line is typed in. saveInfo returns location, address and code
 * extras with result code 3 and finishes.
 */
package com.sybero.bsd.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.view.CitySelectDialog;

public class MyAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private RadioButton loacAddress, newAddress;// 本机地址/添加新地址
	private TextView localAddressArea, localAddressDetail;// 本机地址,地址详情
	private TextView newAddressArea;// 添加新地址
	/** 添加地址布局 **/
	private LinearLayout newAddressLine;
	private EditText newAddressDetail;// 地址详情
	/** 保存 **/
	private TextView saveBtn;

	private CitySelectDialog citySelectDialog;
	private Dialog mDialog;// 城市选择

	/**
	 * These three start as "" and are what saveInfo returns; codeData may already hold a code
	 * picked in the city dialog.
	 */
	private String addressData = "";
	private String codeData = "";
	private String addressDetailData = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		setupActionBar();
		// intiView must run before setData, which calls setChecked and so relies on the listeners
		// registered there to show or hide the new-address section.
		intiView();
		setData();
	}

	/** 设置获取到得数据 */
	private void setData() {
		String loacAdressData = "";
		// Names are concatenated with no separator; for example a cached province "P", city "C"
		// and blank county give "PC".
		if (CommonUtils.isNotBlank(CommonUtils.readStringFromCache("locProvName"))) {
			loacAdressData = CommonUtils.readStringFromCache("locProvName");
		}
		if (CommonUtils.isNotBlank(CommonUtils
				.readStringFromCache("locCityName"))) {
			loacAdressData = loacAdressData
					+ CommonUtils.readStringFromCache("locCityName");
		}
		if (CommonUtils.isNotBlank(CommonUtils
				.readStringFromCache("locCountryName"))) {
			loacAdressData = loacAdressData
					+ CommonUtils.readStringFromCache("locCountryName");
		}
		// A non-empty local address is checked, which hides the new-address section through its
		// listener, and its detail comes from "locAdd"; otherwise only the new-address option
		// stays visible.
		if (loacAdressData.length() > 0) {
			loacAddress.setChecked(true);
			localAddressArea.setText(loacAdressData);
			localAddressDetail.setText(CommonUtils
					.readStringFromCache("locAdd"));
		} else {
			newAddress.setChecked(true);
			loacAddress.setVisibility(View.GONE);
			localAddressArea.setVisibility(View.GONE);
			localAddressDetail.setVisibility(View.GONE);
		}
	}

	private void intiView() {
		loacAddress = (RadioButton) findViewById(R.id.loac_address);
		newAddress = (RadioButton) findViewById(R.id.new_address);
		newAddress
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Both listeners act only when their button becomes checked; the
						// unchecking of the other button triggers nothing.
						if (isChecked) {
							newAddressLine.setVisibility(View.VISIBLE);
						}
					}
				});
		loacAddress
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							newAddressLine.setVisibility(View.GONE);
						}
					}
				});
		localAddressArea = (TextView) findViewById(R.id.area_address);
		localAddressDetail = (TextView) findViewById(R.id.delete_address);
		newAddressArea = (TextView) findViewById(R.id.new_area);
		newAddressDetail = (EditText) findViewById(R.id.new_detail_address);
		newAddressLine = (LinearLayout) findViewById(R.id.new_address_line);
		saveBtn = (TextView) findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(this);
		newAddressArea.setOnClickListener(this);
	}

	private void setupActionBar() {
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle("地址选择");
		mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		MainApplication.currActivity = this;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:// 保存
				saveInfo();
				break;
			case R.id.new_area:// 点击城市选择
				// The city dialog opens only while the new-address option is checked.
				if (newAddress.isChecked())
					showCityDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * The local option takes its code from cached "locCountry", falling back to "locCity" when
	 * blank. The new option keeps whatever code the dialog last set, or "" if none was picked.
	 * With neither checked, all three extras stay "".
	 */
	private void saveInfo() {
		if (loacAddress.isChecked()) {
			addressData = localAddressArea.getText().toString().trim();
			codeData = CommonUtils.readStringFromCache("locCountry");
			if (CommonUtils.isBlank(codeData)) {
				codeData = CommonUtils.readStringFromCache("locCity");
			}
			addressDetailData = CommonUtils.readStringFromCache("locAdd");
		}
		if (newAddress.isChecked()) {
			addressData = newAddressArea.getText().toString().trim();
			addressDetailData = newAddressDetail.getText().toString().trim();
		}
		Intent intent = new Intent();
		intent.putExtra("location", addressData);
		intent.putExtra("address", addressDetailData);
		intent.putExtra("code", codeData);
		setResult(3, intent);
		finish();
	}

	/** 地区选择 */
	private void showCityDialog() {

		// The dialog is built once and reused on later taps; citySelectDialog is found inside its
		// content view.
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.SelectDialogStyle);
			mDialog.setContentView(R.layout.add_selectcity_dialog);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 50, 10, 0);

			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);

			citySelectDialog = (CitySelectDialog) mDialog
					.findViewById(R.id.cityselect_linerlayout);
		}

		// The selection listener is replaced on every show, so only the latest one is active.
		citySelectDialog
				.setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {
					@Override
					public void onclick(String province, String city,
										String county, String code) {
						// An all-blank pick just closes the dialog, keeping the previous area text
						// and code. Otherwise the area shows province, city and county separated
						// by two tabs each, and the code is stored for saveInfo.
						if (CommonUtils.isBlank(province)
								&& CommonUtils.isBlank(city)
								&& CommonUtils.isBlank(county)
								&& CommonUtils.isBlank(code)) {
							mDialog.dismiss();
						} else {
							newAddressArea.setText(province + "\t\t" + city
									+ "\t\t" + county);
							codeData = code;
							mDialog.dismiss();
						}
					}
				});

		if (mDialog != null) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(true);
		}
	}
}
