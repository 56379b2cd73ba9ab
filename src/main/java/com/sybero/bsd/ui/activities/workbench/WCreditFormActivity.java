/*
 * Shows a credit or loan application form, pre-fills the applicant from the server, keeps running
 * totals of several numeric groups as the user types, and posts the whole form as JSON. onCreate
 * wires the views, spinners and the shared date picker. Unless the intent's submitFlag is "2", it
 * also requests the applicant's stored details, and the handler for that request fills the
 * applicant fields and appends fifteen asset slots. Tapping submit runs CheckData, then
 * CreateData, then doSubmit. CreateData copies the inputs into loanOrderApplyPerson,
 * loanOrderEnsurePerson and the asset list and attaches them to creditMainData; doSubmit
 * serializes creditMainData with Gson and posts it. The success handler shows a dialog whose
 * actions either finish with a result code or open the main menu.
 */
package com.sybero.bsd.ui.activities.workbench;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.adapters.SpinnerSimpleFormAdapter;
import com.sybero.bsd.widget.model.LoanOrderApplyPerson;
import com.sybero.bsd.widget.model.LoanOrderAssets;
import com.sybero.bsd.widget.model.LoanOrderEnsurePerson;
import com.sybero.bsd.widget.model.loanModel.CreditLoanEntity;
import com.sybero.bsd.widget.view.CitySelectDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for submit, the area field and the five date fields;
 * onClick routes them by view id.
 */
