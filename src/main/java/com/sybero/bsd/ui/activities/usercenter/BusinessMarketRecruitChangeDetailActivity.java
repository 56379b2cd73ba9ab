/*
 * Edit form for an existing recruit posting: the posting arrives as a JSON string in the "content"
 * intent extra, fills the form, and is resubmitted with its "id" to the change endpoint. onCreate
 * must run initView, then addEvent, then initData, because initData selects spinner positions that
 * need the adapters addEvent installs. addRecruit validates the fields in screen order and builds
 * the POST parameters as it goes. The isNotSending flag blocks a second submit until the response
 * listener resets it. On success the caller gets result code 1 and the activity closes.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.app.DatePickerDialog;
import android.content.Intent;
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
import com.sybero.bsd.ui.activities.market.MarketAddRecruitActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.GetTimeUtil;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改招工
 *
 */
public class BusinessMarketRecruitChangeDetailActivity extends BaseActivity {

    //招工名称
    private EditText edtName;
    //起始时间
    private TextView tvStartTime;
    //结束时间
    private TextView tvEndTime;
    //类型下拉
    private Spinner spTime;
    //招工人数
    private EditText edtNum;
    //工资待遇
    private InputEdittext edtPrice;
    /**
     * Wage-unit spinner; its position indexes mItems, and position 3 is "面议" (negotiable), which
     * means no price is sent.
     */
    private Spinner spChoose;
    //工资单位
    private final String[] mItems = {"小时", "天", "月", "面议"};

