/*
 * Loads one credit loan order from the server into an editable form covering the applicant, a
 * guarantor and fifteen asset rows, then posts the edited order back. onCreate binds the views,
 * wires the spinners, text watchers and the shared date picker, applies the read-only flag from
 * the intent, and only then starts the load request. The load callback builds the applicant,
 * guarantor and asset model objects with Gson and copies them into the fields. Text watchers keep
 * each total field equal to the sum of its row fields as values change. Submit goes ahead only
 * after validation passes and both person objects have been loaded; the form is then written back
 * into those same objects, attached to creditMainData and sent as JSON.
 */
package com.sybero.bsd.ui.activities.workbench;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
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

public class WcreditFormEditorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the tag under which both network requests are queued with
     * RequestManager.
     */
    public static final String TAG = LogUtils.makeLogTag(WcreditFormEditorActivity.class);

    private EditText applyName;
    private TextView applyArea;
    private Spinner applySex,applyMaritalStatus,guaranteeSex;
    private EditText applyAge,applyIdentity,applyCard;
    private EditText applyPhone,applyDetailAddress,spouseName;
    private EditText spouseIdentity,guaranteeName,guaranteeIdentity,spouseWork;
    private EditText guaranteeCard,guaranteePhone,guaranteeAssets,guaranteeWork;
    private InputEdittext area1,area3,area4,area6,area7,area9,
                          area10,area12,home1,home3,home4,home7,
                          home9,money2,money5,car2,car3,car5,car6,
                          car8,car9;
    private EditText home2,home8,home12,money3,money6,money8,car1,car4,car7,
                     car11,car12;
    private TextView area2,area5,area8,money1,money4;
    private View clickView;
    /**
     * The last entry is a placeholder meaning "not chosen": initSpinnerData selects it by default,
     * CheckData rejects it, and CreateData skips index 3, which is this entry. Index 1 is the
     * status that reveals and saves the spouse fields.
     */
    private String[] marriageData={"未婚","已婚","离异","请选择婚姻状况"};
    /**
     * Shared by both sex spinners; the selected position is saved as the gender code, and a loaded
     * gender code is used directly as a position, so the order of this array has to match the
     * server codes.
     */
    private String[] guarateeSexData={"女","男"};
    /**
     * One picker serves all five date fields; clickView tells its callbacks which TextView to
     * write or clear.
     */
    private DatePickerDialog timePickerDialog;
    /**
     * Null until the load response is parsed; onClick refuses to submit while it or
     * loanOrderEnsurePerson is still null.
     */
    private LoanOrderApplyPerson loanOrderApplyPerson;
    private LoanOrderEnsurePerson loanOrderEnsurePerson;
    /**
     * Created eagerly so the load callback can copy loan and product fields into it; CreateData
     * later attaches the person and asset objects before doSubmit serializes it.
     */
    private CreditLoanEntity creditMainData = new CreditLoanEntity();
    /**
     * Replaced by setAssetData on each load; both setAssetData and setAssetsData address it by
     * fixed indices 0 to 14, so it must hold at least fifteen entries.
     */
    private ArrayList<LoanOrderAssets>  loanOrderAssetsData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wcredit_form_editor);
        setupActionBar();
        initView();
        initSpinnerData();
        setEnable();
        getLocData();
    }


    /**
     * Any value of the "canEdit" extra other than the exact string "false", including a missing
     * extra, leaves the form editable with the submit button shown.
     */
    private void setEnable(){
        String canEdit = getIntent().getStringExtra("canEdit");
        if("false".equals(canEdit)){
            // The on_touch view is made visible and clickable so that it takes clicks away from
            // the fields it covers, which makes the form read-only in practice.
            findViewById(R.id.on_touch).setVisibility(View.VISIBLE);
            findViewById(R.id.on_touch).setFocusable(true);
            // The listener does nothing; it is registered so the overlay counts as clickable and
            // consumes touches.
            findViewById(R.id.on_touch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
            findViewById(R.id.submit).setVisibility(View.GONE);
        }else{
            findViewById(R.id.on_touch).setVisibility(View.GONE);
            findViewById(R.id.submit).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Checks the required fields in a fixed order and shows a toast only for the first one that
     * fails, so the user fixes one problem at a time. Guarantor, asset and address-detail fields
     * are not checked here.
     */
    private boolean CheckData(){
        boolean result= false;
        if(applyName.length()==0) {
            CommonUtils.showToast("请填写申请人姓名");
        }else if(applyAge.length()== 0){
            CommonUtils.showToast("请填写申请人年龄");
        }else if(applyPhone.length()!= 11){
            CommonUtils.showToast("请填写完整申请人手机号信息");
        }else if(marriageData[marriageData.length - 1].equals(applyMaritalStatus.getSelectedItem().toString())){
            CommonUtils.showToast("请填写申请人是否结婚");
        }else if(applyArea.getText().length()==0){
            CommonUtils.showToast("请填写申请人户籍地址");
        }else{
            result= true;
        }
        return  result;
    }

    /**
     * The marital-status adapter gets true as its third argument and the sex adapters get false,
     * which sets the marital spinner apart from the two sex spinners in the custom adapter.
     */
    private void initSpinnerData(){
        SpinnerSimpleFormAdapter marrageAdapter = new SpinnerSimpleFormAdapter(this, marriageData, true);
        applyMaritalStatus.setAdapter(marrageAdapter);
        // Starts on the placeholder so CheckData forces an explicit choice unless the loaded data
        // selects a status.
        applyMaritalStatus.setSelection(marriageData.length - 1);
        SpinnerSimpleFormAdapter guarateeSexAdapter = new SpinnerSimpleFormAdapter(this, guarateeSexData, false);
        guaranteeSex.setAdapter(guarateeSexAdapter);
        guaranteeSex.setSelection(0);
        SpinnerSimpleFormAdapter applySexAdapter = new SpinnerSimpleFormAdapter(this, guarateeSexData, false);
        applySex.setAdapter(applySexAdapter);
        applySex.setSelection(0);
        applyMaritalStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only position 1 shows the spouse section; every other position, including the
                // placeholder, hides it. This also fires when setApplyData selects a loaded
                // status.
                if(position==1){
                    spouseLine.setVisibility(View.VISIBLE);
                }else{
                    spouseLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Toggled by the marital-status listener and saved from only when position 1 is selected.
     */
    private LinearLayout spouseLine;
    /**
     * The navigation icon simply finishes the activity, so any unsaved edits are dropped without a
     * prompt.
     */
    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("资料审核");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WcreditFormEditorActivity.this.finish();
            }
        });
    }

    /**
     * Binds the applicant, spouse and guarantor fields, then hands the asset sections to their own
     * init methods, which also attach the summing watchers.
     */
    private void initView(){
        applyName=(EditText)(findViewById(R.id.apply_name));
        applySex=(Spinner)(findViewById(R.id.apply_sex));
        applyAge=(EditText)(findViewById(R.id.apply_age));
        applyIdentity=(EditText)(findViewById(R.id.apply_identity));
        applyCard=(EditText)(findViewById(R.id.apply_card));
        applyPhone=(EditText)(findViewById(R.id.apply_phone));
        applyDetailAddress =(EditText)(findViewById(R.id.apply_detail_address));
        applyArea=(TextView) (findViewById(R.id.apply_area));
        applyArea.setOnClickListener(this);
        applyMaritalStatus=(Spinner)(findViewById(R.id.apply_marital_status));
        spouseLine =(LinearLayout) (findViewById(R.id.spouse_line));
        spouseName=(EditText)(findViewById(R.id.spouse_name));
        spouseIdentity=(EditText)(findViewById(R.id.spouse_identity));
        spouseWork=(EditText)(findViewById(R.id.spouse_work));
        guaranteeName=(EditText)(findViewById(R.id.guarantee_name));
        guaranteeIdentity=(EditText)(findViewById(R.id.guarantee_identity));
        guaranteeCard=(EditText)(findViewById(R.id.guarantee_card));
        guaranteePhone=(EditText)(findViewById(R.id.guarantee_phone));
        guaranteeAssets =(EditText)(findViewById(R.id.guarantee_assets));
        guaranteeWork=(EditText)(findViewById(R.id.guarantee_work));
        guaranteeSex=(Spinner)(findViewById(R.id.guarantee_sex));
        initAreaView();
        iniHomeView();
        initMoneyView();
        initOtherView();
        findViewById(R.id.submit).setOnClickListener(this);
        // The picker opens on today's date; the date already in a field is not used to preset it.
        Calendar cal = Calendar.getInstance();
        // The dialog is built only once per activity instance, so its listeners stay fixed and
        // rely on clickView to reach the current field.
        if (timePickerDialog == null) {
            timePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Only writes when the picker is on screen, so an onDateSet call from a picker
                    // that is no longer visible does not overwrite the field.
                    if (view.isShown()) {
                        // DatePicker months are zero-based, hence the +1. For example, month 0 and
                        // day 5 give "-01-05" after the year.
                        String startTime = String.format("%d-%02d-%02d",
                                year, monthOfYear + 1, dayOfMonth);
                        ((TextView) clickView).setText(startTime);
                    }
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            // Cancelling the picker clears the field that opened it, so cancelling is also how a
            // user removes a date.
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ((TextView) clickView).setText("");
                }
            });
        }
        initWatch();
    }

    /**
     * Binds the vehicle rows: car1, car4 and car7 are descriptions, car2/car5/car8 are counts and
     * car3/car6/car9 are prices. car11 and car12 hold their totals.
     */
    private void initOtherView(){
        car1=(EditText)(findViewById(R.id.car_1));
        car2=(InputEdittext)(findViewById(R.id.car_2));
        car3=(InputEdittext)(findViewById(R.id.car_3));
        car4=(EditText)(findViewById(R.id.car_4));
        car5=(InputEdittext)(findViewById(R.id.car_5));
        car6=(InputEdittext)(findViewById(R.id.car_6));
        car7=(EditText)(findViewById(R.id.car_7));
        car8=(InputEdittext)(findViewById(R.id.car_8));
        car9=(InputEdittext)(findViewById(R.id.car_9));
        car11=(EditText)(findViewById(R.id.car_11));
        car12=(EditText)(findViewById(R.id.car_12));
        // The count fields get a cap of 100 and the price fields a cap of 10000; unlike the other
        // sections, no decimal length is set here.
        car2.setMax(100);
        car5.setMax(100);
        car8.setMax(100);
        car3.setMax(10000);
        car6.setMax(10000);
        car9.setMax(10000);
        TextWatcher carTwo=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts are summed as integers. For example, "2", "3" and blank give 5, and car11
                // shows "5".
                int result = 0;
                // A lone "." in the edited field is skipped so that a half-typed number does not
                // reach the parser.
                if (!".".equals(editable.toString())) {
                    if (CommonUtils.isNotBlank(car2.getText().toString())) {
                        result += Integer.parseInt(car2.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(car5.getText().toString())) {
                        result += Integer.parseInt(car5.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(car8.getText().toString())) {
                        result += Integer.parseInt(car8.getText().toString());
                    }
                    // A zero sum clears the total rather than showing 0, so all-blank rows leave
                    // an empty total field.
                    if(result==0){
                        car11.setText("");
                    }else{
                        // The value is already a whole number, so the scale-2 rounding followed by
                        // intValue gives back the same integer.
                        BigDecimal back=new BigDecimal(result);
                        back=back.setScale(2, BigDecimal.ROUND_HALF_UP);
                        int backToStr=back.intValue();
                        car11.setText(""+backToStr);
                    }
                }
            }
        };

        TextWatcher carThree=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Price totals are summed as doubles across car3, car6 and car9 and written to
                // car12.
                double result = 0;
                if (!".".equals(editable.toString())) {
                    if (CommonUtils.isNotBlank(car3.getText().toString())) {
                        result += Double.parseDouble(car3.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(car6.getText().toString())) {
                        result += Double.parseDouble(car6.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(car9.getText().toString())) {
                        result += Double.parseDouble(car9.getText().toString());
                    }
                    if(result==0){
                        car12.setText("");
                    }else{
                        // new BigDecimal(double) holds the exact binary value, and setScale(2,
                        // HALF_UP) rounds it to cents. Concatenating the double then drops
                        // trailing zeros: 12.5 + 3 gives "15.5", not "15.50".
                        BigDecimal back=new BigDecimal(result);
                        back=back.setScale(2, BigDecimal.ROUND_HALF_UP);
                        double backToStr= back.doubleValue();
                        car12.setText(""+backToStr);
                    }
                }
            }
        };
        car2.addTextChangedListener(carTwo);
        car5.addTextChangedListener(carTwo);
        car8.addTextChangedListener(carTwo);
        car3.addTextChangedListener(carThree);
        car6.addTextChangedListener(carThree);
        car9.addTextChangedListener(carThree);
    }

    /**
     * money1 and money4 are date fields opened through onClick. money2/money5 are amounts,
     * money3/money6 are bank descriptions, and money8 holds the amount total.
     */
    private void initMoneyView(){
        money2=(InputEdittext)(findViewById(R.id.money_2));
        money3=(EditText)(findViewById(R.id.money_3));
        money5=(InputEdittext)(findViewById(R.id.money_5));
        money6=(EditText)(findViewById(R.id.money_6));
        money8=(EditText)(findViewById(R.id.money_8));
        money1=(TextView)(findViewById(R.id.money_1));
        money4=(TextView)(findViewById(R.id.money_4));
        money2.setMax(10000);
        money2.setDecLen(2);
        money5.setMax(10000);
        money5.setDecLen(2);
        money1.setOnClickListener(this);
        money4.setOnClickListener(this);
        TextWatcher moneyWatch=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                double result=0;
                // Unlike the other watchers, this one looks at both amount fields instead of the
                // edited Editable, so a lone "." in either one stops the recomputation.
                if (!".".equals(money2.getText().toString()) && !".".equals(money5.getText().toString())) {
                    if (CommonUtils.isNotBlank(money2.getText().toString())) {
                        result += Double.parseDouble(money2.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(money5.getText().toString())) {
                        result += Double.parseDouble(money5.getText().toString());
                    }
                    if(result==0){
                        money8.setText("");
                    }else{
                        BigDecimal back= new BigDecimal(result);
                        back=back.setScale(2, BigDecimal.ROUND_HALF_UP);
                        double backToStr= back.doubleValue();
                        money8.setText("" + backToStr);
                    }
                }
            }
        };
        money2.addTextChangedListener(moneyWatch);
        money5.addTextChangedListener(moneyWatch);
    }

    /**
     * home1, home4 and home7 get a cap of 100 with no decimal setting. home3 and home9 are prices
     * capped at 10000 with two decimals; only those two are summed into home12.
     */
    private void iniHomeView() {
        home1=(InputEdittext)(findViewById(R.id.home_1));
        home2=(EditText)(findViewById(R.id.home_2));
        home3=(InputEdittext)(findViewById(R.id.home_3));
        home4=(InputEdittext)(findViewById(R.id.home_4));
        home7=(InputEdittext)(findViewById(R.id.home_7));
        home8=(EditText)(findViewById(R.id.home_8));
        home9=(InputEdittext)(findViewById(R.id.home_9));
        home12=(EditText)(findViewById(R.id.home_12));
        home1.setMax(100);
        home4.setMax(100);
        home7.setMax(100);
        home3.setMax(10000);
        home3.setDecLen(2);
        home9.setMax(10000);
        home9.setDecLen(2);
        // Only home3 and home9 are watched, so editing home1, home4 or home7 never changes the
        // total.
        TextWatcher homeOne=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                double result=0;
                if (!".".equals(editable.toString())) {
                    if (CommonUtils.isNotBlank(home3.getText().toString())) {
                        result += Double.parseDouble(home3.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(home9.getText().toString())) {
                        result += Double.parseDouble(home9.getText().toString());
                    }
                    if(result==0){
                        home12.setText("");
                    }else{
                        BigDecimal back= new BigDecimal(result);
                        back=back.setScale(2, BigDecimal.ROUND_HALF_UP);
                        double backToStr= back.doubleValue();
                        home12.setText("" + backToStr);
                    }
                }
            }
        };
        home3.addTextChangedListener(homeOne);
        home9.addTextChangedListener(homeOne);
    }

    /**
     * Three rows of area fields: area1/area4/area7 are summed into area10, area3/area6/area9 into
     * area12, and area2/area5/area8 are date fields.
     */
    private void initAreaView() {
        area1=(InputEdittext)(findViewById(R.id.area_1));
        area3=(InputEdittext)(findViewById(R.id.area_3));
        area4=(InputEdittext)(findViewById(R.id.area_4));
        area6=(InputEdittext)(findViewById(R.id.area_6));
        area7=(InputEdittext)(findViewById(R.id.area_7));
        area9=(InputEdittext)(findViewById(R.id.area_9));
        area10=(InputEdittext)(findViewById(R.id.area_10));
        area12=(InputEdittext)(findViewById(R.id.area_12));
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
        // The two total fields get a cap of 30000, three times the 10000 given to each of the
        // three row fields they sum.
        area10.setMax(30000);
        area10.setDecLen(2);
        area12.setMax(30000);
        area12.setDecLen(2);

        // Any of area1, area4 or area7 changing recomputes area10 from all three current values,
        // not just the one that changed.
        TextWatcher areaOne=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                double result=0;
                if (!".".equals(editable.toString())) {
                    if (CommonUtils.isNotBlank(area1.getText().toString())) {
                        result += Double.parseDouble(area1.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(area4.getText().toString())) {
                        result += Double.parseDouble(area4.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(area7.getText().toString())) {
                        result += Double.parseDouble(area7.getText().toString());
                    }
                    if(result==0){
                        area10.setText("");
                    }else{
                        // For example, 100.25 + 50 + blank gives 150.25, written as "150.25"; a
                        // sum of 150.00 would be written as "150.0".
                        BigDecimal back= new BigDecimal(result);
                        back=back.setScale(2, BigDecimal.ROUND_HALF_UP);
                        double backToStr= back.doubleValue();
                        area10.setText("" + backToStr);
                    }
                }
            }
        };
        area1.addTextChangedListener(areaOne);
        area4.addTextChangedListener(areaOne);
        area7.addTextChangedListener(areaOne);

        // Same scheme as areaOne, applied to the price column and written into area12.
        TextWatcher areaThree=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                double result=0;
                if (!".".equals(editable.toString())) {
                    if (CommonUtils.isNotBlank(area3.getText().toString())) {
                        result += Double.parseDouble(area3.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(area6.getText().toString())) {
                        result += Double.parseDouble(area6.getText().toString());
                    }
                    if (CommonUtils.isNotBlank(area9.getText().toString())) {
                        result += Double.parseDouble(area9.getText().toString());
                    }
                    if(result==0){
                        area12.setText("");
                    }else{
                        BigDecimal back= new BigDecimal(result);
                        back=back.setScale(2, BigDecimal.ROUND_HALF_UP);
                        double backToStr= back.doubleValue();
                        area12.setText("" + backToStr);
                    }
                }
            }
        };
        area3.addTextChangedListener(areaThree);
        area6.addTextChangedListener(areaThree);
        area9.addTextChangedListener(areaThree);
        // These three date fields open the shared date picker through onClick and viewClick
        // instead of taking typed input.
        area2=(TextView)(findViewById(R.id.area_2));
        area5=(TextView)(findViewById(R.id.area_5));
        area8=(TextView)(findViewById(R.id.area_8));
        area2.setOnClickListener(this);
        area5.setOnClickListener(this);
        area8.setOnClickListener(this);
    }

    private void initWatch(){
        applyCard.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // The person objects are set only by the load callback, so tapping submit before
                // the load finishes, or after a failed load, silently does nothing once validation
                // passes.
                if(CheckData() && loanOrderApplyPerson != null && loanOrderEnsurePerson != null){
                    // CreateData must run first because doSubmit serializes creditMainData exactly
                    // as it stands.
                    CreateData();
                    doSubmit();
                }
                break;
            case R.id.apply_area:
                showCityDialog();
                break;
            // Each date field passes itself as the view so the picker writes back into the field
            // that was tapped.
            case R.id.area_2:
                viewClick(view);
                break;
            case R.id.area_5:
                viewClick(view);
                break;
            case R.id.area_8:
                viewClick(view);
                break;
            case R.id.money_1:
                viewClick(view);
                break;
            case R.id.money_4:
                viewClick(view);
                break;
            default:
                break;
        }
    }

    /**
     * Posts two form parameters: "type", copied from the "submitFlag" intent extra that the load
     * request also sends, and "creditLoan", the whole creditMainData as a Gson JSON string.
     */
    private void doSubmit() {
        String targetUrl = getString(R.string.base_url) + getString(R.string.url_update_credit_loanOrder);
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        String gsonString = gson.toJson(creditMainData);
        params.put("type", getIntent().getStringExtra("submitFlag"));
        params.put("creditLoan", gsonString);

        RequestManager.ExtendListener extendListener = handleResponse(true);
        DataRequest req = new DataRequest(Request.Method.POST, targetUrl, params,
                RequestManager.getJsonResponseHandler(extendListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(WcreditFormEditorActivity.this, extendListener),
                true
        );
        RequestManager.addRequest(req, TAG);
    }

    /**
     * The isClear argument is not read inside the listener.
     */
    private RequestManager.ExtendListener handleResponse(final boolean isClear) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject json) {
                if (json == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    // A missing or non-boolean "success" counts as failure. On success the
                    // activity closes; on failure it stays open so the user can retry.
                    boolean result = json.optBoolean("success", false);
                    if(result){
                        CommonUtils.showToast("修改成功");
                        WcreditFormEditorActivity.this.finish();
                    }else {
                        ToastUtils.showToast(WcreditFormEditorActivity.this, "失败");
                    }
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
     * Copies the form back into the objects built from the loaded JSON. Only form-backed fields
     * are overwritten, so any other fields Gson mapped from the server response are serialized
     * back as they were loaded.
     */
    private void CreateData(){
        loanOrderApplyPerson.setName(applyName.getText().toString());
        // The gender code saved is the spinner position as a string, matching how setApplyData
        // turns the loaded code into a position.
        loanOrderApplyPerson.setGender(""+applySex.getSelectedItemPosition());
        loanOrderApplyPerson.setAge(applyAge.getText().toString());
        loanOrderApplyPerson.setPost(applyIdentity.getText().toString());
        loanOrderApplyPerson.setIdNo(applyCard.getText().toString());
        loanOrderApplyPerson.setMobile(applyPhone.getText().toString());
        // Index 3 is the placeholder; if it were still selected the loaded status stays untouched,
        // although CheckData already blocks that case before this runs.
        if(applyMaritalStatus.getSelectedItemPosition()!=3){
            loanOrderApplyPerson.setMaritalStatus(""+applyMaritalStatus.getSelectedItemPosition());
        }
        // The spouse fields are written only for status 1; for other statuses the loaded spouse
        // values are left as they were.
        if(applyMaritalStatus.getSelectedItemPosition()==1) {
            loanOrderApplyPerson.setSpouseName(spouseName.getText().toString());
            loanOrderApplyPerson.setSpousePost(spouseIdentity.getText().toString());
            loanOrderApplyPerson.setSpouseWorkUnit(spouseWork.getText().toString());
        }
        loanOrderApplyPerson.setFamilyAddress(applyDetailAddress.getText().toString());
        loanOrderApplyPerson.setFamilyProvName(proName);
        loanOrderApplyPerson.setFamilyCityName(cityName);
        loanOrderApplyPerson.setFamilyCountryName(countryName);
        // cityCode is assigned only in the city dialog callback, never from the loaded data, so
        // this block updates the region codes only after a region has been picked.
        if (CommonUtils.isNotBlank(cityCode)) {
            // Integer division truncates the code to its province and city prefixes. For example,
            // 330106 gives province "330000", city "330100" and county "330106".
            loanOrderApplyPerson.setFamilyProv(Integer.parseInt(cityCode) / 10000 + "0000");
            loanOrderApplyPerson.setFamilyCity(Integer.parseInt(cityCode) / 100 + "00");
            loanOrderApplyPerson.setFamilyCountry(cityCode);
            // loctry is the code truncated to its city level (330106 becomes 330100). If that
            // value appears in Constants.CITY_CODE, the picked code is stored as the city and the
            // county is cleared.
            int loctry=Integer.parseInt(cityCode) / 100 * 100;
            int i = 0;
            for (i = 0; i < Constants.CITY_CODE.length; i++) {
                if (loctry == Constants.CITY_CODE[i]) {
                    loanOrderApplyPerson.setFamilyCity(cityCode);
                    loanOrderApplyPerson.setFamilyCountry("");
                    break;
                }
            }
        }

        loanOrderEnsurePerson.setName(guaranteeName.getText().toString());
        loanOrderEnsurePerson.setGender(""+guaranteeSex.getSelectedItemPosition());
        loanOrderEnsurePerson.setPost(guaranteeIdentity.getText().toString());
        loanOrderEnsurePerson.setIdNo(guaranteeCard.getText().toString());
        loanOrderEnsurePerson.setMobile(guaranteePhone.getText().toString());
        loanOrderEnsurePerson.setTotalAssest(guaranteeAssets.getText().toString());
        loanOrderEnsurePerson.setWorkUnit(guaranteeWork.getText().toString());

        // The asset rows must be refreshed before the list is attached, since attaching is by
        // reference and doSubmit serializes whatever the list holds.
        setAssetsData();
        creditMainData.setLoanOrderApplyPerson(loanOrderApplyPerson);
        creditMainData.setLoanOrderEnsurePerson(loanOrderEnsurePerson);
        creditMainData.setLoanOrderAssets(loanOrderAssetsData);

    }

    /**
     * Mirror of setAssetData using the same index layout. Row 0 holds the area totals, 1 to 3 the
     * area rows, 4 the home total, 5 to 7 the home rows, 8 the money total, 9 and 10 the money
     * rows, 11 the vehicle totals and 12 to 14 the vehicle rows.
     */
    private void setAssetsData(){
        loanOrderAssetsData.get(1).setAssetNumber(area1.getText().toString());
        loanOrderAssetsData.get(1).setDeadline(area2.getText().toString());
        loanOrderAssetsData.get(1).setAssetPrice(area3.getText().toString());
        loanOrderAssetsData.get(2).setAssetNumber(area4.getText().toString());
        loanOrderAssetsData.get(2).setDeadline(area5.getText().toString());
        loanOrderAssetsData.get(2).setAssetPrice(area6.getText().toString());
        loanOrderAssetsData.get(3).setAssetNumber(area7.getText().toString());
        loanOrderAssetsData.get(3).setDeadline(area8.getText().toString());
        loanOrderAssetsData.get(3).setAssetPrice(area9.getText().toString());
        loanOrderAssetsData.get(0).setAssetNumber(area10.getText().toString());
        loanOrderAssetsData.get(0).setAssetPrice(area12.getText().toString());
        loanOrderAssetsData.get(4).setAssetPrice(home12.getText().toString());
        loanOrderAssetsData.get(5).setAssetDesc(home1.getText().toString());
        loanOrderAssetsData.get(5).setAssetNumber(home2.getText().toString());
        loanOrderAssetsData.get(5).setAssetPrice(home3.getText().toString());
        loanOrderAssetsData.get(6).setAssetDesc(home4.getText().toString());
        loanOrderAssetsData.get(7).setAssetDesc(home7.getText().toString());
        loanOrderAssetsData.get(7).setAssetNumber(home8.getText().toString());
        loanOrderAssetsData.get(7).setAssetPrice(home9.getText().toString());
        // The money total row keeps its sum in assetDesc, with deadline and bankDesc always sent
        // as empty strings.
        loanOrderAssetsData.get(8).setDeadline("");
        loanOrderAssetsData.get(8).setAssetDesc(money8.getText().toString());
        loanOrderAssetsData.get(8).setBankDesc("");
        loanOrderAssetsData.get(9).setDeadline(money1.getText().toString());
        loanOrderAssetsData.get(9).setAssetDesc(money2.getText().toString());
        loanOrderAssetsData.get(9).setBankDesc(money3.getText().toString());
        loanOrderAssetsData.get(10).setDeadline(money4.getText().toString());
        loanOrderAssetsData.get(10).setAssetDesc(money5.getText().toString());
        loanOrderAssetsData.get(10).setBankDesc(money6.getText().toString());
        loanOrderAssetsData.get(11).setAssetNumber(car11.getText().toString());
        loanOrderAssetsData.get(11).setAssetPrice(car12.getText().toString());
        loanOrderAssetsData.get(12).setAssetDesc(car1.getText().toString());
        loanOrderAssetsData.get(12).setAssetNumber(car2.getText().toString());
        loanOrderAssetsData.get(12).setAssetPrice(car3.getText().toString());
        loanOrderAssetsData.get(13).setAssetDesc(car4.getText().toString());
        loanOrderAssetsData.get(13).setAssetNumber(car5.getText().toString());
        loanOrderAssetsData.get(13).setAssetPrice(car6.getText().toString());
        loanOrderAssetsData.get(14).setAssetDesc(car7.getText().toString());
        loanOrderAssetsData.get(14).setAssetNumber(car8.getText().toString());
        loanOrderAssetsData.get(14).setAssetPrice(car9.getText().toString());
    }

    private CitySelectDialog citySelectDialog;
    private Dialog mDialog;
    /**
     * The dialog and its CitySelectDialog view are built once and reused. The selection listener
     * is reassigned on each call, which replaces the previous one.
     */
    private void showCityDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(WcreditFormEditorActivity.this, R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT
            );
            lp.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            // The layout parameters built above are not applied to anything; the dialog keeps the
            // size given by its style and layout.
            citySelectDialog = (CitySelectDialog) mDialog.findViewById(R.id.cityselect_linerlayout);
        }

        citySelectDialog.setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {
            @Override
            public void onclick(String provinceName, String cityName, String countryName, String cityCode) {
                // A callback with all four values blank only closes the dialog and leaves the
                // current region and codes unchanged.
                if (CommonUtils.isBlank(provinceName) && CommonUtils.isBlank(cityName) &&
                        CommonUtils.isBlank(countryName) && CommonUtils.isBlank(cityCode)) {
                    mDialog.dismiss();
                } else {
                    // The displayed region is the three names joined with no separator, the same
                    // form setApplyData uses for the loaded names.
                    String text = provinceName + cityName + countryName;
                    applyArea.setText(text);
                    proName = provinceName;
                    WcreditFormEditorActivity.this.cityName = cityName;
                    WcreditFormEditorActivity.this.countryName = countryName;
                    WcreditFormEditorActivity.this.cityCode = cityCode;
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
     * clickView must be set before showing the dialog, because both picker callbacks cast it to
     * TextView when they fire.
     */
    private void viewClick(View v) {
        clickView = v;
        timePickerDialog.show();

    }
    protected String url;
    /**
     * Requests the order detail using the "ordId" extra sent as "orderId", plus the same "type"
     * that doSubmit later sends. The response is handled asynchronously by handlePersonResponse.
     */
    public void getLocData() {
        url = getString(R.string.base_url) + getString(R.string.url_loan_order_detail);
        Map<String, String> params = new HashMap<>();
        String orderId=getIntent().getStringExtra("ordId");
        params.put("orderId", orderId);
        params.put("type",getIntent().getStringExtra("submitFlag"));

        RequestManager.ExtendListener extendListener = handlePersonResponse(true);
        DataRequest req = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extendListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(WcreditFormEditorActivity.this, extendListener),
                true
        );
        RequestManager.addRequest(req, TAG);
    }

    /**
     * Fills the form only when "success" is true. Null JSON is only logged and a false flag is
     * ignored, so in both cases the person objects stay null and submit stays blocked.
     */
    private RequestManager.ExtendListener handlePersonResponse(final boolean isClear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject json) {
                JSONObject data = null;
                JSONObject creditLoan=null;
                if (json == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    boolean result = json.optBoolean("success", false);
                    if (result) {
                        try {
                            // The expected shape is data.creditLoan, which holds the scalar loan
                            // and product fields, the applicant object, the asset array and the
                            // guarantor object.
                            data = json.getJSONObject("data");
                            creditLoan = data.getJSONObject("creditLoan");
                            creditMainData.setLoanMoney(creditLoan.optString("loanMoney"));
                            creditMainData.setLoanMonth(creditLoan.optString("loanMonth"));
                            creditMainData.setLoanRate(creditLoan.optString("loanRate"));
                            creditMainData.setLoanUseway(creditLoan.optString("loanUseway"));
                            creditMainData.setProductId(creditLoan.optString("productId"));
                            creditMainData.setProductName(creditLoan.optString("productName"));
                            creditMainData.setProductTypeId(creditLoan.optString("productTypeId"));
                            creditMainData.setProductTypeName(creditLoan.optString("productTypeName"));
                            // The steps run in order: applicant, then assets, then guarantor. A
                            // JSONException at any step skips the rest, so a missing guarantor or
                            // asset array leaves loanOrderEnsurePerson null and submit stays
                            // blocked.
                            JSONObject applyPersonJson = creditLoan.getJSONObject("loanOrderApplyPerson");
                            setApplyData(applyPersonJson);
                            JSONArray assetsJson = creditLoan.getJSONArray("loanOrderAssets");
                            setAssetData(assetsJson);
                            JSONObject ensurePersonJson = creditLoan.getJSONObject("loanOrderEnsurePerson");
                            setEnsurePersionData(ensurePersonJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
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
     * Builds the guarantor model from the whole JSON object, then fills the form from the same
     * JSON; CreateData later writes the form values back into that model.
     */
    private void setEnsurePersionData(JSONObject ensurePersonJson){
        Gson gson = new Gson();
        loanOrderEnsurePerson =gson.fromJson(String.valueOf(ensurePersonJson),LoanOrderEnsurePerson.class);

        guaranteeName.setText(ensurePersonJson.optString("name"));
        if(CommonUtils.isNotBlank(ensurePersonJson.optString("gender"))){
            // A non-blank gender is parsed as an int and used directly as the spinner position, so
            // it must be a numeric index within guarateeSexData.
            guaranteeSex.setSelection(Integer.parseInt(ensurePersonJson.optString("gender")));
        }
        guaranteeIdentity.setText(ensurePersonJson.optString("post"));
        guaranteeCard.setText(ensurePersonJson.optString("idNo"));
        guaranteePhone.setText(ensurePersonJson.optString("mobile"));
        guaranteeAssets.setText(ensurePersonJson.optString("totalAssest"));
        guaranteeWork.setText(ensurePersonJson.optString("workUnit"));

    }

    /**
     * Converts each array element to a LoanOrderAssets and then fills the fields from fixed
     * indices 0 to 14; an array with fewer than fifteen elements makes get throw.
     */
    private void setAssetData(JSONArray assetsJson){
        loanOrderAssetsData=new ArrayList<>();
        Gson gson = new Gson();
        try {
            for (int i = 0; i <assetsJson.length();i++){
                LoanOrderAssets loanOrderAssets=new LoanOrderAssets();
                // Each element is turned back into a JSON string and parsed by Gson, so the model
                // receives only the keys that match its fields.
                loanOrderAssets =gson.fromJson(String.valueOf(assetsJson.get(i)),LoanOrderAssets.class);
                loanOrderAssetsData.add(loanOrderAssets);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoanOrderAssets loanOrderAssets=new LoanOrderAssets();

        //不动产
        loanOrderAssets=loanOrderAssetsData.get(0);
        // The totals are written first, and the row writes that follow trigger the summing
        // watchers. The displayed totals therefore end up as sums of the loaded rows, or empty
        // when those rows are blank or zero, rather than the stored totals.
        area10.setText(loanOrderAssets.getAssetNumber());
        area12.setText(loanOrderAssets.getAssetPrice());
        loanOrderAssets=loanOrderAssetsData.get(1);
        area1.setText(loanOrderAssets.getAssetNumber());
        area2.setText(loanOrderAssets.getDeadline());
        area3.setText(loanOrderAssets.getAssetPrice());
        loanOrderAssets=loanOrderAssetsData.get(2);
        area4.setText(loanOrderAssets.getAssetNumber());
        area5.setText(loanOrderAssets.getDeadline());
        area6.setText(loanOrderAssets.getAssetPrice());
        loanOrderAssets=loanOrderAssetsData.get(3);
        area7.setText(loanOrderAssets.getAssetNumber());
        area8.setText(loanOrderAssets.getDeadline());
        area9.setText(loanOrderAssets.getAssetPrice());
        //家居用品
        loanOrderAssets=loanOrderAssetsData.get(4);
        // The same effect applies here: home3 and home9 are set afterwards, and their watcher
        // rewrites home12.
        home12.setText(loanOrderAssets.getAssetPrice());
        loanOrderAssets=loanOrderAssetsData.get(5);
        home1.setText(loanOrderAssets.getAssetDesc());
        home2.setText(loanOrderAssets.getAssetNumber());
        home3.setText(loanOrderAssets.getAssetPrice());
        loanOrderAssets=loanOrderAssetsData.get(6);
        home4.setText(loanOrderAssets.getAssetDesc());
        loanOrderAssets=loanOrderAssetsData.get(7);
        home7.setText(loanOrderAssets.getAssetDesc());
        home8.setText(loanOrderAssets.getAssetNumber());
        home9.setText(loanOrderAssets.getAssetPrice());
        //货币银行
        loanOrderAssets=loanOrderAssetsData.get(8);
        // money2 and money5 are set below and their watcher recomputes money8 from them.
        money8.setText(loanOrderAssets.getAssetDesc());
        loanOrderAssets=loanOrderAssetsData.get(9);
        money1.setText(loanOrderAssets.getDeadline());
        money2.setText(loanOrderAssets.getAssetDesc());
        money3.setText(loanOrderAssets.getBankDesc());
        loanOrderAssets=loanOrderAssetsData.get(10);
        money4.setText(loanOrderAssets.getDeadline());
        money5.setText(loanOrderAssets.getAssetDesc());
        money6.setText(loanOrderAssets.getBankDesc());
        //车辆
        loanOrderAssets=loanOrderAssetsData.get(11);
        // car11 and car12 are likewise recomputed once the row fields below are filled in.
        car11.setText(loanOrderAssets.getAssetNumber());
        car12.setText(loanOrderAssets.getAssetPrice());
        loanOrderAssets=loanOrderAssetsData.get(12);
        car1.setText(loanOrderAssets.getAssetDesc());
        car2.setText(loanOrderAssets.getAssetNumber());
        car3.setText(loanOrderAssets.getAssetPrice());
        loanOrderAssets=loanOrderAssetsData.get(13);
        car4.setText(loanOrderAssets.getAssetDesc());
        car5.setText(loanOrderAssets.getAssetNumber());
        car6.setText(loanOrderAssets.getAssetPrice());
        loanOrderAssets=loanOrderAssetsData.get(14);
        car7.setText(loanOrderAssets.getAssetDesc());
        car8.setText(loanOrderAssets.getAssetNumber());
        car9.setText(loanOrderAssets.getAssetPrice());

    }

    /**
     * Filled from the applicant JSON, with pro read from the key "familypro".
     */
    private String country, city, pro;
    /**
     * Start out as the loaded region names, are replaced by a city-dialog pick, and are written
     * back as-is by CreateData.
     */
    private String countryName, cityName, proName;
    /**
     * Set only from the city dialog; null until the user picks a region in this session.
     */
    private String cityCode;
    /**
     * Builds the applicant model with Gson and fills the applicant, region and spouse fields from
     * the same JSON object.
     */
    private void setApplyData(JSONObject applyPersonJson){

        Gson gson = new Gson();
        loanOrderApplyPerson =gson.fromJson(String.valueOf(applyPersonJson),LoanOrderApplyPerson.class);
        applyName.setText(applyPersonJson.optString("name"));
        String str=applyPersonJson.optString("gender");
        if(CommonUtils.isNotBlank(str)){
            // Numeric gender and marital codes are used directly as spinner positions, so
            // non-numeric values would throw from parseInt.
            applySex.setSelection(Integer.parseInt(str));
        }
        applyAge.setText(applyPersonJson.optString("age"));
        applyIdentity.setText(applyPersonJson.optString("post"));
        applyCard.setText(applyPersonJson.optString("idNo"));
        applyPhone.setText(applyPersonJson.optString("mobile"));
        if(CommonUtils.isNotBlank(applyPersonJson.optString("maritalStatus"))){
            // Selecting a status here fires the spinner listener, which shows or hides the spouse
            // section to match the loaded data.
            applyMaritalStatus.setSelection(Integer.parseInt(applyPersonJson.optString("maritalStatus")));
        }

        country = applyPersonJson.optString("familyCountry");
        countryName = applyPersonJson.optString("familyCountryName");
        city = applyPersonJson.optString("familyCity");
        cityName = applyPersonJson.optString("familyCityName");
        pro = applyPersonJson.optString("familypro");
        proName = applyPersonJson.optString("familyProvName");

        // Missing names come through optString as empty strings, so the concatenation never shows
        // "null". It may be empty, which then fails CheckData until a region is picked.
        applyArea.setText(proName+cityName+countryName);
        applyDetailAddress.setText(applyPersonJson.optString("familyAddress"));
        // spouse details apply only to married applicants (marital status 1)
        if("1".equals(applyPersonJson.optString("maritalStatus"))){
            spouseName.setText(applyPersonJson.optString("spouseName"));
            spouseIdentity.setText(applyPersonJson.optString("spousePost"));
            spouseWork.setText(applyPersonJson.optString("spouseWorkUnit"));
        }



    }
}