public class WCreditFormActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the tag under which RequestManager.addRequest queues the
     * submit and pre-fill requests.
     */
    public static final String TAG = LogUtils.makeLogTag(WCreditFormActivity.class);
    private TableLayout landTable;
    private EditText applyName, applyAge, applyIdentity,
            applyCard, applyPhone, applyDetailAddress, spouseName,
            spouseIdentity, spouseWork, guaranteeName, guaranteeIdentity,
            guaranteeCard, guaranteePhone, guaranteeAssets, guaranteeWork;
    private TextView applyArea;
    private Spinner applySex, applyMaritalStatus, guaranteeSex;
    /**
     * The last marriage entry is a prompt, not a status. initSpinnerData selects it first,
     * CheckData refuses to submit while it is selected, and CreateData sends no maritalStatus for
     * it. Position 1 is the one that reveals the spouse row. guarateeSexData feeds both sex
     * spinners, and the selected position is what gets sent as the gender code.
     */
    private String[] marriageData = {"未婚", "已婚", "离异", "请选择婚姻状况"}, guarateeSexData = {"女", "男"};
    private LinearLayout spouseLine;
    /**
     * Built once, lazily, by showCityDialog and reused on later taps of the area field.
     */
    private Dialog mDialog;
    private CitySelectDialog citySelectDialog;
    /**
     * cityCode is set only by the city dialog, while the three names are set either by that dialog
     * or by the server pre-fill in initApplyPersion. When only the pre-fill ran, cityCode stays
     * null and CreateData leaves the region codes loaded from the server untouched.
     */
    private String cityCode, proName, cityName, countryName;
    //申贷项目
    private InputEdittext area1, area3, area4, area6, area7, area9, area10, area12;
    private TextView area2, area5, area8;
    //房产信息
    private InputEdittext home1, home3, home4, home7, home9;
    private EditText home2, home8, home12;
    //存款信息
    private InputEdittext money2, money5;
    private TextView money1, money4;
    private EditText money8;
    private EditText money3, money6;//存款银行
    //车辆信息
    private EditText car1, car4, car11, car7, car12;//车辆类型
    private InputEdittext car2, car5, car8;//车辆 数量
    private InputEdittext car3, car6, car9;//车辆 估值
    /**
     * Holds the date view that was tapped last, so the single shared picker knows which TextView
     * to write into or to clear.
     */
    private View clickView;
    /**
     * One picker serves all five date fields (area2, area5, area8, money1, money4); viewClick
     * points it at a field by setting clickView before showing it.
     */
    private DatePickerDialog timePickerDialog;
    /**
     * Static, so the double-back-to-leave window is shared by every instance of this activity and
     * survives until mHandler resets it.
     */
    private static boolean isExit = false;
    /**
     * Receives the delayed message posted by exit() and clears isExit, which closes the window for
     * the second back press.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * Replaced by the Gson-parsed object when the pre-fill response arrives, so fields the form
     * never touches keep their server values on submit.
     */
    private LoanOrderApplyPerson loanOrderApplyPerson = new LoanOrderApplyPerson();
    private LoanOrderEnsurePerson loanOrderEnsurePerson = new LoanOrderEnsurePerson();
    /**
     * Must hold at least fifteen entries before setAssetsData runs, because that method writes to
     * indices 0 through 14 directly. Either the pre-fill handler or CreateData creates them, each
     * with assetOrder set to its index.
     */
    private ArrayList<LoanOrderAssets> loanOrderAssets = new ArrayList<>();//资产信息
    protected String url;
    /**
     * Arrives through the intent extra or is created empty in onCreate; its productId decides
     * between loan and credit wording in the title and the success dialog.
     */
    private CreditLoanEntity creditMainData;
    /**
     * "1" when the form pre-fills itself from the server, "2" when the intent asked for submitFlag
     * "2"; the success handler branches on it.
     */
    private String submitFlag = "";

    /**
     * initView must run before setupActionBar and initSpinnerData, since both use views it looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wcredit_form);

        // The entity is read from the extra keyed "test"; without that extra, a blank entity is
        // used, which gives the credit wording and no productId.
        creditMainData = (CreditLoanEntity) getIntent().getSerializableExtra("test");
        if (creditMainData == null) {
            creditMainData = new CreditLoanEntity();
        }

        initView();
        setupActionBar();
        initSpinnerData();
        // Any submitFlag other than "2", including a missing one, triggers the pre-fill request
        // and marks the submission as "1".
        if (!"2".equals(getIntent().getStringExtra("submitFlag"))) {
            getUserData();
            submitFlag = "1";
        } else {
            submitFlag = "2";
        }

    }

    @Override
    protected void onResume() {
        // Records this activity in MainApplication.currActivity on every resume, not only on
        // creation.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * Sets up the three spinners and the rule that shows the spouse row only for the marriage
     * entry at position 1.
     */
    private void initSpinnerData() {
        SpinnerSimpleFormAdapter marrageAdapter = new SpinnerSimpleFormAdapter(this, marriageData, true);
        applyMaritalStatus.setAdapter(marrageAdapter);
        // Starts on the prompt entry (index 3 of the four), so the user must choose a status
        // before CheckData lets the form through.
        applyMaritalStatus.setSelection(marriageData.length - 1);

        SpinnerSimpleFormAdapter guarateeSexAdapter = new SpinnerSimpleFormAdapter(this, guarateeSexData, false);
        guaranteeSex.setAdapter(guarateeSexAdapter);
        // Both sex spinners start at index 0; initApplyPersion may change the applicant's one from
        // the ID number.
        guaranteeSex.setSelection(0);

        SpinnerSimpleFormAdapter applySexAdapter = new SpinnerSimpleFormAdapter(this, guarateeSexData, false);
        applySex.setAdapter(applySexAdapter);
        applySex.setSelection(0);

        applyMaritalStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Only position 1 shows the spouse fields. Choosing 0, 2 or the prompt hides them,
                // and CreateData then leaves the spouse fields of loanOrderApplyPerson untouched.
                if (position == 1) {
                    spouseLine.setVisibility(View.VISIBLE);
                } else {
                    spouseLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Looks up the applicant, spouse and guarantor views, delegates each asset section to its own
     * init method, and builds the shared date picker.
     */
    private void initView() {
        landTable = (TableLayout) findViewById(R.id.land_table);
        applyName = (EditText) findViewById(R.id.apply_name);
        applySex = (Spinner) findViewById(R.id.apply_sex);
        applyAge = (EditText) findViewById(R.id.apply_age);
        applyIdentity = (EditText) findViewById(R.id.apply_identity);
        applyCard = (EditText) findViewById(R.id.apply_card);
        applyPhone = (EditText) findViewById(R.id.apply_phone);
        applyDetailAddress = (EditText) findViewById(R.id.apply_detail_address);
        applyArea = (TextView) findViewById(R.id.apply_area);
        applyArea.setOnClickListener(this);
        applyMaritalStatus = (Spinner) findViewById(R.id.apply_marital_status);
        spouseLine = (LinearLayout) findViewById(R.id.spouse_line);
        spouseName = (EditText) findViewById(R.id.spouse_name);
        spouseIdentity = (EditText) findViewById(R.id.spouse_identity);
        spouseWork = (EditText) findViewById(R.id.spouse_work);
        guaranteeName = (EditText) findViewById(R.id.guarantee_name);
        guaranteeIdentity = (EditText) findViewById(R.id.guarantee_identity);
        guaranteeCard = (EditText) findViewById(R.id.guarantee_card);
        guaranteePhone = (EditText) findViewById(R.id.guarantee_phone);
        guaranteeAssets = (EditText) findViewById(R.id.guarantee_assets);
        guaranteeWork = (EditText) findViewById(R.id.guarantee_work);
        guaranteeSex = (Spinner) findViewById(R.id.guarantee_sex);
        initAreaView();
        iniHomeView();
        initMoneyView();
        initOtherView();
        findViewById(R.id.submit).setOnClickListener(this);

        // The picker opens on today's date, taken once when the dialog is built; it is created
        // only if none exists yet.
        Calendar cal = Calendar.getInstance();

        if (timePickerDialog == null) {
            timePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The text is written only while the picker view is shown, then formatted as
                    // year-month-day with the zero-based month shifted up. For example,
                    // monthOfYear 0 and day 5 give "-01-05" after the year.
                    if (view.isShown()) {
                        String startTime = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        ((TextView) clickView).setText(startTime);
                    }
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Cancelling the picker clears the field that opened it, so a date can be removed by
            // dismissing the dialog.
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ((TextView) clickView).setText("");
                }
            });
        }
        initWatch();
    }

    private void initWatch() {
        applyCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sets up three vehicle rows, each with a type, a count and a value. The counts are totalled
     * into car11 and the values into car12.
     */
    private void initOtherView() {
        car1 = (EditText) findViewById(R.id.car_1);
        car2 = (InputEdittext) findViewById(R.id.car_2);
        car3 = (InputEdittext) findViewById(R.id.car_3);
        car4 = (EditText) findViewById(R.id.car_4);
        car5 = (InputEdittext) findViewById(R.id.car_5);
        car6 = (InputEdittext) findViewById(R.id.car_6);
        car7 = (EditText) findViewById(R.id.car_7);
        car8 = (InputEdittext) findViewById(R.id.car_8);
        car9 = (InputEdittext) findViewById(R.id.car_9);
        car11 = (EditText) findViewById(R.id.car_11);
        car12 = (EditText) findViewById(R.id.car_12);

        car2.setMax(100);
        car5.setMax(100);
        car8.setMax(100);

        car3.setMax(10000);
        car6.setMax(10000);
        car9.setMax(10000);

        car3.setDecLen(2);
        car6.setDecLen(2);
        car9.setDecLen(2);

        // Recomputes the total vehicle count from all three count fields whenever any one of them
        // changes. Integer.parseInt means the counts must be whole numbers: for example, 2, 1 and
        // a blank field give "3". A total of 0 blanks car11 instead of showing 0. The BigDecimal
        // rounding leaves an int unchanged here.
        TextWatcher carTwo = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Skips the update while the edited field holds just a decimal point, which the
                // parse calls below could not turn into a number.
                if (!".".equals(editable.toString())) {
                    int value = 0;
                    if (CommonUtils.isNotBlank(car2.getText().toString())) {
                        value += Integer.parseInt(car2.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(car5.getText().toString())) {
                        value += Integer.parseInt(car5.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(car8.getText().toString())) {
                        value += Integer.parseInt(car8.getText().toString());
                    }
                    if (value == 0) {
                        car11.setText("");
                    } else {
                        int formatted = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
                        car11.setText(formatted + "");
                    }
                }
            }
        };
        // Recomputes the total vehicle value from all three value fields, rounded half-up to two
        // decimals. For example, 1.5, 2.25 and a blank field give "3.75", while whole sums print
        // with a trailing ".0", such as "3.0", because a double is concatenated.
        TextWatcher carThree = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!".".equals(editable.toString())) {
                    double value = 0;
                    if (CommonUtils.isNotBlank(car3.getText().toString())) {
                        value += Double.parseDouble(car3.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(car6.getText().toString())) {
                        value += Double.parseDouble(car6.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(car9.getText().toString())) {
                        value += Double.parseDouble(car9.getText().toString());
                    }
                    if (value == 0) {
                        car12.setText("");
                    } else {
                        double formatted = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        car12.setText(formatted + "");
                    }
                }
            }
        };
        // One watcher instance is shared by all three count fields, so an edit in any of them
        // recomputes the full total.
        car2.addTextChangedListener(carTwo);
        car5.addTextChangedListener(carTwo);
        car8.addTextChangedListener(carTwo);

        car3.addTextChangedListener(carThree);
        car6.addTextChangedListener(carThree);
        car9.addTextChangedListener(carThree);
    }

    /**
     * Sets up two deposit rows, each with a date (money1, money4), an amount and a bank, plus
     * money8, which holds the sum of the two amounts.
     */
    private void initMoneyView() {
        money2 = (InputEdittext) findViewById(R.id.money_2);
        money3 = (EditText) findViewById(R.id.money_3);
        money5 = (InputEdittext) findViewById(R.id.money_5);
        money6 = (EditText) findViewById(R.id.money_6);
        money8 = (EditText) findViewById(R.id.money_8);
        money1 = (TextView) findViewById(R.id.money_1);
        money4 = (TextView) findViewById(R.id.money_4);

        money2.setMax(10000);
        money2.setDecLen(2);
        money5.setMax(10000);
        money5.setDecLen(2);
        money1.setOnClickListener(this);
        money4.setOnClickListener(this);

        // Sums money2 and money5 into money8 with two-decimal half-up rounding; for example, 100
        // and 0.5 give "100.5". A zero sum clears money8.
        TextWatcher moneyWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!".".equals(editable.toString())) {
                    double value = 0;
                    if (CommonUtils.isNotBlank(money2.getText().toString())) {
                        value += Double.parseDouble(money2.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(money5.getText().toString())) {
                        value += Double.parseDouble(money5.getText().toString());
                    }
                    if (value == 0) {
                        money8.setText("");
                    } else {
                        double formatted = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        money8.setText(formatted + "");
                    }
                }
            }
        };
        money2.addTextChangedListener(moneyWatch);
        money5.addTextChangedListener(moneyWatch);
    }

    /**
     * Sets up the property rows. home12 is kept equal to home3 plus home9, and home1, home4 and
     * home7 get the smaller limit of 100.
     */
    private void iniHomeView() {
        home1 = (InputEdittext) findViewById(R.id.home_1);
        home2 = (EditText) findViewById(R.id.home_2);
        home3 = (InputEdittext) findViewById(R.id.home_3);
        home4 = (InputEdittext) findViewById(R.id.home_4);
        home7 = (InputEdittext) findViewById(R.id.home_7);
        home8 = (EditText) findViewById(R.id.home_8);
        home9 = (InputEdittext) findViewById(R.id.home_9);
        home12 = (EditText) findViewById(R.id.home_12);

        home1.setMax(100);
        home4.setMax(100);
        home7.setMax(100);

        home3.setMax(10000);
        home3.setDecLen(2);
        home9.setMax(10000);
        home9.setDecLen(2);

        // Sums home3 and home9 into home12 with two-decimal half-up rounding; a zero sum clears
        // home12. home2 and home8 are not part of the total.
        TextWatcher homeOne = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!".".equals(editable.toString())) {
                    double value = 0;
                    if (CommonUtils.isNotBlank(home3.getText().toString())) {
                        value += Double.parseDouble(home3.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(home9.getText().toString())) {
                        value += Double.parseDouble(home9.getText().toString());
                    }
                    if (value == 0) {
                        home12.setText("");
                    } else {
                        double formatted = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        home12.setText(formatted + "");
                    }
                }
            }
        };
        home3.addTextChangedListener(homeOne);
        home9.addTextChangedListener(homeOne);
    }

    /**
     * Sets up three loan-item rows, each with an amount (area1, area4, area7), a date (area2,
     * area5, area8) and a price (area3, area6, area9). area10 and area12 hold the column totals.
     * The totals get a limit of 30000, three times the 10000 of each row.
     */
    private void initAreaView() {
        area1 = (InputEdittext) findViewById(R.id.area_1);
        area3 = (InputEdittext) findViewById(R.id.area_3);
        area4 = (InputEdittext) findViewById(R.id.area_4);
        area6 = (InputEdittext) findViewById(R.id.area_6);
        area7 = (InputEdittext) findViewById(R.id.area_7);
        area9 = (InputEdittext) findViewById(R.id.area_9);
        area10 = (InputEdittext) findViewById(R.id.area_10);
        area12 = (InputEdittext) findViewById(R.id.area_12);

        area1.setMax(10000);
        area1.setDecLen(2);
        area3.setMax(10000);
        area3.setDecLen(2);
        area4.setMax(10000);
        area4.setDecLen(2);
        area6.setMax(10000);
        area6.setDecLen(2);
        area7.setMax(10000);
        area7.setDecLen(2);
        area9.setMax(10000);
        area9.setDecLen(2);
        area10.setMax(30000);
        area10.setDecLen(2);
        area12.setMax(30000);
        area12.setDecLen(2);

        // Keeps area10 equal to area1 + area4 + area7, rounded half-up to two decimals; for
        // example, 100 and 50.5 with a blank third field give "150.5".
        TextWatcher areaOne = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!".".equals(editable.toString())) {
                    double value = 0;
                    if (CommonUtils.isNotBlank(area1.getText().toString())) {
                        value += Double.parseDouble(area1.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(area4.getText().toString())) {
                        value += Double.parseDouble(area4.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(area7.getText().toString())) {
                        value += Double.parseDouble(area7.getText().toString());
                    }
                    if (value == 0) {
                        area10.setText("");
                    } else {
                        double formatted = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        area10.setText(formatted + "");
                    }
                }
            }
        };
        area1.addTextChangedListener(areaOne);
        area4.addTextChangedListener(areaOne);
        area7.addTextChangedListener(areaOne);

        // Keeps area12 equal to area3 + area6 + area9 under the same rounding; a zero sum clears
        // area12.
        TextWatcher areaThree = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!".".equals(editable.toString())) {
                    double value = 0;
                    if (CommonUtils.isNotBlank(area3.getText().toString())) {
                        value += Double.parseDouble(area3.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(area6.getText().toString())) {
                        value += Double.parseDouble(area6.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(area9.getText().toString())) {
                        value += Double.parseDouble(area9.getText().toString());
                    }
                    if (value == 0) {
                        area12.setText("");
                    } else {
                        double formatted = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        area12.setText(formatted + "");
                    }
                }
            }
        };
        area3.addTextChangedListener(areaThree);
        area6.addTextChangedListener(areaThree);
        area9.addTextChangedListener(areaThree);

        area2 = (TextView) findViewById(R.id.area_2);
        area5 = (TextView) findViewById(R.id.area_5);
        area8 = (TextView) findViewById(R.id.area_8);
        area2.setOnClickListener(this);
        area5.setOnClickListener(this);
        area8.setOnClickListener(this);

    }

    /**
     * Chooses the title from creditMainData's productId: a non-blank id gives the loan wording,
     * otherwise the credit wording. The back arrow finishes the activity without the double-press
     * check.
     */
    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        if (creditMainData != null && !CommonUtils.isBlank(creditMainData.getProductId())) {
            getSupportActionBar().setTitle("完善贷款申请表");
        } else {
            getSupportActionBar().setTitle("授信申请表");
        }
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Submit runs validation, model building and the POST in that order; CreateData must precede
     * doSubmit because doSubmit serializes what CreateData attached.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                if (CheckData()) {
                    CreateData();
                    doSubmit();
                }
                break;
            case R.id.apply_area:
                showCityDialog();
                break;
            case R.id.area_2:
            case R.id.area_5:
            case R.id.area_8:
            case R.id.money_1:
            case R.id.money_4:
                viewClick(view);
                break;
            default:
                break;
        }
    }

    /**
     * Checks only the applicant section, in a fixed order, and shows the toast for the first
     * failure only. Guarantor and asset fields are never validated here. The phone must be exactly
     * 11 characters long.
     */
    private boolean CheckData() {
        if (applyName.length() == 0) {
            CommonUtils.showToast("请填写申请人姓名");
        } else if (applyAge.length() == 0) {
            CommonUtils.showToast("请填写申请人年龄");
        } else if (applyPhone.length() != 11) {
            CommonUtils.showToast("请填写完整申请人手机号信息");
        } else if (applyMaritalStatus.getSelectedItemPosition() == marriageData.length - 1) {
            CommonUtils.showToast("请填写申请人是否结婚");
        } else if (applyArea.getText().length() == 0) {
            CommonUtils.showToast("请填写申请人户籍地址");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Fills in the entity fields that are still blank, then posts the entity as a single form
     * field named "creditLoan" whose value is the Gson JSON.
     */
    private void doSubmit() {
        String submitUrl = getString(R.string.base_url) + getString(R.string.url_credit_loan);
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        // A submitFlag already present on the entity from the intent is kept; otherwise the flag
        // follows the intent extra, with "2" for "2" and "1" for anything else.
        if (CommonUtils.isBlank(creditMainData.getSubmitFlag())) {
            if ("2".equals(getIntent().getStringExtra("submitFlag"))) {
                creditMainData.setSubmitFlag("2");
            } else {
                creditMainData.setSubmitFlag("1");
            }
        }
        // The console user id and real name are filled from CommonUtils' cache only when the
        // entity does not already carry them.
        if (CommonUtils.isBlank(creditMainData.getConsoleUserId())) {
            creditMainData.setConsoleUserId(CommonUtils.readStringFromCache("consoleUserId"));
        }
        if (CommonUtils.isBlank(creditMainData.getConsoleUserRealName())) {
            creditMainData.setConsoleUserRealName(CommonUtils.readStringFromCache("consoleUserRealName"));
        }
        String postData = gson.toJson(creditMainData);
        params.put("creditLoan", postData);

        // Success handling is in handleResponse; the DataRequest is queued under TAG.
        RequestManager.ExtendListener extListener = handleResponse(true);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, submitUrl,
                params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    /**
     * Copies every section of the form into the model objects and attaches them to creditMainData.
     */
    private void CreateData() {
        // Slots are created only when the list is empty, so repeated submits, or a list already
        // built by the pre-fill handler, reuse the existing fifteen entries.
        if (loanOrderAssets.size() == 0) {
            for (int j = 0; j < 15; j++) {
                LoanOrderAssets loanData = new LoanOrderAssets();
                loanData.setAssetOrder(j + "");
                loanOrderAssets.add(loanData);
            }
        }
        if (loanOrderApplyPerson == null) {
            loanOrderApplyPerson = new LoanOrderApplyPerson();
        }
        loanOrderApplyPerson.setName(applyName.getText().toString());
        // Gender is sent as the spinner position as a string, "0" or "1", following the order of
        // guarateeSexData.
        loanOrderApplyPerson.setGender(applySex.getSelectedItemPosition() + "");
        loanOrderApplyPerson.setAge(applyAge.getText().toString());
        loanOrderApplyPerson.setPost(applyIdentity.getText().toString());
        loanOrderApplyPerson.setIdNo(applyCard.getText().toString());
        loanOrderApplyPerson.setMobile(applyPhone.getText().toString());
        // Position 3 is the prompt entry, so no status is written; a status loaded from the server
        // then stays as it was.
        if (applyMaritalStatus.getSelectedItemPosition() != 3) {
            loanOrderApplyPerson.setMaritalStatus(applyMaritalStatus.getSelectedItemPosition() + "");
        }
        // Spouse fields are copied only for position 1; for any other status, earlier spouse
        // values on the object are left as they were.
        if (applyMaritalStatus.getSelectedItemPosition() == 1) {
            loanOrderApplyPerson.setSpouseName(spouseName.getText().toString());
            loanOrderApplyPerson.setSpousePost(spouseIdentity.getText().toString());
            loanOrderApplyPerson.setSpouseWorkUnit(spouseWork.getText().toString());
        }
        loanOrderApplyPerson.setFamilyAddress(applyDetailAddress.getText().toString());
        loanOrderApplyPerson.setFamilyProvName(proName);
        loanOrderApplyPerson.setFamilyCityName(cityName);
        loanOrderApplyPerson.setFamilyCountryName(countryName);

        // Splits the six-digit area code into province, city and county codes. For example,
        // "330106" gives province "330000" (33 plus "0000"), city "330100" (3301 plus "00") and
        // county "330106".
        if (CommonUtils.isNotBlank(cityCode)) {
            loanOrderApplyPerson.setFamilyProv(Integer.parseInt(cityCode) / 10000 + "0000");
            loanOrderApplyPerson.setFamilyCity(Integer.parseInt(cityCode) / 100 + "00");
            loanOrderApplyPerson.setFamilyCountry(cityCode);

            // locTry is the code with its last two digits zeroed, so 330106 gives 330100. When
            // that value is listed in Constants.CITY_CODE, the full code becomes the city code and
            // the county is cleared.
            int locTry = (Integer.parseInt(cityCode) / 100) * 100;
            for (int i = 0; i < Constants.CITY_CODE.length; i++) {
                if (locTry == Constants.CITY_CODE[i]) {
                    loanOrderApplyPerson.setFamilyCity(cityCode);
                    loanOrderApplyPerson.setFamilyCountry("");
                    break;
                }
            }
        }

        // The guarantor object is rebuilt on every submit from the current fields, unlike the
        // applicant object, which is updated in place.
        loanOrderEnsurePerson = new LoanOrderEnsurePerson();
        loanOrderEnsurePerson.setName(guaranteeName.getText().toString());
        loanOrderEnsurePerson.setGender(guaranteeSex.getSelectedItemPosition() + "");
        loanOrderEnsurePerson.setPost(guaranteeIdentity.getText().toString());
        loanOrderEnsurePerson.setIdNo(guaranteeCard.getText().toString());
        loanOrderEnsurePerson.setMobile(guaranteePhone.getText().toString());
        loanOrderEnsurePerson.setTotalAssest(guaranteeAssets.getText().toString());
        loanOrderEnsurePerson.setWorkUnit(guaranteeWork.getText().toString());

        // Needs the fifteen asset slots created above; it indexes them directly.
        setAssetsData();

        if (creditMainData == null) {
            creditMainData = new CreditLoanEntity();
        }
        creditMainData.setLoanOrderApplyPerson(loanOrderApplyPerson);
        creditMainData.setLoanOrderEnsurePerson(loanOrderEnsurePerson);
        creditMainData.setLoanOrderAssets(loanOrderAssets);

    }

    /**
     * Builds the listener for the submit POST. A response with success true shows a result dialog,
     * any other non-null response shows a failure toast, and a null one is only logged.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {

                    DialogUtils.ActionClass actionClass = new DialogUtils.ActionClass() {
                        @Override
                        public void actionUsing() {
                            // A submission made with flag "2" returns to the caller with result
                            // code 11.
                            if ("2".equals(submitFlag)) {
                                WCreditFormActivity.this.setResult(11);
                                WCreditFormActivity.this.finish();
                            } else {
                                // Otherwise the main menu is opened with MainApplication.startCode
                                // set, to "loan" when a productId exists and "Creditloan" when it
                                // does not; this activity is not finished on this path.
                                Intent intent = new Intent(WCreditFormActivity.this, MainMenuActivity.class);
                                if (CommonUtils.isNotBlank(creditMainData.getProductId())) {
                                    MainApplication.startCode = "loan";
                                } else {
                                    MainApplication.startCode = "Creditloan";
                                }
                                WCreditFormActivity.this.startActivity(intent);
                            }
                        }

                        @Override
                        public void actionCancel() {
                            // The dialog's cancel action returns result code 10 to the caller and
                            // closes the form.
                            WCreditFormActivity.this.setResult(10);
                            WCreditFormActivity.this.finish();
                        }
                    };
                    DialogUtils dialogUtils = new DialogUtils(actionClass);
                    String valueStr;
                    String rightValue;
                    // The message and the right-hand button text depend on submitFlag ("1" or not)
                    // and on whether a productId exists, giving four possible messages and two
                    // button labels.
                    if ("1".equals(submitFlag)) {
                        if (CommonUtils.isNotBlank(creditMainData.getProductId())) {
                            valueStr = "贷款申请已成功";
                        } else {
                            valueStr = "授信申请已成功";
                        }
                        rightValue = "去个人中心查看";
                    } else {
                        if (CommonUtils.isNotBlank(creditMainData.getProductId())) {
                            valueStr = "贷款代报申请已成功";
                        } else {
                            valueStr = "授信代报申请已成功";
                        }
                        rightValue = "返回工作台";
                    }

                    dialogUtils.showDialog(WCreditFormActivity.this, valueStr, "返回", R.color.default_btn_color, rightValue, R.color.default_btn_color);
                } else {
                    ToastUtils.showToast(WCreditFormActivity.this, "失败");
                }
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

    /**
     * Maps the form onto the fixed asset slots. Index 0 holds the loan-item totals and 1 to 3 the
     * loan-item rows. Index 4 holds the property total price and 5 to 7 the property rows, with 6
     * taking only a description. Index 8 holds the deposit total and 9 and 10 the deposit rows.
     * Index 11 holds the vehicle totals and 12 to 14 the vehicle rows.
     */
    private void setAssetsData() {
        loanOrderAssets.get(1).setAssetNumber(area1.getText().toString());
        loanOrderAssets.get(1).setDeadline(area2.getText().toString());
        loanOrderAssets.get(1).setAssetPrice(area3.getText().toString());

        loanOrderAssets.get(2).setAssetNumber(area4.getText().toString());
        loanOrderAssets.get(2).setDeadline(area5.getText().toString());
        loanOrderAssets.get(2).setAssetPrice(area6.getText().toString());

        loanOrderAssets.get(3).setAssetNumber(area7.getText().toString());
        loanOrderAssets.get(3).setDeadline(area8.getText().toString());
        loanOrderAssets.get(3).setAssetPrice(area9.getText().toString());

        loanOrderAssets.get(0).setAssetNumber(area10.getText().toString());
        loanOrderAssets.get(0).setAssetPrice(area12.getText().toString());

        loanOrderAssets.get(4).setAssetPrice(home12.getText().toString());

        loanOrderAssets.get(5).setAssetDesc(home1.getText().toString());
        loanOrderAssets.get(5).setAssetNumber(home2.getText().toString());
        loanOrderAssets.get(5).setAssetPrice(home3.getText().toString());

        loanOrderAssets.get(6).setAssetDesc(home4.getText().toString());
        loanOrderAssets.get(7).setAssetDesc(home7.getText().toString());
        loanOrderAssets.get(7).setAssetNumber(home8.getText().toString());
        loanOrderAssets.get(7).setAssetPrice(home9.getText().toString());

        // Deposit amounts, including this total from money8, go into assetDesc rather than
        // assetPrice; the total's date and bank are written as empty strings.
        loanOrderAssets.get(8).setDeadline("");
        loanOrderAssets.get(8).setAssetDesc(money8.getText().toString());
        loanOrderAssets.get(8).setBankDesc("");

        // Each deposit row takes its date from the picker field, its amount from the number field,
        // and its bank from the free-text field.
        loanOrderAssets.get(9).setDeadline(money1.getText().toString());
        loanOrderAssets.get(9).setAssetDesc(money2.getText().toString());
        loanOrderAssets.get(9).setBankDesc(money3.getText().toString());

        loanOrderAssets.get(10).setDeadline(money4.getText().toString());
        loanOrderAssets.get(10).setAssetDesc(money5.getText().toString());
        loanOrderAssets.get(10).setBankDesc(money6.getText().toString());

        loanOrderAssets.get(11).setAssetNumber(car11.getText().toString());
        loanOrderAssets.get(11).setAssetPrice(car12.getText().toString());

        loanOrderAssets.get(12).setAssetDesc(car1.getText().toString());
        loanOrderAssets.get(12).setAssetNumber(car2.getText().toString());
        loanOrderAssets.get(12).setAssetPrice(car3.getText().toString());

        loanOrderAssets.get(13).setAssetDesc(car4.getText().toString());
        loanOrderAssets.get(13).setAssetNumber(car5.getText().toString());
        loanOrderAssets.get(13).setAssetPrice(car6.getText().toString());

        loanOrderAssets.get(14).setAssetDesc(car7.getText().toString());
        loanOrderAssets.get(14).setAssetNumber(car8.getText().toString());
        loanOrderAssets.get(14).setAssetPrice(car9.getText().toString());
    }

    /**
     * Points the shared picker at the tapped date view before showing it, so onDateSet and
     * onCancel write to that view.
     */
    private void viewClick(View view) {
        clickView = view;
        timePickerDialog.show();
    }

    /**
     * Opens the region picker. The dialog is built once, and its selection listener is set again
     * on every open.
     */
    private void showCityDialog() {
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
        citySelectDialog
                .setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {

                    @Override
                    public void onclick(String pro_name, String city_name, String country_name, String city_code) {
                        // A selection with all four values blank only closes the dialog, leaving
                        // the current area text and codes as they were.
                        if (CommonUtils.isBlank(pro_name) && CommonUtils.isBlank(city_name) && CommonUtils.isBlank(country_name) &&
                                CommonUtils.isBlank(city_code)) {
                            mDialog.dismiss();
                        } else {
                            // The displayed area is the province, city and county names joined
                            // with no separator; the code and names are stored for CreateData.
                            String address = pro_name + city_name + country_name;
                            applyArea.setText(address);
                            cityCode = city_code;

                            proName = pro_name;
                            cityName = city_name;
                            countryName = country_name;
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
     * Requests the current user's applicant details (personType "1"); handlePersonResponse
     * receives the result. This runs only from onCreate when submitFlag is not "2".
     */
    public void getUserData() {
        if (creditMainData == null) {
            creditMainData = new CreditLoanEntity();
        }

        url = getString(R.string.base_url) + getString(R.string.url_loan_loanPersonDetail);

        Map<String, String> params = new HashMap<>();
        params.put("personType", "1");

        RequestManager.ExtendListener extListener = handlePersonResponse(true);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
                params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);


    }

    /**
     * On success, parses data.loanOrderApplyPerson with Gson into loanOrderApplyPerson, appends
     * fifteen fresh asset slots, and fills the form. If data or loanOrderApplyPerson is missing,
     * the JSONException is printed and neither the slots nor the form are touched, in which case
     * CreateData creates the slots later.
     */
    private RequestManager.ExtendListener handlePersonResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    try {
                        JSONObject data = jObj.getJSONObject("data");
                        Gson gson = new Gson();
                        JSONObject applyPersion = data.getJSONObject("loanOrderApplyPerson");
                        loanOrderApplyPerson = gson.fromJson(String.valueOf(applyPersion), LoanOrderApplyPerson.class);
                        for (int j = 0; j < 15; j++) {
                            LoanOrderAssets loanData = new LoanOrderAssets();
                            loanData.setAssetOrder(j + "");
                            loanOrderAssets.add(loanData);
                        }
                        initApplyPersion();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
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

    /**
     * Fills the applicant section from the parsed object. Everything past name and ID number,
     * including age, sex, phone, marital status, area and address, is set only when the ID number
     * is non-blank.
     */
    private void initApplyPersion() {
        if(loanOrderApplyPerson != null){
            applyName.setText(loanOrderApplyPerson.getName());
            applyCard.setText(loanOrderApplyPerson.getIdNo());
            String idCard = loanOrderApplyPerson.getIdNo();
            if (CommonUtils.isNotBlank(idCard)) {
                // Takes the second-to-last character of the ID number and uses its parity to pick
                // the sex spinner position. For example, an ID ending "4X" reads '4', which is
                // even, so position 0 is selected; '3' would select position 1.
                String sex = idCard.substring(idCard.length() - 2, idCard.length() - 1);
                int sexValue = Integer.parseInt(sex);
                if (sexValue % 2 == 0) {
                    applySex.setSelection(0);
                } else {
                    applySex.setSelection(1);
                }
                // The age is the current calendar year minus the four digits at indices 6 to 9 of
                // the ID number.
                String age = idCard.substring(6, 10);
                int ageValue = Integer.parseInt(age);
                Calendar calendar = Calendar.getInstance();
                applyAge.setText((calendar.get(Calendar.YEAR) - ageValue) + "");

                applyIdentity.setText(loanOrderApplyPerson.getPost());
                applyPhone.setText(loanOrderApplyPerson.getMobile());

                String marStatus = loanOrderApplyPerson.getMaritalStatus();
                if (CommonUtils.isBlank(marStatus)) {
                    applyMaritalStatus.setSelection(3);
                } else {
                    // The stored status string is used directly as the spinner position; 1 also
                    // shows the spouse row and fills the spouse fields.
                    applyMaritalStatus.setSelection(Integer.parseInt(marStatus));
                    if (Integer.parseInt(marStatus) == 1) {
                        spouseLine.setVisibility(View.VISIBLE);
                        spouseName.setText(loanOrderApplyPerson.getSpouseName());
                        spouseIdentity.setText(loanOrderApplyPerson.getSpousePost());
                        spouseWork.setText(loanOrderApplyPerson.getSpouseWorkUnit());
                    }
                }
                applyArea.setText(loanOrderApplyPerson.getFamilyProvName() + loanOrderApplyPerson.getFamilyCityName() + loanOrderApplyPerson.getFamilyCountryName());

                // Names are kept for CreateData, but cityCode is not set here, so the region codes
                // on the loaded object are what gets submitted unless the user picks a new area.
                proName = loanOrderApplyPerson.getFamilyProvName();
                cityName = loanOrderApplyPerson.getFamilyCityName();
                countryName = loanOrderApplyPerson.getFamilyCountryName();
                applyDetailAddress.setText(loanOrderApplyPerson.getFamilyAddress());
            }
        }
    }


    /**
     * Every back press goes to exit() and is consumed; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press shows a toast and opens a 2000 ms window via mHandler; a second press within
     * that window finishes the activity, and after the window has passed, the next press starts
     * over.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showShortToast("再摁一下，将离开申请界面");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }
}
