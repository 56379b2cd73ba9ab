/*
 * Lets the user choose either the cached current-location address or a newly picked region with a
 * typed detail address, and hands the choice back to the caller as result code 3. onCreate binds
 * the views, wires the clicks and sets the title from the "type" extra. initValue then reads the
 * location cache and preselects a radio button from the incoming "location" and "address" extras.
 * Tapping the region field opens a CitySelectDialog whose callback stores province, city, county
 * and code in fields that close() later copies into the result intent.
 */
package com.sybero.bsd.ui.activities;

import android.app.Dialog;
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
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;
import com.sybero.bsd.widget.view.CitySelectDialog;

public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton rb_using;
    private RadioButton rb_new;
    /**
     * Region code from the last dialog pick. It stays empty until the dialog reports a selection,
     * and close() sends it whichever radio button is checked.
     */
    private String addressCode = "";
    private TextView btn_save;
    private String local;
    private String address;
    private TextView accessmoney_address;
    private TextView accessmoney_detailaddress;
    private CitySelectDialog citySelectDialog;
    private Dialog mDialog;
    private ActionTitleLayout actionTitleLayout;

    private String proName = "";
    private String cityName = "";
    private String countryName = "";

    /**
     * Cached current-location values. usingLocal uses the same two-tab layout as the dialog's
     * region text, so initValue can compare the two with equals.
     */
    private String usingAddress;
    private String usingLocal;

    private TextView tv_using_address;

    /**
     * initView must run before addEvent and initValue, because both use the view fields it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_choose);
        initView();
        addEvent();
        setupActionBar();
        initValue();
    }

    @Override
    protected void onResume() {
        // Records this screen as the application's current activity before the base resume logic
        // runs.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initValue() {

        SharedPreferences pref = MainApplication.getContext().getSharedPreferences("cache",
                0);

        usingAddress = pref.getString("locAdd", "");
        // Province, city and county names joined by two tab characters each. For example, "P", "C"
        // and "D" give "P", two tabs, "C", two tabs, "D". Empty cache entries still leave the tabs
        // in place.
        usingLocal = pref.getString("locProvName", "") + "\t\t" + pref.getString(
                "locCityName", "") + "\t\t" + pref.getString("locCountryName", "");

        // With no cached detail address, the current-location option, its text and both divider
        // lines are hidden, so only the new-address option remains.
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

        // The extras match the cache only when the caller passes back strings built in exactly
        // this format, such as an earlier current-location result, and then that option is
        // preselected. Otherwise a non-blank location is shown as a new address with its detail
        // text.
        if (usingLocal.equals(local) && usingAddress.equals(address)) {
            rb_using.setChecked(true);
        } else {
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
        btn_save = (TextView) this.findViewById(R.id.btn_save);
        accessmoney_address = (TextView) this.findViewById(R.id.accessmoney_address);
        accessmoney_detailaddress = (TextView) this.findViewById(R.id.accessmoney_detailaddress);
    }


    private void showCityDialog() {

        // The dialog and its CitySelectDialog view are built once and reused on later taps.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            params.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog.findViewById(R.id.cityselect_linerlayout);
        }


        // The listener is replaced on every show; it writes the chosen names and code into the
        // fields that close() reads.
        citySelectDialog.setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {
            @Override
            public void onclick(String province, String city, String county, String code) {
                // All four values blank counts as a cancel: the dialog closes and the previous
                // selection and region text are kept.
                if (CommonUtils.isBlank(province) && CommonUtils.isBlank(city) && CommonUtils.isBlank(county) && CommonUtils.isBlank(code)) {
                    mDialog.dismiss();
                } else {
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

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) (findViewById(R.id.toolbar));
        setSupportActionBar(mActionBarToolbar);
        String type = getIntent().getStringExtra("type");
        // A "type" extra of "1" uses the inline address-selection title. Any other value,
        // including a missing extra, uses the string resource.
        if ("1".equals(type)) {
            getSupportActionBar().setTitle("地址选择");
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.access_money_in));
        }
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each radio tap clears the other button, so close() sees at most one option checked.
            case R.id.rb_using:
                rb_new.setChecked(false);
                break;
            case R.id.rb_new:
                rb_using.setChecked(false);
                break;
            case R.id.accessmoney_address:
                this.showCityDialog();
                break;
            case R.id.btn_save:
                close();
                break;
            default:
                break;
        }
    }

    private void close() {
        Intent intent = new Intent();
        String sendLocal;
        String sendAddress;
        // For the current location, the result carries the cached text plus province, city and
        // county values read through CommonUtils. These overwrite any names picked in the dialog.
        if (rb_using.isChecked()) {
            sendLocal = usingLocal;
            sendAddress = usingAddress;
            //若选择的是当前定位，传下定位中的省市区
            intent.putExtra("locProv", CommonUtils.readStringFromCache("locProv"));
            intent.putExtra("locCity", CommonUtils.readStringFromCache("locCity"));
            intent.putExtra("locCountry", CommonUtils.readStringFromCache("locCountry"));
            proName = CommonUtils.readStringFromCache("locProvName");
            cityName = CommonUtils.readStringFromCache("locCityName");
            countryName = CommonUtils.readStringFromCache("locCountryName");
        } else if (rb_new.isChecked()) {
            // For a new address, the names sent below come from the last dialog pick. If the
            // region text was only prefilled from the intent, they stay empty strings.
            sendLocal = accessmoney_address.getText().toString();
            sendAddress = accessmoney_detailaddress.getText().toString();
            // A missing region or detail address shows a toast and returns without setting a
            // result, so the screen stays open.
            if (CommonUtils.isBlank(sendLocal)) {
                ToastUtils.showToast(this, "请选择地区");
                return;
            }
            if (CommonUtils.isBlank(sendAddress)) {
                ToastUtils.showToast(this, "请选择正确的地址");
                return;
            }
        } else {
            // Neither option is checked, so the user is prompted and no result is set.
            ToastUtils.showToast(this, "请选择地址");
            return;
        }

        intent.putExtra("locProvName", proName);
        intent.putExtra("locCityName", cityName);
        intent.putExtra("locCountryName", countryName);
        intent.putExtra("location", sendLocal);
        intent.putExtra("address", sendAddress);
        intent.putExtra("code", addressCode);
        // Result code 3 with the names, display text, detail address and region code. The caller
        // reads these back by the extra keys above.
        this.setResult(3, intent);
        this.finish();
    }

}
