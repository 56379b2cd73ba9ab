/*
 * Shows a form for posting a job offer and sends it to the server as one POST request. addEvent
 * fills in the contact fields from cache and wires both spinners, the date fields and the submit
 * button. The term spinner shows or hides the start and end date row, and the pay-unit spinner
 * turns the price field off when the negotiable unit is chosen. addRecruit checks the fields in
 * form order and stops at the first problem with a toast. Only when every check passes does it
 * send the request, and the isNotSending flag blocks a second submit until one of the response
 * callbacks resets it.
 */
package com.sybero.bsd.ui.activities.market;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加招工
 *
 */
public class MarketAddRecruitActivity extends BaseActivity {
    /**
     * Full endpoint for the submit request, built in onCreate from the base URL string and the
     * add-product path.
     */
    private String url;
    private EditText edtName, edtNum, edtAddress, edtPersonName, edtPersonPhone, edtIntroduce;
    private InputEdittext edtPrice;
    private Spinner spTime;
    private TextView tvStartTime, tvEndTime;
    private Button btnUp;
    /**
     * Shared by dialogAllDataShow and addRecruit, and both overwrite them. month holds the
     * zero-based Calendar value until updateDate adds one to it.
     */
    private int year, month, day;
    private Spinner spChoose;


    /**
     * Order matters: addRecruit uses the spinner's item id as an index into this array, and it
     * treats id 5 as the negotiable entry.
     */
    private final String[] mItems = {"小时", "天", "周", "月", "年", "面议"};
    /**
     * Position 0 is long-term and 1 is short-term; addRecruit sends position + 1 as the "type"
     * parameter.
     */
    private final String[] mItemsTime = {"长期工", "短期工"};

