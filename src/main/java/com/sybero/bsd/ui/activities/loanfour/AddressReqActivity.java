/*
 * Lets the user choose the address returned to the caller. It is either the registered address
 * cached in the "cache" SharedPreferences, or a new one built from a province, city and county
 * dialog plus a typed detail line. onCreate binds the views, wires the clicks, sets up the
 * toolbar, and then preselects an option from the intent's "location" and "address" extras.
 * onClick keeps the two radio buttons exclusive, and the save button runs close, which checks the
 * choice and returns it with result code 4. The dialog callback and close share the proName,
 * cityName, countryName and addressCode fields.
 */
package com.sybero.bsd.ui.activities.loanfour;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;
import com.sybero.bsd.widget.view.CitySelectDialog;

public class AddressReqActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton rb_using;
    private TextView tv_using_address;
    private RadioButton rb_new;
    private TextView btn_save;
    private TextView accessmoney_address;
    private TextView accessmoney_detailaddress;
    private String usingAddress;
    private String usingLocal;
    private String address;
    private String local;
    private CitySelectDialog citySelectDialog;
    private Dialog mDialog;
    private String addressCode = "";
    private String proName = "";
    private String cityName = "";
    private String countryName = "";
    private ActionTitleLayout actionTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_choose);

        // initView must come first, because addEvent and initValue use the view fields it fills.
        initView();
        addEvent();
        setupActionBar();

        initValue();

    }

    @Override
    protected void onResume() {
        // Each return to the foreground records this screen in MainApplication.currActivity before
        // super.onResume runs.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initValue() {
        SharedPreferences pref = MainApplication.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        usingAddress = pref.getString("regAdd", "");
        // Names are joined with two tabs, the same separator the dialog callback uses, so a
        // location from either path compares equal below; for example, A, B and C give
        // "A\t\tB\t\tC".
        usingLocal = pref.getString("regProvName", "") + "\t\t" + pref.getString("regCityName", "") + "\t\t" + pref.getString("regCountryName", "");

        // Only the detail address decides whether a registered address exists, since usingLocal
        // always holds at least the four tabs and is never empty.
        if (usingAddress.length() == 0) {
            tv_using_address.setVisibility(View.GONE);
            rb_using.setVisibility(View.GONE);
            findViewById(R.id.line1).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            tv_using_address.setText(usingLocal + "\n" + usingAddress);
        }
        local = getIntent().getStringExtra("location");
        address = getIntent().getStringExtra("address");
        // When the caller passes back exactly the cached address, the registered option is
        // preselected; a null location never matches because equals(null) is false.
        if (usingLocal.equals(local) && usingAddress.equals(address)) {
            rb_using.setChecked(true);
        } else {
            // Otherwise a non-blank location is shown as a new address, and a blank one leaves
            // both buttons unchecked.
            if (CommonUtils.isNotBlank(local)) {

                accessmoney_address.setText(local);
                rb_new.setChecked(true);
                accessmoney_detailaddress.setText(address);

            }
        }

    }

    private void addEvent() {
        rb_using.setOnClickListener(this);
        rb_new.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        accessmoney_address.setOnClickListener(this);
    }

    private void initView() {
        rb_using = (RadioButton) findViewById(R.id.rb_using);
        tv_using_address = (TextView) findViewById(R.id.tv_using_address);
        rb_new = (RadioButton) findViewById(R.id.rb_new);
        btn_save = (TextView) findViewById(R.id.btn_save);
        accessmoney_address = (TextView) findViewById(R.id.accessmoney_address);
        accessmoney_detailaddress = (TextView) findViewById(R.id.accessmoney_detailaddress);
    }

    /**
     * 弹出的省市区联动dialog
     *
     */
    private void showCityDialog() {
        // The dialog and its CitySelectDialog view are built on the first tap and reused on later
        // taps.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog.findViewById(R.id.cityselect_linerlayout);
        }


        // The callback is set again on every call, so only the latest listener is active.
        citySelectDialog.setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {
            @Override
            public void onclick(String province, String city, String county, String code) {

                // When all four values are blank, the dialog just closes and the earlier selection
                // and fields stay as they were.
                if (CommonUtils.isBlank(province) && CommonUtils.isBlank(city) && CommonUtils.isBlank(county) && CommonUtils.isBlank(code)) {

                    mDialog.dismiss();

                } else {

                    // Uses the same two-tab separator as usingLocal, so the shown text matches the
                    // cached format.
                    accessmoney_address.setText(province + "\t\t" + city + "\t\t" + county);

                    proName = province;
                    cityName = city;
                    countryName = county;
                    addressCode = code;
                    mDialog.dismiss();

                }

            }
        });

        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);

        }
    }

    /**
     * 配置ActionBar
     */
    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);

        // A type of "1" gets the address-choice title; any other value, including none, uses the
        // access_money_in string.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            getSupportActionBar().setTitle("地址选择");
        } else {
            getSupportActionBar().setTitle(getResources().getText(R.string.access_money_in).toString());
        }
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        //表示返回键的点击事件
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the toolbar finishes without setResult, so the caller gets
                // RESULT_CANCELED and no address.
                AddressReqActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_using:
                // These cases only uncheck the other button, because a tapped RadioButton checks
                // itself.
                rb_new.setChecked(false);
                break;
            case R.id.rb_new:
                rb_using.setChecked(false);
                break;
            case R.id.accessmoney_address:
                showCityDialog();
                break;
            case R.id.btn_save:
                close();
                break;
        }
    }

    private void close() {
        Intent intent = new Intent();

        String sendLocal;
        String sendAddress;

        if (rb_using.isChecked()) {
            //当默认地址时，需要传送默认地址的行政code
            sendLocal = usingLocal;
            sendAddress = usingAddress;
            // For the registered address, region codes come from the cache and the cached names
            // replace any names picked in the dialog.
            intent.putExtra("regProv", CommonUtils.readStringFromCache("regProv"));
            intent.putExtra("regCity", CommonUtils.readStringFromCache("regCity"));
            intent.putExtra("regCountry", CommonUtils.readStringFromCache("regCountry"));

            proName = CommonUtils.readStringFromCache("regProvName");
            cityName = CommonUtils.readStringFromCache("regCityName");
            countryName = CommonUtils.readStringFromCache("regCountryName");

        } else if (rb_new.isChecked()) {
            // A new address needs both a region, from the dialog or the intent, and a detail line;
            // if either is blank a toast appears and the screen stays open.
            sendLocal = accessmoney_address.getText().toString();
            sendAddress = accessmoney_detailaddress.getText().toString();

            if (CommonUtils.isBlank(sendLocal)) {
                ToastUtils.showToast(this, "请选择地区");
                return;
            }
            if (CommonUtils.isBlank(sendAddress)) {
                ToastUtils.showToast(this, "请选择正确的地址");
                return;
            }

        } else {
            // Reached when neither button is checked, for example when there is no cached address
            // and the intent passed no location.
            ToastUtils.showToast(this, "请选择地址");
            return;
        }

        // 添加打开界面传递的参数
        intent.putExtra("regProvName", proName);
        intent.putExtra("regCityName", cityName);
        intent.putExtra("regCountryName", countryName);
        intent.putExtra("location", sendLocal);
        intent.putExtra("address", sendAddress);
        // addressCode is set only in the dialog callback, so it stays an empty string unless a
        // region was picked on this screen, even when the registered address is returned.
        intent.putExtra("code", addressCode);

        // Every saved address is returned with result code 4, and finish() then delivers it to the
        // caller.
        setResult(4, intent);
        finish();

    }

}
