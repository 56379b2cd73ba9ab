/*
 * Builds a loan application form that inflates its layout, binds the input views and lets callers
 * fill them from cached identity data, a JSON person record or JSON address records, then read
 * them back. The constructor inflates the layout and runs initBaseInfo and initLoanBase, so the
 * fill methods, getBaseData and setCanEdit depend on those views being bound. Both address pickers
 * share one city dialog, and its callback stores area names and derived province, city and county
 * codes in fields that getBaseData later copies into a LoanPersonBaseBean. getBaseData checks the
 * fields in a fixed order and, at the first one that fails, shows a toast and returns null.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.utils.CheckPhoneUtils;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.IDCard;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.utils.LoanWorkAdapter;
import com.sybero.bsd.widget.model.loanModel.LoanPersonBaseBean;
import com.sybero.bsd.widget.view.CitySelectDialog;

import org.json.JSONObject;

/**
 * 基本信息
 */
public class CustomerLinearLayout extends LinearLayout {
    public final String TAG = LogUtils.makeLogTag(CustomerLinearLayout.class);
    /**
     * These constants pick the branch of getData(EditText, int) that checks the text; OTHER only
     * requires the text to be non-empty.
     */
    private static int ID_CARD = 0;
    private static int MOBLIE = 1;
    private static int PHONE = 2;
    private static int OTHER = -1;
    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 贷款信息
     */
    private TextView editGetLoanMoney;
    private TextView editGetLoanMoneyUsingPlace;
    private TextView editLoanAata;
    private TextView tvProductName;
    private Spinner spLoanBackMoney;
    /**
     * 基本信息
     */
    private EditText editName, editAge, editIdCard, editSpOther, editPhone, editAreaMoblie, editWifeName, editWifeIdCard, editWifePhone, editWifeOther, editWifePrice;
    private EditText editBornYear;
    /**
     * Spinner positions are read by index elsewhere: initOnlineData and the listeners in
     * initSpinner map data values to these positions.
     */
    private Spinner spSex, spMarriage, spHouse, spWifeWork;


    /**
     * Each label shows the chosen area as province, city and county names joined by double tabs;
     * clicking it opens the shared city dialog.
     */
    private TextView tvRegChoose, tvLocalChoose;
    /**
     * Free-text street addresses; getBaseData requires each to be non-empty.
     */
    private EditText edtRegWrite,edtLocalWrite;

    /**
     * Name and code pairs for the registered address. They start empty, are filled by
     * initFamilyAtFrist, initFamilyAgain or the city dialog callback, and are copied out by
     * getBaseData.
     */
    private String regProName = "";//户籍地
    private String regProCode = "";
    private String regCityName = "";
    private String regCityCode = "";
    private String regCountryName = "";
    private String regCountryCode = "";

    /**
     * Name and code pairs for the residence address, filled and read the same way as the
     * registered ones.
     */
    private String localProName = "";//居住地
    private String localProCode = "";
    private String localCityName = "";
    private String localCityCode = "";
    private String localCountryName = "";
    private String localCountryCode = "";
    /**
     * When non-empty, getBaseData copies it into the bean's id; null or empty leaves the id unset.
     */
    private String myPersonId;//我的编号，更新比这个需要

    private LinearLayout llWifeAdd;
    /**
     * The last entry is a placeholder prompt. initSpinnerData selects it at start, and
     * initLoanData matches incoming text against these labels by index.
     */
    private String[] repayLoans = {"等额本息还款", "等额本金还款", "按月结息到期一次性还本",
            "请选择还款方式"};

    /**
     * 选择地址的城市对话框
     */
    private Dialog mDialog;
    /**
     * Taken from the dialog's content view the first time mDialog is built; both address pickers
     * reuse it and replace its listener on each open.
     */
    private CitySelectDialog citySelectDialog;

