/*
 * Shows a pending deposit or withdrawal appointment passed in as a JSON intent extra, lets the
 * user edit its amount, term, time and address, and posts the completed order back. onCreate
 * parses the extra and sends a product-detail request. The reply is mapped by Gson into
 * workMoneyCompleteEntity and rendered by setViewData into views bound in initView. The time
 * picker is a popup of wheels built from ymdData (days from today up to the appointment) and
 * hourStart, which initTime and initTimeData prepare. Submit validates with checkData, disables
 * the button, and dosubmit posts values read back from the views; every submit callback re-enables
 * the button.
 */
package com.sybero.bsd.ui.activities.workbench;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.OnWheelChangedListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.GetTimeUtil;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.NoEmojiEditText;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.adapters.ArrayWheelAdapter;
import com.sybero.bsd.widget.model.loanModel.WorkMoneyCompleteEntity;
import com.sybero.bsd.widget.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkMoneyCompleteActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(WorkMoneyCompleteActivity.class);
    /**
     * Parsed from the "data" intent extra; supplies the "id" for the detail request and the
     * "appointTime" that bounds the day wheel.
     */
    private JSONObject contentData;
    private String data;
    private TextView productType;
    private TextView productTypeUp;
    private TextView productNo;
    private TextView productName;
    private TextView productNode;
    private TextView productTime;
    private InputEdittext productMoney;
    private TextView productMoneyType;
    private TextView productTerm;
    private TextView productCustomName;
    private TextView productCustomPhone;
    private NoEmojiEditText productCustomAdress;
    private TextView cancelBtn;
    private TextView submitBtn;
    /**
     * Gson-mapped detail reply, null until handleResponse succeeds; setViewData, the term dialog
     * and dosubmit all read it.
     */
    private WorkMoneyCompleteEntity workMoneyCompleteEntity;
    private SelectItemDialog.Builder dialogBuild;
    private SelectItemDialog selectItemDialog;
    private TextView productTermRate;
    private LinearLayout productTermLine;
    private LinearLayout timeLine;
    /**
     * Term labels for the selection dialog; for deposits their order matches getDepoTerms(), so a
     * chosen position also indexes the rate list.
     */
    private String[] mItems;
    private PopupWindow popupWindow;
    private TextView tvEndTime;
    private WheelView wlYMD;
    private WheelView wlWeek;
    private WheelView wlHour;
    private WheelView wlMin;
    private LinearLayout rlMain;
    /**
     * Day offset added before the first ymdData entry; at 0 the day list starts with today.
     */
    private int nextDay = 0;
    /**
     * Selects the time ranges: 0 uses inDate with 00/30 minutes, any other value uses outDate with
     * 30 as the earliest minute.
     */
    private int accessType = 0;
    /**
     * Sunday first, matching Calendar.DAY_OF_WEEK minus one as used in changeWheelWeek.
     */
    String[] weekStr = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    String[] outDate = new String[]{"09", "10", "11", "12", "13", "14", "15"};
    /**
     * Hours offered when accessType is 0; index 8 ("16") is handled in initWheelView so only "00"
     * follows it.
     */
    String[] inDate = new String[]{"08", "09", "10", "11", "12", "13", "14", "15", "16"};
    String[] minStart = new String[]{"00", "30"};
    String[] minStartZero = new String[]{"00"};
    String[] minStartThrid = new String[]{"30"};
    /**
     * Set by initTime to inDate or outDate; the hour wheel and its current-hour lookup read it.
     */
    String[] hourStart ;
    String lastweek = "周一";
    /**
     * 滚轮显示俩的年、月、日
     */
    private String[] ymdData;
    /**
     * Passed to the term dialog as its preselected position and stays -1 in this class.
     */
    private int currentPositionCollateral = -1;

    @Override
    protected void onResume() {
        // Records this activity as the application's current one before the superclass resumes.
        MainApplication.currActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_money_complete);
        data = getIntent().getStringExtra("data");
        try {
            // A parse failure is only printed, leaving contentData null.
            contentData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply to this request is handled in handleResponse, which fills the views that
        // initView binds below.
        getProductDetail();
        setupActionBar();
        initView();
        initListern();
        // initTime and initTimeData prepare hourStart and ymdData, which the wheels read each time
        // the popup opens.
        initTime();
        initTimeData();
    }

    /**
     * Chooses the hour list from accessType; with its initial 0 this is inDate, 08 through 16.
     */
    private void initTime() {
        if (accessType == 0) {
            hourStart = inDate;
        } else {
            hourStart = outDate;
        }
        Date d1 = new Date();
        d1.getHours();
    }

    /**
     * 滚轮显示俩年月日
     */
    private void initTimeData() {
        // 获取系统日期
        long systemdate = System.currentTimeMillis();
        //总过日期//任务执行的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Stays 0 when appointTime is missing or not in yyyy-MM-dd HH:mm form, and then the loop
        // below adds no days.
        long beforTime = 0;
        try {
            Date date = sdf.parse(contentData.optString("appointTime"));
            beforTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long oneDay = 86400000;
        long lastYear = systemdate;//存放当前系统时间加上若干天
        long num = 0;
        int y = 0;
        ArrayList<String> aaa = new ArrayList<>();
        // Adds one formatted day per pass, starting today, until a day's same clock time reaches
        // the appointment, capped at ten entries. Example: now day D 10:00, appointment D+2 09:00;
        // passes add D, D+1 and D+2, then D+2 10:00 is not before the appointment and the loop
        // stops. A past appointment still yields today, because num starts at 0.
        while (num < beforTime&&y<10) {
            num = lastYear + oneDay * (nextDay + (y++));
            aaa.add(GetTimeUtil.getYMDTime(num));
        }
        // Copied into an array because ArrayWheelAdapter and the wheel listener index ymdData
        // directly.
        ymdData = new String[aaa.size()];
        for (int m = 0; m < aaa.size(); m++) {
            ymdData[m] = aaa.get(m);
        }
    }

    private void initListern() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    // Disabling blocks repeat submissions while the request runs; each
                    // submitResponse callback turns it back on.
                    submitBtn.setClickable(false);
                    dosubmit();
                } else {
                    CommonUtils.showToast("请确认数据正确");
                }
            }
        });

        timeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

        productTermLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogBuild == null) {
                    dialogBuild = new SelectItemDialog.Builder(WorkMoneyCompleteActivity.this);
                }
                // mItems is filled only by setViewData, so the list depends on the detail reply
                // having arrived.
                selectItemDialog = dialogBuild.create(mItems, "选择期限", currentPositionCollateral, new SelectItemDialog.Builder.DialogSelect() {
                    @Override
                    public void back(int position) {
                        selectItemDialog.dismiss();
                        productTerm.setText(mItems[position]);
                        // For deposits the rate comes from getDepoTerms() at the same position as
                        // the chosen label, relying on mItems being built in that order.
                        if ("1".equals(workMoneyCompleteEntity.getData().getProductType())) {
                            productTermRate.setText(workMoneyCompleteEntity.getDepoTerms().get(position).getDepoRate() + "%");
                        }
                    }
                });
                selectItemDialog.show();
                selectItemDialog.setCanceledOnTouchOutside(true);
            }
        });
    }

    /**
     * Valid when the amount text parses to a number above zero and, if the address field is on
     * screen, the address is not blank. Example: "0" fails; "12.5" passes when the address line is
     * hidden. isShown() is true only when the view and all its ancestors are visible, so hiding
     * product_custom_adress_line in setViewData turns the address check off.
     */
    private boolean checkData() {
        if (CommonUtils.isNotBlank(productMoney.getText().toString())) {
            Float value = Float.parseFloat(productMoney.getText().toString());
            if (!productCustomAdress.isShown()) {
                return value > 0;
            } else {
                if (value > 0 && CommonUtils.isNotBlank(productCustomAdress.getText().toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dosubmit() {
        String url = getString(R.string.base_url) + getString(R.string.url_depoorder_complete);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", workMoneyCompleteEntity.getData().getId());
        params.put("orderId", workMoneyCompleteEntity.getData().getOrderId());
        String time = productTime.getText().toString();
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(time);
        // Strips every non-digit and appends seconds: text in yyyy-MM-dd HH:mm form becomes
        // yyyyMMddHHmm followed by "00".
        params.put("appointTime", m.replaceAll("").trim() + "00");
        params.put("appointAccount", productMoney.getText().toString());
        String termId = productTerm.getText().toString();
        String termIdValue = "";
        // Maps the displayed term label back to its id; the last matching entry wins, and the id
        // stays empty if no label matches.
        for (int i = 0; i < workMoneyCompleteEntity.getDepoTerms().size(); i++) {
            if (termId.equals(workMoneyCompleteEntity.getDepoTerms().get(i).getDepoTerm())) {
                termIdValue = workMoneyCompleteEntity.getDepoTerms().get(i).getId();
            }
        }
        // Deposits ("1") send the term id; other types send the displayed term text itself, such
        // as 定期 or 活期.
        if ("1".equals(workMoneyCompleteEntity.getData().getProductType())) {
            params.put("termId", termIdValue);
        } else {
            params.put("qukuanTerm", productTerm.getText().toString());
        }

        // The address is sent only while its line is visible, the same condition checkData uses.
        if (this.findViewById(R.id.product_custom_adress_line).isShown()) {
            params.put("address", productCustomAdress.getText().toString());
        }
        RequestManager.ExtendListener extListener = submitResponse();
        DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(dataRequest, TAG, true, false);
    }

    //显示pop
    private void showPop() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each opening inflates a new popup with new wheels, so earlier wheel positions are not
        // kept.
        View popupWindowView = inflater.inflate(R.layout.pop_item, null);
        tvEndTime = (TextView) popupWindowView.findViewById(R.id.tv_end_time);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background plus outside-touchable lets taps outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        initWheelView(popupWindowView);
        // Dims the activity window to half opacity while the popup shows; the dismiss listener
        // restores it.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                makeWindowLight();
            }
        });
        // The view only provides the window token; placement comes from the gravity, bottom and
        // horizontally centred.
        popupWindow.showAtLocation((View) rlMain.getParent().getParent().getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindowView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "day hour:minute" into productTime, the form dosubmit later reduces to
                // digits.
                productTime.setText(wlYMD.getItemString() + " " + wlHour.getItemString() + ":" + wlMin.getItemString());
                popupWindow.dismiss();
            }
        });
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new popupWindowDimiss());
    }

    /**
     * Restores full opacity, the same effect as backgroundAlpha(1f).
     */
    private void makeWindowLight() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha ranges from 0 (transparent) to 1 (opaque) and applies to the whole activity
        // window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Binds the views; setViewData, checkData, dosubmit and every listener read these fields, so
     * this must run before any of them.
     */
    private void initView() {
        productNo = (TextView) findViewById(R.id.product_no);
        productName = (TextView) findViewById(R.id.product_name);
        productType = (TextView) findViewById(R.id.product_type);
        productTypeUp = (TextView) findViewById(R.id.product_type_up);
        productNode = (TextView) findViewById(R.id.product_node);
        productTime = (TextView) findViewById(R.id.product_time);
        productMoney = (InputEdittext) findViewById(R.id.product_money);
        productMoney.setDecLen(2);
        productMoneyType = (TextView) findViewById(R.id.product_money_type);
        productTerm = (TextView) findViewById(R.id.product_term);
        productCustomName = (TextView) findViewById(R.id.product_custom_name);
        productCustomPhone = (TextView) findViewById(R.id.product_custom_phone);
        productCustomAdress = (NoEmojiEditText) findViewById(R.id.product_custom_adress);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        submitBtn = (TextView) findViewById(R.id.submit_btn);
        productTermLine = (LinearLayout) findViewById(R.id.product_term_line);
        timeLine = (LinearLayout) findViewById(R.id.time_line);
        rlMain = (LinearLayout) findViewById(R.id.rl_main);
        productTermRate = (TextView) findViewById(R.id.product_term_rate);
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("存取款");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the id from the intent JSON; the reply goes to handleResponse.
     */
    public void getProductDetail() {
        String url = getString(R.string.base_url) + getString(R.string.url_get_production_info);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", contentData.optString("id"));
        RequestManager.ExtendListener extListener = handleResponse();
        DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(dataRequest, TAG, true, false);
    }

    private RequestManager.ExtendListener submitResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Re-enabled first so a rejected or failed submit can be retried.
                submitBtn.setClickable(true);
                if (jObj == null) {
                    // No changed, or response error.
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        // On success the caller receives result code 11 and this screen closes; a
                        // reply without success shows a data-error toast instead.
                        setResult(11);
                        CommonUtils.showToast("操作成功");
                        finish();
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                submitBtn.setClickable(true);
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                submitBtn.setClickable(true);
                return false;
            }
        };
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    // No changed, or response error.
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        Gson gson = new Gson();
                        workMoneyCompleteEntity = new WorkMoneyCompleteEntity();
                        // Maps the whole reply; setViewData then reads its data part and its
                        // depoTerms list.
                        workMoneyCompleteEntity = gson.fromJson(String.valueOf(jObj), WorkMoneyCompleteEntity.class);
                        setViewData();
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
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
     * Branches on productType: "1" shows a deposit with a term chosen from depoTerms plus its
     * rate, anything else a withdrawal with fixed terms and a currency. Within each, appointType
     * "1" means a home visit (上门) with an editable address; anything else means the counter (柜台)
     * with the address line hidden.
     */
    private void setViewData() {
        productNo.setText(workMoneyCompleteEntity.getData().getOrderId());
        productName.setText(workMoneyCompleteEntity.getData().getProductName());

        String inOut = workMoneyCompleteEntity.getData().getProductType();
        String type = workMoneyCompleteEntity.getData().getAppointType();
        if ("1".equals(inOut)) {
            String termId = workMoneyCompleteEntity.getData().getTermId();
            // Finds the depoTerms entry whose id equals the order's termId to show its label and
            // rate; with no match the term fields keep their layout text.
            for (int i = 0; i < workMoneyCompleteEntity.getDepoTerms().size(); i++) {
                if (termId.equals(workMoneyCompleteEntity.getDepoTerms().get(i).getId())) {
                    productTerm.setText(workMoneyCompleteEntity.getDepoTerms().get(i).getDepoTerm());
                    productTermRate.setText(workMoneyCompleteEntity.getDepoTerms().get(i).getDepoRate() + "%");
                    break;
                }
            }
            // Labels are kept in depoTerms order so dialog positions line up with the rates.
            mItems = new String[workMoneyCompleteEntity.getDepoTerms().size()];
            for (int i = 0; i < workMoneyCompleteEntity.getDepoTerms().size(); i++) {
                mItems[i] = workMoneyCompleteEntity.getDepoTerms().get(i).getDepoTerm();
            }

            ((View) findViewById(R.id.product_money_type_line)).setVisibility(View.GONE);
            ((View) findViewById(R.id.product_term_rate_line)).setVisibility(View.VISIBLE);
            if ("1".equals(type)) {
                ((View) findViewById(R.id.product_custom_adress_line)).setVisibility(View.VISIBLE);
                productType.setText("上门");
                productTypeUp.setText("存款");
                productCustomAdress.setText(workMoneyCompleteEntity.getData().getAddress());
            } else {
                ((View) findViewById(R.id.product_custom_adress_line)).setVisibility(View.GONE);
                productType.setText("柜台");
                productTypeUp.setText("存款");
            }
        } else {
            // Withdrawals choose between two fixed labels, which dosubmit sends as qukuanTerm
            // text.
            mItems = new String[2];
            mItems[0] = "定期";
            mItems[1] = "活期";
            ((View) findViewById(R.id.product_term_rate_line)).setVisibility(View.GONE);
            productTerm.setText(workMoneyCompleteEntity.getData().getQukuanTerm());
            productMoneyType.setText(workMoneyCompleteEntity.getData().getCurrencyType());
            ((View) findViewById(R.id.product_money_type_line)).setVisibility(View.VISIBLE);
            if ("1".equals(type)) {
                ((View) findViewById(R.id.product_custom_adress_line)).setVisibility(View.VISIBLE);
                productType.setText("上门");
                productTypeUp.setText("取款");
                productCustomAdress.setText(workMoneyCompleteEntity.getData().getAddress());
            } else {
                ((View) findViewById(R.id.product_custom_adress_line)).setVisibility(View.GONE);
                productType.setText("柜台");
                productTypeUp.setText("取款");
            }
        }
        productNode.setText(workMoneyCompleteEntity.getData().getWebsite());
        // The server time is shown as-is; on submit it is reduced to digits.
        productTime.setText(workMoneyCompleteEntity.getData().getAppointTime());
        productMoney.setText(workMoneyCompleteEntity.getData().getAppointAccount());
        productCustomName.setText(workMoneyCompleteEntity.getData().getAppointName());
        productCustomPhone.setText(workMoneyCompleteEntity.getData().getTelephone());
    }
    /**
     * 滚轮初始化
     */
    private void initWheelView(View view) {
        // One snapshot of now, used for both the minute and hour preselection.
        Calendar c = Calendar.getInstance();
        wlYMD = (WheelView) view.findViewById(R.id.wl_ymd);
        wlWeek = (WheelView) view.findViewById(R.id.wl_week);
        wlHour = (WheelView) view.findViewById(R.id.wl_hour);
        wlMin = (WheelView) view.findViewById(R.id.wl_min);
        //时间
        final ArrayWheelAdapter weekAdapter1 = new ArrayWheelAdapter<>(this, ymdData);
        final List<String> ymdList = Arrays.asList(ymdData);
        wlYMD.setViewAdapter(weekAdapter1);
        weekAdapter1.setTextSize(18);
        wlYMD.setCyclic(false);
        // Starts on today's entry, which initTimeData put first; indexOf gives -1 if today is not
        // in the list.
        wlYMD.setCurrentItem(ymdList.indexOf(GetTimeUtil.getYMDTime(System.currentTimeMillis())));
        wlYMD.addChangingListener(new OnWheelChangedListener() {
                              @Override
                              public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                  // Splits the entry on "-" into year, month and day, so it
                                  // expects a year-month-day form from GetTimeUtil.getYMDTime,
                                  // then syncs the week wheel and tvEndTime.
                                  String value = ymdData[newValue];
                                  int year = Integer.parseInt(value.substring(0, value.indexOf("-")));
                                  int month = Integer.parseInt(value.substring(value.indexOf("-") + 1, value.lastIndexOf("-")));
                                  int day = Integer.parseInt(value.substring(value.lastIndexOf("-") + 1, value.length()));
                                  changeWheelWeek(year, month, day);
                                  tvEndTime.setText(value);
                              }
                          });
        ArrayWheelAdapter weekAdapter2 = new ArrayWheelAdapter<>(this, weekStr);
        wlWeek.setViewAdapter(weekAdapter2);
        weekAdapter2.setTextSize(18);
        // The week wheel cannot be scrolled and only follows the day wheel through
        // changeWheelWeek.
        wlWeek.setEnabled(false);
        wlWeek.setCyclic(false);
        // 获得年、月、日
        String[] date = this.ymdData[0].split("-");
        // Sets the initial weekday from the first day entry.
        changeWheelWeek(Integer.valueOf(date[0]), Integer.valueOf(date[1]), Integer.valueOf(date[2]));


        ArrayWheelAdapter numericAdapter1 = new ArrayWheelAdapter<>(this, hourStart);
        numericAdapter1.setTextSize(18);
        wlHour.setViewAdapter(numericAdapter1);
        wlHour.setCyclic(false);

        if (accessType == 0) {
            ArrayWheelAdapter numericAdapter2 = new ArrayWheelAdapter<>(this, minStart);
            numericAdapter2.setTextSize(18);
            wlMin.setViewAdapter(numericAdapter2);
            wlMin.setCyclic(false);

            wlHour.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int
                        newValue) {
                    // Index 8 of inDate is "16", the last hour, which offers only "00"; every
                    // other hour offers 00 and 30, and the minute wheel resets to its first item.
                    if (newValue == 8) {
                        ArrayWheelAdapter numericAdapter2 = new ArrayWheelAdapter<>(WorkMoneyCompleteActivity.this, minStartZero);
                        numericAdapter2.setTextSize(18);
                        wlMin.setViewAdapter(numericAdapter2);
                        wlMin.setCurrentItem(0);//让分钟指向第一个元素
                        wlMin.setCyclic(false);
                    } else {
                        ArrayWheelAdapter numericAdapter2 = new ArrayWheelAdapter<>(WorkMoneyCompleteActivity.this, minStart);
                        numericAdapter2.setTextSize(18);
                        wlMin.setViewAdapter(numericAdapter2);
                        wlMin.setCurrentItem(0);//让分钟指向第一个元素
                        wlMin.setCyclic(false);
                    }
                }
            });
        } else {
            ArrayWheelAdapter numericAdapter2 = new ArrayWheelAdapter<>(this, minStartThrid);
            numericAdapter2.setTextSize(18);
            wlMin.setViewAdapter(numericAdapter2);
            wlMin.setCyclic(false);
            wlHour.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Index 0 of outDate is "09", which offers only "30"; later hours offer 00 and
                    // 30.
                    if (newValue == 0) {
                        ArrayWheelAdapter numericAdapter2 = new ArrayWheelAdapter<>(WorkMoneyCompleteActivity.this, minStartThrid);
                        numericAdapter2.setTextSize(18);
                        wlMin.setViewAdapter(numericAdapter2);
                        wlMin.setCyclic(false);
                    } else {
                        ArrayWheelAdapter numericAdapter2 = new ArrayWheelAdapter<>(WorkMoneyCompleteActivity.this, minStart);
                        numericAdapter2.setTextSize(18);
                        wlMin.setViewAdapter(numericAdapter2);
                        wlMin.setCyclic(false);
                    }
                }
            });

            String currentmm = new SimpleDateFormat("mm").format(c.getTime());
            // Preselects the current minute only when it equals "30"; any other minute gives -1.
            int min_index = Arrays.asList(minStartThrid).indexOf(currentmm);
            wlMin.setCurrentItem(min_index);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String currenthh = sdf.format(c.getTime());
        // indexOf gives -1 when the current hour is outside the offered range, for example 20:00
        // with inDate.
        int hour_index = Arrays.asList(hourStart).indexOf(currenthh);
        wlHour.setCurrentItem(hour_index);
    }

    /**
     * 根据当前的年、月、日，调整WLWeek的值
     */
    private void changeWheelWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1.
        calendar.set(year, month - 1, day);
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); minus one indexes weekStr, so a Monday
        // gives 2 and then "周一".
        wlWeek.setCurrentItem(i - 1);
        lastweek = weekStr[i - 1];
    }
    //实现poppup窗口关闭时设置背景的透明度
    class popupWindowDimiss implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            //在poppu窗口关闭时，设置背景窗口的透明度
            backgroundAlpha(1.0f);
        }
    }
}