    /**
     * Submit guard. It is cleared just before a request is queued and set back to true in every
     * callback of handleCollectionResponse.
     */
    private boolean isNotSending = true;
    private final String TAG = LogUtils.makeLogTag(MarketAddRecruitActivity.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_add_recruit);
        url = getString(R.string.base_url) + getString(R.string.url_market_product_add);
        initTitle();
        initView();
        addEvent();
    }

    private void addEvent() {

        // Prefills the contact name and phone from cached user data, and the user can still edit
        // both.
        edtPersonName.setText(CommonUtils.readStringFromCache("userRealName"));
        edtPersonPhone.setText(CommonUtils.readStringFromCache("mobile"));
        ArrayAdapter<String> adapterTime = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mItemsTime);
        //设置下拉列表的风格
        adapterTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTime.setAdapter(adapterTime);
        spTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Long-term work needs no dates, so the date row is hidden, taps on the date
                // fields are ignored and their text is greyed out.
                if (position == 0) {

                    findViewById(R.id.show_line).setVisibility(View.GONE);
                    findViewById(R.id.ll_show_data).setVisibility(View.GONE);
                    tvStartTime.setOnClickListener(null);
                    tvEndTime.setOnClickListener(null);
                    tvStartTime.setTextColor(getResources().getColorStateList(R.color.finance_title));
                    tvEndTime.setTextColor(getResources().getColorStateList(R.color.finance_title));

                } else {

                    // Short-term work brings back the date row and reattaches the picker to both
                    // date fields.
                    findViewById(R.id.show_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_show_data).setVisibility(View.VISIBLE);
                    tvStartTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogAllDataShow(tvStartTime);
                        }
                    });
                    tvEndTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogAllDataShow(tvEndTime);
                        }
                    });
                    tvStartTime.setTextColor(getResources().getColorStateList(R.color.finance_word));
                    tvEndTime.setTextColor(getResources().getColorStateList(R.color.finance_word));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        //将可选内容与ArrayAdapter连接起来
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mItems);

        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //将adapter 添加到spinner中
        spChoose.setAdapter(adapter);
        //添加事件Spinner事件监听
        spChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // The choice is matched by text, not by position. Clearing the field stops an
                // earlier price from staying visible while the field is disabled.
                if (mItems[pos].equals("面议")) {
                    edtPrice.setText("");
                    edtPrice.setHint("您已经选择面议");
                    edtPrice.setEnabled(false);
                } else {
                    edtPrice.setHint("请输入招工待遇");
                    edtPrice.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addRecruit();
            }
        });
        // These listeners are attached whatever the term is; the term spinner's selection callback
        // replaces them or removes them whenever it runs.
        tvStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogAllDataShow(tvStartTime);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogAllDataShow(tvEndTime);
            }
        });

    }

    private void initView() {
        edtName = (EditText) findViewById(R.id.edt_name);
        edtNum = (EditText) findViewById(R.id.edt_num);
        edtPrice = (InputEdittext) findViewById(R.id.edt_price);
        edtPrice.setMax(1E18);//限制最大值
        edtPrice.setDecLen(2);//两位小数
        edtAddress = (EditText) findViewById(R.id.edt_address);
        edtPersonName = (EditText) findViewById(R.id.edt_person_name);
        edtPersonPhone = (EditText) findViewById(R.id.edt_person_phone);
        edtIntroduce = (EditText) findViewById(R.id.edt_introduce);
        spTime = (Spinner) findViewById(R.id.sp_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        btnUp = (Button) findViewById(R.id.btn_up);
        spChoose = (Spinner) findViewById(R.id.spinner);
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initTitle() {
        ActionTitleLayout actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("添加招工");
    }

    /**
     * Opens a date picker preset to today's date and writes the picked date into the given field
     * as year-MM-dd.
     */
    private void dialogAllDataShow(final TextView textview) {
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        year = mycalendar.get(Calendar.YEAR);
        month = mycalendar.get(Calendar.MONTH);
        day = mycalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(MarketAddRecruitActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                                          int dayOfMonth) {
                        year = myyear;
                        month = monthOfYear;
                        day = dayOfMonth;
                        updateDate();
                    }

                    private void updateDate() {
                        // DatePicker months are zero-based, so one is added before padding. For
                        // example, monthOfYear 2 and day 5 give "03" and "05".
                        month = month + 1;
                        String monthString = "" + month;
                        if (monthString.length() == 1) {
                            monthString = "0" + monthString;
                        }
                        String dayString = "" + day;
                        if (dayString.length() == 1) {
                            dayString = "0" + dayString;
                        }
                        textview.setText(year + "-" + monthString + "-" + dayString);
                    }
                }, year, month, day);
        dpd.show();
    }

    /**
     * Builds the POST parameters while checking each field in form order. Any empty required field
     * shows a toast and returns before anything is sent.
     */
    private void addRecruit() {
        Map<String, String> params = new HashMap<String, String>();
        //标题
        String data = edtName.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入招工标题");
            return;
        }
        params.put("name", data);
        //人数
        data = edtNum.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入招工人数");
            return;
        }
        params.put("amount", data);
        //金额
        data = edtPrice.getText().toString();
        // For an ArrayAdapter the item id equals the position, so id 5 is the last entry of
        // mItems. In that case only the unit is sent and no price.
        if (spChoose.getSelectedItemId() == 5) {
            params.put("unit", "面议");
        } else {
            if (data == null || data.length() == 0) {
                ToastUtils.showToast(this, "请输入招工待遇");
                return;
            }
            params.put("price", data);
            //单位
            params.put("unit", mItems[(int) spChoose.getSelectedItemId()]);
        }

        //地址
        data = edtAddress.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入招工地址");
            return;
        }
        params.put("jobPlace", data);

        //联系人
        data = edtPersonName.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入联系人");
            return;
        }
        params.put("linkName", data);

        //电话
        data = edtPersonPhone.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入联系人电话");
            return;
        }
        params.put("linkPhone", data);

        //要求
        data = edtIntroduce.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入招工要求");
            return;
        }
        params.put("descri", data);

        //长期/短期 工
        if (spTime.getSelectedItemId() == 0) {
            //长期工不需要起止时间
        } else if (spTime.getSelectedItemId() == 1) {

            data = tvStartTime.getText().toString();
            if (data == null || data.length() == 0) {
                ToastUtils.showToast(this, "请输入招工起始时间");
                return;
            }
            // Taking out the dashes leaves a yyyyMMdd digit string. Read as an integer, that
            // number sorts the same way as the calendar dates.
            params.put("startDate", data.replace("-", ""));

            //结束时间
            data = tvEndTime.getText().toString();
            if (data == null || data.length() == 0) {
                ToastUtils.showToast(this, "请输入招工结束时间");
                return;
            }
            params.put("endDate", data.replace("-", ""));
            // A start date later than the end date is rejected. Equal dates pass, so a one-day job
            // is allowed.
            if (Integer.valueOf(tvStartTime.getText().toString().replace("-", "")) > Integer.valueOf(tvEndTime.getText().toString().replace("-", ""))) {
                ToastUtils.showToast(this, "请确认您的招工起始时间和结束时间");
                return;
            }

            // This replaces the year and month fields with today's values, while day is a local
            // variable that hides the field of the same name.
            Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
            year = mycalendar.get(Calendar.YEAR);
            month = mycalendar.get(Calendar.MONTH);
            int day = mycalendar.get(Calendar.DAY_OF_MONTH);


            // Today is encoded as year*10000 + (month+1)*100 + day. Month index 2 and day 5 add
            // 305 to year*10000. A start date earlier than today is rejected, while today itself
            // passes.
            if (Integer.valueOf(tvStartTime.getText().toString().replace("-", "")) < year * 10000 + (month + 1) * 100 + day) {
                ToastUtils.showToast(this, "请选择正确的招工起始时间（从今天起计算）");
                return;
            }
        }
        // The zero-value checks come after all the other checks. Each branch only shows a toast,
        // and because the branches form an else-if chain, no request is sent.
        if (Float.parseFloat(edtNum.getText().toString()) == 0) {
            CommonUtils.showToast("招工人数应大于0");
        } else if (spChoose.getSelectedItemId() != 5 && Float.parseFloat(edtPrice.getText().toString()) == 0) {
            CommonUtils.showToast("工资待遇应大于0");
        } else {

            if (isNotSending) {
                isNotSending = false;
                // Turns the term position into the server type: 0 becomes "1" (long-term) and 1
                // becomes "2" (short-term).
                params.put("type", "" + ((int) spTime.getSelectedItemId() + 1));
                RequestManager.ExtendListener extListener = handleCollectionResponse();
                RequestManager.addRequest(
                        new DataRequest(
                                Request.Method.POST,
                                url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                                RequestManager.getDefaultErrorHandler(this, extListener),
                                true), TAG);
            }
        }
    }

    /**
     * Every callback sets isNotSending back to true, so a failed or unexpected reply never leaves
     * the submit button blocked. The success dialog appears only when the "success" field reads as
     * the string "true".
     */
    private RequestManager.ExtendListener handleCollectionResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                isNotSending = true;
                if (jObj != null && "true".equals(jObj.optString("success"))) {
                    DialogUtils.showDialog(MarketAddRecruitActivity.this, 3);
                }
                return false;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                isNotSending = true;
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                isNotSending = true;
                return false;
            }
        };
    }
}