    /**
     * The layout must be inflated before initBaseInfo and initLoanBase, because both look up child
     * views with findViewById inside it.
     */
    public CustomerLinearLayout(Context context, String myPersonId) {
        super(context);
        this.context = context;
        this.myPersonId = myPersonId;
        LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ll_customer_base_info, this);
        initBaseInfo();
        initLoanBase();
    }

    /**
     * 初始化实名认证的基础信息
     */
    public void initBaseData() {
        // Fills fields only when the cache marks the identity as certified. A cached sex of "0"
        // selects index 0 (女), and any other value selects index 1 (男); the age is computed from
        // the cached ID number by IDCard.getAge.
        if (CommonUtils.readStringFromCache("idCertified").equals("1")) {
            editName.setText(CommonUtils.readStringFromCache("userRealName"));
            if(CommonUtils.readStringFromCache("sex").equals("0")){
                spSex.setSelection(0);
            }else{
                spSex.setSelection(1);
            }
            editIdCard.setText(CommonUtils.readStringFromCache("idNo"));
            editAreaMoblie.setText(CommonUtils.readStringFromCache("telephone"));
            editPhone.setText(CommonUtils.readStringFromCache("mobile"));
            editAge.setText(IDCard.getAge(CommonUtils.readStringFromCache("idNo")));
        }
    }

    /**
     * 通过接口请求的人员信息
     *
     * @param data
     */
    public void initOnlineData(JSONObject data) {
        // optString and optInt return empty text or 0 for missing keys, so an absent field clears
        // a text view instead of throwing.
        editName.setText(data.optString("name"));
        // Gender "1" selects index 1 (男) and "0" selects index 0 (女); any other value leaves the
        // spinner on its current item.
        if(data.optString("gender").equals("1")){
            spSex.setSelection(1);
        }else if(data.optString("gender").equals("0")){
            spSex.setSelection(0);
        }
        editAge.setText(data.optString("age"));
        editIdCard.setText(data.optString("idNo"));
        try {
            // maritalStatus is read as one-based, so 3 selects index 2 (已婚无子女). A missing or zero
            // value, which optInt reads as 0, leaves the spinner unchanged.
            if (data.optInt("maritalStatus")!=0){
                int marrType=data.optInt("maritalStatus")-1;
                spMarriage.setSelection(marrType);
            }
        }catch (Exception e){}

        // This list mirrors the spHouse entries from initSpinner, so the loop index is the spinner
        // position; the text 按揭, for example, selects index 2.
        String[] strings = {"自有", "租赁", "按揭", "经营场所", "与亲属共住", "其他","请选择住房情况"};
        for (int i=0;i<strings.length;i++){
            if(strings[i].equals(data.optString("rente"))){
                spHouse.setSelection(i);
            }
        }
        // Only a non-empty description shows the other-housing field; otherwise its visibility is
        // left as it was.
        if (data.optString("renteDesc").length()>0){
            editSpOther.setVisibility(View.VISIBLE);
            editSpOther.setText(data.optString("renteDesc"));
        }
        editPhone.setText(data.optString("mobile"));
        editAreaMoblie.setText(data.optString("fixPhone"));

        editWifeName.setText(data.optString("spouseName"));
        editWifeIdCard.setText(data.optString("spouseIdNo"));
        editWifePhone.setText(data.optString("spouseTel"));
        // The spouse job text maps onto spWifeWork: 其他 selects index 1 and shows the description
        // field when a description is present, 共同经营 selects index 0, and anything else leaves the
        // selection alone.
        if (data.optString("spousePost").equals("其他")){
            spWifeWork.setSelection(1);
            if(data.optString("spousePostDesc").length()>0){
                editWifeOther.setVisibility(View.VISIBLE);
                editWifeOther.setText(data.optString("spousePostDesc"));
            }
        }else if (data.optString("spousePost").equals("共同经营")){
            spWifeWork.setSelection(0);
        }
        editWifePrice.setText(data.optString("monIncome"));
    }

    /**
     * 初始化家庭背景首页数据
     *
     * @param data
     */

    public void initFamilyAtFrist(JSONObject data) {
        // Reads the register* and live* key sets into the shared address fields. The labels are
        // written in the same double-tab format the dialog callback uses, and missing keys give
        // empty names.
        try {
            /**
             * 户籍地
             */
            regProName = data.optString("registerProvName");
            regProCode = data.optString("registerProvince");
            regCityName = data.optString("registerCityName");
            regCityCode = data.optString("registerCity");
            regCountryName = data.optString("registerCountryName");
            regCountryCode = data.optString("registerCountry");
            edtRegWrite.setText(data.optString("registerAddress"));
            tvRegChoose.setText(regProName + "\t\t" + regCityName + "\t\t" + regCountryName);
        }catch (Exception e){};
        /**
         * 居住地
         */
        try {
            localProName = data.optString("liveProvName");
            localProCode = data.optString("liveProv");
            localCityName = data.optString("liveCityName");
            localCityCode = data.optString("liveCity");
            localCountryName = data.optString("liveCountryName");
            localCountryCode = data.optString("liveCountry");
            edtLocalWrite.setText(data.optString("liveAddress"));
            tvLocalChoose.setText(localProName + "\t\t" + localCityName + "\t\t" + localCountryName);
        }catch (Exception e){};
    }

    /**
     * 初始化家庭背景再次数据
     *
     * @param data
     */
    public void initFamilyAgain(JSONObject data) {
        // Fills the same fields as initFamilyAtFrist from a record whose keys use the family*
        // prefix for the residence and the reg* prefix for the registered address.
        try {
            /**
             * family系列为居住地地址
             */
            localProName = data.optString("familyProvName");
            localProCode = data.optString("familyProvince");
            localCityName = data.optString("familyCityName");
            localCityCode = data.optString("familyCity");
            localCountryName = data.optString("familyCountryName");
            localCountryCode = data.optString("familyCountry");
            edtLocalWrite.setText(data.optString("familyAddress"));
            tvLocalChoose.setText(localProName + "\t\t" + localCityName + "\t\t" + localCountryName);
        }catch (Exception e){};
        /**
         * reg系列为户籍地地址
         */
        try {
            regProName = data.optString("regProvName");
            regProCode = data.optString("regProvince");
            regCityName = data.optString("regCityName");
            regCityCode = data.optString("regCity");
            regCountryName = data.optString("regCountryName");
            regCountryCode = data.optString("regCountry");
            edtRegWrite.setText(data.optString("regAddress"));
            tvRegChoose.setText(regProName + "\t\t" + regCityName + "\t\t" + regCountryName);
        }catch (Exception e){};
    }

    /**
     * 初始化界面样式
     */
    private void initBaseInfo() {
        // Binds each base-info view and attaches click handlers to the two address labels, which
        // open the city dialog.
        editName = (EditText) findViewById(R.id.edit_name);
        spSex = (Spinner) findViewById(R.id.sp_sex);
        editAge = (EditText) findViewById(R.id.edit_age);
        editIdCard = (EditText) findViewById(R.id.edit_id_card);
        spMarriage = (Spinner) findViewById(R.id.sp_marriage);
        spHouse = (Spinner) findViewById(R.id.sp_house);
        editSpOther = (EditText) findViewById(R.id.edit_sp_other);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editAreaMoblie = (EditText) findViewById(R.id.edit_area_moblie);
        llWifeAdd = (LinearLayout) findViewById(R.id.ll_wife_add);
        editWifeName = (EditText) findViewById(R.id.edit_wife_name);
        editWifeIdCard = (EditText) findViewById(R.id.edit_wife_id_card);
        editWifePhone = (EditText) findViewById(R.id.edit_wife_phone);
        spWifeWork = (Spinner) findViewById(R.id.sp_wife_work);
        editWifeOther = (EditText) findViewById(R.id.edit_wife_other);
        editWifePrice = (EditText) findViewById(R.id.edit_wife_price);
        tvRegChoose=(TextView)findViewById(R.id.tv_reg_choose);
        edtRegWrite=(EditText)findViewById(R.id.edt_reg_write);
        tvRegChoose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseRegAddress();
            }
        });

        tvLocalChoose=(TextView)findViewById(R.id.tv_local_choose);
        edtLocalWrite=(EditText)findViewById(R.id.edt_local_write);
        tvLocalChoose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLocalAddress();
            }
        });
        //初始化出生日期的身份证控件
        editBornYear = (EditText) findViewById(R.id.edit_born_year);
        // Both helpers attach listeners that write to editBornYear and to the spinners bound
        // above, so those lookups must come first.
        initEditIdCard();
        initSpinner();
    }

    /**
     * 根据身份证号码输入自动匹配生日
     */
    private void initEditIdCard() {
        editIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an 18-character number fills the birth date: characters 6 to 9 give the
                // year, 10 to 11 the month and 12 to 13 the day, so xxxxxx19900307xxxx yields
                // 1990/03/07.
                if (s.length() == 18) {
                    editBornYear.setText(s.toString().substring(6, 10) + "/" + s.toString().substring(10, 12) + "/" + s.toString().substring(12, 14));
                }
            }
        });
    }
    /**
     * 户籍地选择
     */
    private void chooseRegAddress(){
        // The dialog is built once, on MainApplication.currActivity, and is then shared by the
        // registered and residence pickers.
        if (mDialog == null) {
            mDialog = new Dialog(MainApplication.currActivity,
                    R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);// 点击返回可以dismiss
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog
                    .findViewById(R.id.cityselect_linerlayout);
        }
        // The listener is replaced on each open, so the shared dialog writes its result into the
        // registered-address fields and not the residence ones.
        citySelectDialog.setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {

            @Override
            public void onclick(String provice, String city, String county,
                                String code) {
                // The result is stored if any of the four values is non-blank; when all are blank
                // the dialog only closes.
                if (!CommonUtils.isBlank(provice)
                        || !CommonUtils.isBlank(city)
                        || !CommonUtils.isBlank(county)
                        || !CommonUtils.isBlank(code)) {
                    tvRegChoose.setText(provice + "\t\t" + city
                            + "\t\t" + county);
                    regProName = provice;
                    regCityName = city;
                    regCountryName = county;
                    // Codes are six-digit numbers: the province keeps the first two digits and the
                    // city the first four. For 320102 the province becomes 320000, the city
                    // 320100, and the county stays 320102.
                    int codeInt = Integer.valueOf(code);
                    regProCode = (codeInt / 10000) + "0000";
                    regCityCode = (codeInt / 100) + "00";
                    regCountryCode = code;

                    // 直辖市等城市编号：区县编号作为城市编号
                    int cityCode = codeInt / 100 * 100;
                    // The value compared is the code rounded down to hundreds, the same number as
                    // the city code. When it appears in Constants.CITY_CODE, the county code moves
                    // into the city slot and the county becomes empty.
                    for (int i = 0; i < Constants.CITY_CODE.length; i++) {
                        if (cityCode == Constants.CITY_CODE[i]) {
                            regCityCode = regCountryCode;
                            regCountryCode = "";
                            break;
                        }
                    }
                    mDialog.dismiss();

                } else {
                    mDialog.dismiss();
                }
            }
        });
        // Shows the dialog and sets cancel-on-outside-touch again each time it is opened.
        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
        }
    }
    /**
     * 居住地选择
     */
    private void chooseLocalAddress() {
        // Same flow as chooseRegAddress but writes to the residence fields; it builds the shared
        // dialog if the registered picker has not already done so.
        if (mDialog == null) {
            mDialog = new Dialog(MainApplication.currActivity,
                    R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);// 点击返回可以dismiss
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog
                    .findViewById(R.id.cityselect_linerlayout);
        }
        citySelectDialog.setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {

            @Override
            public void onclick(String provice, String city, String county,
                                String code) {
                if (!CommonUtils.isBlank(provice)
                        || !CommonUtils.isBlank(city)
                        || !CommonUtils.isBlank(county)
                        || !CommonUtils.isBlank(code)) {
                    tvLocalChoose.setText(provice + "\t\t" + city
                            + "\t\t" + county);
                    localProName = provice;
                    localCityName = city;
                    localCountryName = county;
                    // Same six-digit split as the registered picker: 440305 gives 440000 as
                    // province, 440300 as city and 440305 as county.
                    int codeInt = Integer.valueOf(code);
                    localProCode = (codeInt / 10000) + "0000";
                    localCityCode = (codeInt / 100) + "00";
                    localCountryCode = code;

                    // 直辖市等城市编号：区县编号作为城市编号
                    int cityCode = codeInt / 100 * 100;
                    // A match in CITY_CODE moves the county code into the city slot and clears the
                    // county, as for the registered address.
                    for (int i = 0; i < Constants.CITY_CODE.length; i++) {
                        if (cityCode == Constants.CITY_CODE[i]) {
                            localCityCode = localCountryCode;
                            localCountryCode = "";
                            break;
                        }
                    }
                    mDialog.dismiss();

                } else {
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
     * 初始化选择器的监听
     */
    private void initSpinner() {
        // Each array ends with a placeholder prompt that initSpinnerData selects at start. The
        // entries before it are the real choices, and the listeners below act on their positions.
        initSpinnerData(new String[]{"女", "男", "请选择性别"}, spSex, null);
        /**
         * 初始化婚姻状况
         */
        initSpinnerData(new String[]{"未婚", "已婚有子女", "已婚无子女", "离异", "丧偶", "请选择婚姻状况"}, spMarriage, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1 || position == 2) {
                    llWifeAdd.setVisibility(GONE);
                } else {
                    llWifeAdd.setVisibility(GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        /**
         * 初始化住房情况
         */
        initSpinnerData(new String[]{"自有", "租赁", "按揭", "经营场所", "与亲属共住", "其他", "请选择住房情况"}, spHouse, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 5 is 其他; only that entry shows the free-text field, and any other
                // entry, including the placeholder, hides it.
                if (position == 5) {
                    editSpOther.setVisibility(VISIBLE);
                } else {
                    editSpOther.setVisibility(GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /**
         * 初始化配偶职业
         */
        initSpinnerData(new String[]{"共同经营", "其他","请选择职业"}, spWifeWork, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is 其他, which shows the spouse job description field; 共同经营 and the
                // placeholder hide it.
                if (position == 1) {
                    editWifeOther.setVisibility(VISIBLE);
                } else {
                    editWifeOther.setVisibility(GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 初始化界面显示的一个样板
     *
     * @param stringsValue        相关的字符
     * @param spinner             View进行绑定赋值
     * @param onItemClickListener
     */
    public void initSpinnerData(String[] stringsValue, Spinner spinner, AdapterView.OnItemSelectedListener onItemClickListener) {
        // Selects the last entry, which each caller in this class passes as a placeholder prompt,
        // then attaches the listener; passing null leaves the spinner without one.
        LoanWorkAdapter spinnerSimpleAdapter = new LoanWorkAdapter(MainApplication.currActivity, stringsValue, true);
        spinner.setAdapter(spinnerSimpleAdapter);
        spinner.setSelection(stringsValue.length - 1);
        spinner.setOnItemSelectedListener(onItemClickListener);
    }

    /**
     * 获取选择的贷款还款方式
     *
     * @return
     */
    public String getRepayType() {
        // Returns the selected label text. This is the placeholder 请选择还款方式 until the user or
        // initLoanData picks another entry.
        return spLoanBackMoney.getSelectedItem().toString();
    }

    /**
     * 获取基本信息
     *
     * @return
     */
    public LoanPersonBaseBean getBaseData() {
        // Checks the fields in this order: name, sex, age, ID number, mobile, registered address
        // and area, then residence address and area. It stops at the first failure with a toast
        // and null, so a non-null result has passed every check, while the fixed phone is copied
        // without a check.
        LoanPersonBaseBean data = new LoanPersonBaseBean();
        if (myPersonId != null && myPersonId.length() > 0) {
            data.setId(myPersonId);
        }
        if (getData(editName, OTHER)) {
            data.setName(editName.getText().toString());
            if (getData(spSex)) {
                // Stores the adapter's item id for the current selection, converted to text.
                data.setGender(spSex.getSelectedItemId() + "");
                if (getData(editAge, OTHER)) {
                    data.setAge(editAge.getText().toString());
                    if (getData(editIdCard, ID_CARD)) {
                        data.setIdNo(editIdCard.getText().toString());
                                    if (getData(editPhone, MOBLIE)) {
                                        data.setMobile(editPhone.getText().toString());
                                        data.setFixPhone(editAreaMoblie.getText().toString());

                                        /**
                                         * 下面为家庭背景的基本信息
                                         */
                                        if (getData(edtRegWrite,OTHER)){
                                            data.setRegAddress(edtRegWrite.getText().toString());
                                            // The area label only has to hold text; the stored
                                            // names and codes are copied as they are, without
                                            // comparing them with the label.
                                            if (tvRegChoose.getText()==null||tvRegChoose.getText().length()==0){
                                                ToastUtils.showToast(MainApplication.currActivity,"请选择户籍地区");
                                                return null;
                                            }else{
                                                data.setRegProvName(this.regProName);
                                                data.setRegProv(regProCode);
                                                data.setRegCityName(regCityName);
                                                data.setRegCity(regCityCode);
                                                data.setRegCountryName(regCountryName);
                                                data.setRegCountry(regCountryCode);

                                                if (getData(edtLocalWrite,OTHER)){
                                                    data.setFamilyAddress(edtLocalWrite.getText().toString());
                                                    if (tvLocalChoose.getText()==null||tvLocalChoose.getText().length()==0){
                                                        ToastUtils.showToast(MainApplication.currActivity,"请选择居住地区");
                                                        return null;
                                                    }else{
                                                        data.setFamilyProvName(localProName);
                                                        data.setFamilyProv(localProCode);
                                                        data.setFamilyCityName(localCityName);
                                                        data.setFamilyCity(localCityCode);
                                                        data.setFamilyCountryName(localCountryName);
                                                        data.setFamilyCountry(localCountryCode);
                                                    }
                                                }else{
                                                    ToastUtils.showToast(MainApplication.currActivity,"请输入居住地址");
                                                    return null;
                                                }
                                            }

                                        }else{
                                            ToastUtils.showToast(MainApplication.currActivity,"请输入户籍地址");
                                            return null;
                                        }
                                    } else {
                                        ToastUtils.showToast(MainApplication.currActivity, "请输入正确的手机");
                                        return null;
                                    }
                    } else {
                        ToastUtils.showToast(MainApplication.currActivity, "请输入正确的身份证");
                        return null;
                    }
                } else {
                    ToastUtils.showToast(MainApplication.currActivity, "请输入年龄");
                    return null;
                }
            } else {
                ToastUtils.showToast(MainApplication.currActivity, "请选择性别");
                return null;
            }
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请输入姓名");
            return null;
        }
        return data;
    }

    /**
     * 通过不同的类别进行验证
     *
     * @param editText
     * @param type     类型，手机号，身份证，其他
     * @return
     */
    public Boolean getData(EditText editText, int type) {
        // Branches on type: ID_CARD uses IDCard.verify, MOBLIE uses CheckPhoneUtils.isCellPhone,
        // PHONE needs isFixedPhone and a length of 7 or 8, and any other type, OTHER included,
        // passes any non-empty text. A null Editable fails every type.
        if (editText.getText() == null) {
            return false;
        } else {
            String text = editText.getText().toString();
            if (type == ID_CARD) {
                IDCard card = new IDCard();
                if (card.verify(text)) {
                    return true;
                } else {
                    return false;
                }
            } else if(type==MOBLIE){
                if (CheckPhoneUtils.isCellPhone(text)){
                    return true;
                }else{
                    return false;
                }
            }else if (type==PHONE){
                // Because of the length limit, a 9-digit number fails even if isFixedPhone accepts
                // it.
                if (CheckPhoneUtils.isFixedPhone(text)&&(text.length()==7||text.length()==8)){
                    return true;
                }else{
                    return false;
                }
            }

            else {
                if (text.length() == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * 获取下拉类别
     *
     * @param spinner
     */

    public Boolean getData(Spinner spinner) {
        // Compares the adapter's item count with the selected position; any selection whose
        // position differs from the count counts as valid.
        if (spinner.getAdapter().getCount() == spinner.getSelectedItemPosition()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初始化贷款基本信息
     */
    private void initLoanBase() {
        // Binds the loan summary views and the repayment spinner; getRepayType, initLoanData and
        // setCanEdit all need spLoanBackMoney bound here.
        editGetLoanMoney = (TextView) findViewById(R.id.edit_get_loan_money);
        editGetLoanMoneyUsingPlace = (TextView) findViewById(R.id.edit_get_loan_money_using_place);
        editLoanAata = (TextView) findViewById(R.id.edit_loan_data);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        spLoanBackMoney = (Spinner) findViewById(R.id.sp_loan_back_money);
        initLoanSpinner();
    }

    /**
     * 初始化选择器
     */
    private void initLoanSpinner() {
        initSpinnerData(repayLoans, spLoanBackMoney, null);
    }

    /**
     * 初始化贷款信息
     */
    public void initLoanData(String money, String useWay, String time, String bank, String backWay) {
        editGetLoanMoney.setText(money);
        editGetLoanMoneyUsingPlace.setText(useWay);
        editLoanAata.setText(time);
        tvProductName.setText(bank);
        // Matches backWay against the repayLoans labels; with no match, the current selection
        // stays, which is the placeholder if nothing else was chosen.
        for (int i = 0; i < repayLoans.length; i++) {
            if (repayLoans[i].equals(backWay)) {
                spLoanBackMoney.setSelection(i);
            }

        }
    }

    /**
     * Enables or disables the inputs together. The address labels tvRegChoose and tvLocalChoose
     * are not toggled, so their click handlers still open the city dialog.
     */
    public void setCanEdit(Boolean isCommit) {
        spLoanBackMoney.setEnabled(isCommit);
        ///////////基本信息
        spSex.setEnabled(isCommit);
        editName.setEnabled(isCommit);
        editAge.setEnabled(isCommit);
        editIdCard.setEnabled(isCommit);
        spMarriage.setEnabled(isCommit);
        spHouse.setEnabled(isCommit);
        editSpOther.setEnabled(isCommit);
        editPhone.setEnabled(isCommit);
        editAreaMoblie.setEnabled(isCommit);
        editWifeName.setEnabled(isCommit);
        editWifeIdCard.setEnabled(isCommit);
        editWifePhone.setEnabled(isCommit);
        spWifeWork.setEnabled(isCommit);
        editWifeOther.setEnabled(isCommit);
        editWifePrice.setEnabled(isCommit);
        /**
         * 家庭信息
         */
        edtRegWrite.setEnabled(isCommit);
        edtLocalWrite.setEnabled(isCommit);
    }

    public void showCardloan() {

    }
}