    /**
     * Job-term options: position 0 (long-term) hides and skips the dates, position 1 (short-term)
     * requires them, and position + 1 is sent as "type".
     */
    private final String[] mItemsTime = {"长期工", "短期工"};
    //招工地址
    private EditText edtAddress;
    //联系人信息
    private EditText edtPersonName;
    //联系人电话
    private EditText edtPersonPhone;
    //提交按钮
    private Button btnUp;
    //招工要求
    private EditText edtIntroduce;
    /**
     * year, month and day are shared: the date dialog and addRecruit both overwrite them with
     * today's date, and the picker callback then overwrites them with the chosen date.
     */
    private int year;
    private int month;
    private int day;
    /**
     * True while no request is in flight; addRecruit clears it before sending, and every listener
     * callback sets it back.
     */
    private boolean isNotSending = true;
    private final String TAG = LogUtils.makeLogTag(MarketAddRecruitActivity.class);
    private String url;
    /**
     * Posting loaded from the intent; it is the source of the prefilled values and of the "id"
     * sent on submit.
     */
    private JSONObject jsonObjectData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_market_add_recruit);
        // Endpoint is the base URL resource joined with the recruit-change path resource.
        url = getString(R.string.base_url) + getString(R.string.url_market_recruit_centre_change);
        try {
            // If the extra is not valid JSON, the stack trace is printed and jsonObjectData stays
            // null.
            jsonObjectData = new JSONObject(getIntent().getStringExtra("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initTitle();
        initView();
        addEvent();
        initData();
    }

    private void initData() {
        edtName.setText(jsonObjectData.optString("name"));
        // Dates go through GetTimeUtil.getTime for display; addRecruit later strips "-" from this
        // text and parses the remainder as an integer.
        tvStartTime.setText(GetTimeUtil.getTime(jsonObjectData.optString("startDate")));
        tvEndTime.setText(GetTimeUtil.getTime(jsonObjectData.optString("endDate")));
        edtNum.setText(jsonObjectData.optString("amount"));
        edtAddress.setText(jsonObjectData.optString("jobPlace"));
        edtPersonName.setText(jsonObjectData.optString("linkName"));
        edtPersonPhone.setText(jsonObjectData.optString("linkPhone"));
        edtIntroduce.setText(jsonObjectData.optString("descri"));
        // The unit decides how price is shown: "面议" selects the last spinner item and disables the
        // price field; any other unit is looked up in mItems, and on a match its index is selected
        // and the price filled, so "天" selects position 1. An unknown unit leaves the spinner and
        // price untouched.
        String data = jsonObjectData.optString("unit");
        if (data.equals("面议")) {
            spChoose.setSelection(mItems.length - 1);
            edtPrice.setText("");
            edtPrice.setHint("您已经选择面议");
            edtPrice.setEnabled(false);
        } else {
            edtPrice.setHint("请输入招工待遇");
            edtPrice.setEnabled(true);
            for (int i = 0; i < mItems.length; i++) {
                if (mItems[i].equals(data)) {
                    spChoose.setSelection(i);
                    edtPrice.setText(jsonObjectData.optString("price"));
                }
            }
        }

        // The server's type is 1-based while spinner positions are 0-based, so type "2" selects
        // position 1 (short-term).
        spTime.setSelection(Integer.valueOf(jsonObjectData.optString("type")) - 1);
    }

    private void addEvent() {
        ArrayAdapter<String> adapterTime = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItemsTime);
        adapterTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spTime.setAdapter(adapterTime);
        spTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Long-term hides the date row, removes the date click listeners and switches the
                // date text to the finance_title colour; short-term shows the row, rebinds the
                // pickers and uses finance_word.
                if (position == 0) {
                    findViewById(R.id.show_line).setVisibility(View.GONE);
                    findViewById(R.id.ll_show_data).setVisibility(View.GONE);
                    tvStartTime.setOnClickListener(null);
                    tvEndTime.setOnClickListener(null);
                    tvStartTime.setTextColor(getResources().getColorStateList(R.color.finance_title));
                    tvEndTime.setTextColor(getResources().getColorStateList(R.color.finance_title));
                } else {
                    findViewById(R.id.show_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_show_data).setVisibility(View.VISIBLE);
                    tvStartTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each date field opens its own picker, which writes the chosen date
                            // back into that field.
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
        //为spinner准备数据的适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spChoose.setAdapter(adapter);
        spChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Choosing "面议" clears and disables the price; choosing any other unit re-enables
                // the field but does not restore old text.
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

    }

    /**
     * 初始化布局
     */
    private void initView() {
        edtName = (EditText) findViewById(R.id.edt_name);
        edtNum = (EditText) findViewById(R.id.edt_num);
        edtPrice = (InputEdittext) findViewById(R.id.edt_price);
        edtPrice.setMax(1E18);
        edtPrice.setDecLen(2);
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
        actionTitleLayout.setImgGone();
    }

    /**
     * The picker always opens at today's date in a Locale.CHINA calendar, not at the date already
     * in the field.
     */
    private void dialogAllDataShow(final TextView textview) {
        // 获取Calendar对象
        final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        // 获取Calendar对象中的年
        year = mycalendar.get(Calendar.YEAR);
        // 获取Calendar对象中的月
        month = mycalendar.get(Calendar.MONTH);
        // 获取这个月的第几号
        day = mycalendar.get(Calendar.DATE);


        final DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    private void updateDate() {
                        // month is 0-based; written as yyyy-MM-dd, as addRecruit compares it with today
                        textview.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day));
                    }

                    @Override
                    public void onDateSet(DatePicker view, int myyear,
                                          int monthOfYear, int dayOfMonth) {
                        // The chosen values are stored in the shared fields first, because
                        // updateDate formats from those fields rather than from the parameters.
                        year = myyear;
                        month = monthOfYear;
                        day = dayOfMonth;
                        updateDate();
                    }
                },

                // 设置初始日期
                year, month, day);
        dpd.show();
    }


    /**
     * 提交修改后的招工信息
     */
    private void addRecruit() {
        // The first empty or invalid field shows a toast and returns without sending; params only
        // reaches the request once every check has passed.
        Map<String, String> params = new HashMap<>();
        String data = edtName.getText().toString();

        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入招工标题");
            return;
        } else {
            params.put("name", data);
        }

        data = edtNum.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入招工人数");
            return;
        } else if (Float.parseFloat(data) == 0) {
            ToastUtils.showToast(this, "招工人数不能为0");
            return;
        } else {
            params.put("amount", data);
        }

        data = edtPrice.getText().toString();

        // For an ArrayAdapter the selected item id equals the position, so 3 is "面议", and then
        // only the unit is sent, with no price.
        if (spChoose.getSelectedItemId() == 3) {
            params.put("unit", "面议");
        } else {
            if (data == null || data.length() == 0) {
                ToastUtils.showToast(this, "请输入招工待遇");
                return;
            } else if (Float.parseFloat(data) == 0) {
                ToastUtils.showToast(this, "招工待遇不能为0");
                return;
            } else {
                params.put("price", data);
                // The unit text comes from the spinner position, so position 2 sends "月".
                params.put("unit", mItems[(int) spChoose.getSelectedItemId()]);
            }
        }


        data = edtAddress.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入招工地址");
            return;
        } else {
            params.put("jobPlace", data);
        }

        data = edtPersonName.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入联系人");
            return;
        } else {
            params.put("linkName", data);
        }

        data = edtPersonPhone.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入联系人电话");
            return;
        } else {
            params.put("linkPhone", data);
        }
        data = edtIntroduce.getText().toString();
        if (data == null || data.length() == 0) {
            ToastUtils.showToast(this, "请输入招工要求");
            return;
        } else {
            params.put("descri", data);
        }


        // Dates are checked and sent only for short-term (position 1); a long-term posting sends
        // neither date.
        if ((int) spTime.getSelectedItemId() != 0) {
            if ((int) spTime.getSelectedItemId() == 1) {
                data = tvStartTime.getText().toString();
                if (data == null || data.length() == 0) {
                    ToastUtils.showToast(this, "请输入招工起始时间");
                    return;
                } else {
                    // Removing "-" turns yyyy-MM-dd text into yyyyMMdd digits, the form both sent
                    // to the server and compared below.
                    params.put("startDate", data.replace("-", ""));
                }
                data = tvEndTime.getText().toString();
                if (data == null || data.length() == 0) {
                    ToastUtils.showToast(this, "请输入招工结束时间");
                    return;
                } else {
                    params.put("endDate", data.replace("-", ""));
                }

                // Read as integers, yyyyMMdd values sort in calendar order, so a start date after
                // the end date is rejected, while an equal start and end date is allowed.
                if (Integer.valueOf(tvStartTime.getText().toString().replace("-", "")) > Integer.valueOf(tvEndTime.getText().toString().replace("-", ""))) {
                    ToastUtils.showToast(this, "请确认您的招工起始时间和结束时间");
                    return;
                }
                // 获取Calendar对象
                final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
                // 获取Calendar对象中的年
                year = mycalendar.get(Calendar.YEAR);
                // 获取Calendar对象中的月
                month = mycalendar.get(Calendar.MONTH);
                // 获取这个月的第几号
                int day = mycalendar.get(Calendar.DATE);
                // Today is encoded the same way: year * 10000 + (month + 1) * 100 + day, with
                // month 0-based. A start date earlier than today is rejected, while today itself
                // passes; the local day shadows the field.
                if (Integer.valueOf(tvStartTime.getText().toString().replace("-", "")) < ((year * 10000) + ((month + 1) * 100) + day)) {
                    ToastUtils.showToast(this, "请选择正确的招工起始时间（从今天起计算）");
                    return;
                }

            }
        }

        if (Float.parseFloat(edtNum.getText().toString()) == 0) {
            CommonUtils.showToast("招工人数应大于0");
            return;
        }
        // 面议时没有工资待遇
        if (spChoose.getSelectedItemId() != 3 && Float.parseFloat(edtPrice.getText().toString()) == 0) {
            CommonUtils.showToast("工资待遇应大于0");
            return;
        }


        // Only one update request at a time; further taps do nothing until a listener callback
        // resets the flag.
        if (isNotSending) {
            isNotSending = false;

            // Type is sent 1-based (spinner position 0 becomes "1"), and the id from the original
            // posting identifies the record to change.
            params.put("type", "" + (1 + (int) spTime.getSelectedItemId()));
            params.put("id", jsonObjectData.optString("id"));
            RequestManager.ExtendListener extListener = handleCollectionResponse();
            // The request is queued under TAG; JSON responses go through the toast-style handler
            // and failures through the default error handler, both reporting to extListener.
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
        }


    }


    private RequestManager.ExtendListener handleCollectionResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Resetting the flag first lets the user submit again whatever the response says.
                isNotSending = true;

                // Only a "success" field equal to the string "true" counts as success; any other
                // response leaves the form open for correction.
                if (jObj != null && "true".equals(jObj.optString("success"))) {
                    CommonUtils.showToast("修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("data", "1000");
                    // The caller receives result code 1 with extra "data" set to "1000" before
                    // this activity finishes.
                    setResult(1, intent);
                    finish();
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
