/*
 * Collects a bank card number, the card's phone number, a chosen bank and an SMS code, then binds
 * the card through POST requests. Two text watchers regroup the card and phone fields with spaces
 * as the user types, and every value sent to the server has those spaces stripped. The SMS request
 * in sendMessage must succeed first: its reply stores token and traceNo, and addCard will not post
 * without them. addCard then sends the bank code picked in the popup. Local checks in
 * isCardPhoneTrue gate every request, and the card number must pass a Luhn check digit. Results
 * open CardAnswerActivity with result 0 for success, or 1 with a reason.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.MultActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.TimeButton;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 */

public class AddCardActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(AddCardActivity.class);
    private Button btn_check;
    private ActionTitleLayout actionTitleLayout;
    private TextView tv_card_name;
    private EditText edt_bank_credit_card_number;
    private EditText edt_bank_phone;
    private TimeButton tv_send_message;
    private EditText edt_verification_code;
    private ImageView iv_info;
    private LinearLayout llyt_choose_bank;
    private TextView tv_bank_name;
    private TextView tv_allow_clause;
    /**
     * token and traceNo stay null until a successful SMS-code reply fills them in
     * getCardValidateCode; addCard refuses to post while either is null.
     */
    private String token;
    private String traceNo;
    /**
     * Parallel to bankCodeList: checkWindow stores the chosen index as tv_bank_name's tag, and
     * addCard uses that index to pick the code. Both arrays must keep the same order and length,
     * and checkWindow expects exactly five entries.
     */
    final String[] bankList = new String[]{"招商银行", "中国银行", "建设银行", "农业银行", "工商银行"};
    final String[] bankCodeList = new String[]{"CMB", "BOC", "CCB", "ABC", "ICBC"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userType = CommonUtils.readStringFromCache("userType");
        // 用户类型为1时，提示“此功能正在开发中”并关闭页面
        if(userType.equals("1")){
            // finish only schedules the close, so the rest of onCreate still runs and the views
            // are still set up.
            ToastUtils.showToast(AddCardActivity.this,"此功能正在开发中");
            finish();
        }

        setContentView(R.layout.activity_add_card);
        // initView must run before the other init steps because they use the fields it fills.
        initView();
        setupActionBar();
        initEvent();
        initEdt();
        initTimeButton(savedInstanceState);
    }

    private void initTimeButton(Bundle savedInstanceState) {
        // The TimeButton is handed the saved state here and gets its onDestroy call in this
        // activity's onDestroy, so its lifecycle follows the activity's.
        tv_send_message.onCreate(savedInstanceState);
        tv_send_message.setTextAfter("秒").setTextBefore(getResources().getString(R.string.get_captcha)).setLenght(30000L);
        // initEvent sets the same listener again; both route taps to this activity's onClick.
        tv_send_message.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        tv_send_message.onDestroy();
        super.onDestroy();
    }

    private void initEdt() {

        // The three callbacks share state. beforeTextChanged records the old length and space
        // count and empties buffer. onTextChanged copies the new text into buffer and sets
        // isChanged. afterTextChanged rebuilds the spaced text from buffer and moves the cursor.
        edt_bank_credit_card_number.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                onTextLength = s.length();
                buffer.append(s.toString());
                // Regrouping is skipped when the length did not change, when the text has 3 or
                // fewer characters, or when isChanged is already set. The last case is the nested
                // call caused by setText in afterTextChanged: it only clears the flag, which stops
                // the recursion.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor position is read before the text is rewritten so it can be
                    // shifted by the number of spaces added.
                    location = edt_bank_credit_card_number.getSelectionEnd();
                    int index = 0;
                    // Removes every space. index advances only when nothing was removed, because
                    // deleteCharAt shifts the next character into the current slot.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ')
                            buffer.deleteCharAt(index);
                        else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // The indexes are tested against the growing buffer, so each insert lands
                        // after four more digits. For example, "12345678901234567" becomes "1234
                        // 5678 9012 3456 7". No space is added after index 19.
                        if ((index == 4 || index == 9 || index == 14 || index == 19)) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }
                    // Example: typing a fifth digit after "1234" gives konggeNumberB 0 and
                    // konggeNumberC 1, so the cursor moves from 5 to 6, past the new space. When
                    // the space count did not grow, as on a deletion, the cursor stays where it
                    // was.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamps the cursor into 0..length so Selection.setSelection gets a valid
                    // position.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // setText re-enters this watcher while isChanged is still true. That nested
                    // pass returns early in onTextChanged, and the flag is cleared once the outer
                    // pass finishes.
                    edt_bank_credit_card_number.setText(str);
                    Editable etable = edt_bank_credit_card_number.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });

        // Same mechanism as the card watcher, sharing state across the three callbacks the same
        // way, but it groups the phone number as 3-4-4.
        edt_bank_phone.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = edt_bank_phone.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ')
                            buffer.deleteCharAt(index);
                        else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Spaces go at indexes 3 and 8 of the growing buffer, so "13812345678"
                        // becomes "138 1234 5678". Typing a fourth digit after "138" gives "138 1"
                        // and moves the cursor from 4 to 5.
                        if ((index == 3 || index == 8)) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    edt_bank_phone.setText(str);
                    Editable etable = edt_bank_phone.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });

    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar was called just
        // above.
        getSupportActionBar().setTitle("添加银行卡");

        // 给toolbar添加返回键
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void initEvent() {
        btn_check.setOnClickListener(this);
        tv_send_message.setOnClickListener(this);
        iv_info.setOnClickListener(this);
        llyt_choose_bank.setOnClickListener(this);
        tv_allow_clause.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Each resume points the application-wide currActivity field at this screen while it is in
        // front.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        btn_check = (Button) findViewById(R.id.btn_check);
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        edt_bank_credit_card_number = (EditText) findViewById(R.id.edt_bank_credit_card_number);
        edt_bank_phone = (EditText) findViewById(R.id.edt_bank_phone);
        tv_send_message = (TimeButton) findViewById(R.id.tv_send_message);
        edt_verification_code = (EditText) findViewById(R.id.edt_verification_code);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        llyt_choose_bank = (LinearLayout) findViewById(R.id.llyt_choose_bank);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_allow_clause = (TextView) findViewById(R.id.tv_allow_clause);
        // The holder name comes from the "cache" preferences under "userRealName" and is empty if
        // absent. It is only displayed, and tapping iv_info just shows a toast.
        SharedPreferences mSharedPreferences = MainApplication.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        String userName = mSharedPreferences.getString("userRealName", "");
        tv_card_name.setText(userName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_choose_bank:
                checkWindow(v);
                break;
            case R.id.iv_info:
                ToastUtils.showToast(this, "不可修改");
                break;
            case R.id.tv_send_message:
                sendMessage();
                break;
            case R.id.tv_allow_clause:
                Intent intent = new Intent(AddCardActivity.this, MultActivity.class);
                intent.putExtra("data", "0");
                startActivity(intent);
                break;
            case R.id.btn_check:
                // The button is disabled before addCard runs. Every early return in addCard and
                // every callback in addBankCard sets it clickable again.
                btn_check.setClickable(false);
                addCard();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出PopWindow
     */
    private void checkWindow(View v) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_listview, null);
        // The popup is as wide as the tapped bank row and is created focusable (last argument
        // true).
        final PopupWindow popupWindow = new PopupWindow(contentView,
                v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView textViews[] = new TextView[5];
        int idNum[] = new int[]{
                R.id.tv_frist,
                R.id.tv_second,
                R.id.tv_thrid,
                R.id.tv_four,
                R.id.tv_five
        };
        for (int i = 0; i < textViews.length; i++) {

            // finalI is an effectively final copy of i so the click listener can capture the
            // index.
            final int finalI = i;
            textViews[i] = (TextView) contentView.findViewById(idNum[i]);
            textViews[i].setText(bankList[i]);
            textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_bank_name.setText(bankList[finalI]);
                    // The stored Integer tag is the index addCard reads to choose the matching
                    // bankCodeList entry.
                    tv_bank_name.setTag(finalI);
                    tv_bank_name.setTextColor(getResources().getColor(R.color.finance_word));
                    popupWindow.dismiss();
                }
            });

        }

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches reach the popup's own views, so the bank rows still
                // receive taps.
                return false;    // 不拦截触摸事件
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.round_button_shape_white));
        popupWindow.showAsDropDown(v);
    }

    /**
     * Validates locally, then posts card, code, traceNo, mobile and token to the check-card URL.
     * Its checkCard listener calls addCard on success, and addCard validates again before posting.
     */
    private void onAddCard() {
        if (!isCardPhoneTrue()) {
            String url = getString(R.string.base_url) + getString(R.string.url_check_chard);
            Map<String, String> params = new HashMap<>();
            params.put("cardNo", edt_bank_credit_card_number.getText().toString().replaceAll(" ", ""));
            params.put("code", edt_verification_code.getText().toString());
            params.put("traceNo", traceNo);
            params.put("mobile", edt_bank_phone.getText().toString().replaceAll(" ", ""));
            params.put("token", token);
            RequestManager.ExtendListener extListener = checkCard();
            DataRequest request = new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, extListener), true);
            RequestManager.addRequest(request, TAG);

        }
    }

    /**
     * Validates locally, then asks the server to send an SMS code for the stripped card number and
     * mobile. The reply goes to getCardValidateCode, which stores token and traceNo for addCard.
     */
    private void sendMessage() {

        if (!isCardPhoneTrue()) {
            String url = getString(R.string.base_url) + getString(R.string.url_get_bank_message);
            Map<String, String> params = new HashMap<>();
            params.put("cardNo", edt_bank_credit_card_number.getText().toString().replaceAll(" ", ""));
            params.put("mobile", edt_bank_phone.getText().toString().replaceAll(" ", ""));
            RequestManager.ExtendListener extListener = getCardValidateCode();
            DataRequest request = new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, extListener), true);
            RequestManager.addRequest(request, TAG);
        }
    }

    private void showDialogBuilder(String content) {
        ToastUtils.showToast(this, content);
    }

    /**
     * 获取验证码
     */
    private RequestManager.ExtendListener getCardValidateCode() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // optBoolean treats a missing or non-boolean "success" as false, so such replies
                // take the error branch.
                if (jObj != null && jObj.optBoolean("success", false)) {
                    try {
                        ToastUtils.showToast(AddCardActivity.this, "发送成功");
                        // getString throws if a key is missing. The throw stops at that line, so
                        // any later field keeps its previous value, and the exception is only
                        // printed.
                        token = jObj.getString("token");
                        traceNo = jObj.getString("traceNo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (jObj == null) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.server_error);
                    } else if (!jObj.toString().equals("{}")) {
                        int errorId = R.string.unknown_error;
                        switch (jObj.optInt("responseCode")) {
                            case 2:
                                errorId = R.string.error_card_is;
                                break;
                            case 3:
                                errorId = R.string.unknown_error;
                                break;
                            case 6:
                                errorId = R.string.error_data_empty;
                                break;
                            case 10:
                                errorId = R.string.error_get_message;
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, errorId);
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
     * 判断手机号码于卡号规范
     *
     * @return 不符合规范时返回 true
     */
    public boolean isCardPhoneTrue() {

        // The checks run in order: card, then phone, then bank, and only the first failure is
        // shown. The card fails when empty or when its spaceless digits fail checkBankCard. The
        // phone is validated only when the field is non-empty. The bank fails while its label
        // still equals the placeholder string.
        boolean isCard = true;

        if (edt_bank_credit_card_number.getText().toString().equals("") || !checkBankCard(edt_bank_credit_card_number.getText().toString().replaceAll(" ", ""))) {
            showDialogBuilder("请填写完整的银行卡");
        } else if (!edt_bank_phone.getText().toString().equals("") && !isPhone()) {
            showDialogBuilder("请填写完整的电话号码");
        } else if (tv_bank_name.getText().toString().equals(getResources().getString(R.string.activity_card_choose_bank))) {
            showDialogBuilder("请选择银行");
        } else {
            isCard = false;
        }

        return isCard;
    }

    private RequestManager.ExtendListener checkCard() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // On success this calls addCard, which repeats the local checks and the token,
                // traceNo and code checks before posting.
                if (jObj != null && jObj.optBoolean("success", false)) {
                    addCard();
                } else {
                    if (jObj == null) {
                        // A null reply and an empty "{}" reply both open the failure screen with
                        // the server-error text.
                        startErrorAnswer(getResources().getString(R.string.server_error));
                    } else if (jObj.toString().equals("{}")) {
                        startErrorAnswer(getResources().getString(R.string.server_error));
                    } else {
                        int errorId = R.string.unknown_error;
                        // Unlike the SMS listener, code 2 has no case here, so it falls back to
                        // unknown_error.
                        switch (jObj.optInt("responseCode")) {
                            case 3:
                                errorId = R.string.unknown_error;
                                break;
                            case 6:
                                errorId = R.string.error_data_empty;
                                break;
                            case 10:
                                errorId = R.string.error_get_message;
                                break;
                        }
                        startErrorAnswer(getResources().getString(errorId));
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

    private void addCard() {
        // Posting requires, in order: valid local fields, a stored token and traceNo from the SMS
        // reply, and a non-empty code. Each refusal shows one toast and makes the button clickable
        // again.
        if (isCardPhoneTrue()) {
            btn_check.setClickable(true);
            return;
        } else if (token == null || traceNo == null) {
            showDialogBuilder("请获取验证码");
            btn_check.setClickable(true);
            return;
        } else if (edt_verification_code.getText().toString().equals("")) {
            showDialogBuilder("请获取验证码");
            btn_check.setClickable(true);
            return;
        } else {
            String url = getString(R.string.base_url) + getString(R.string.url_add_chard);
            Map<String, String> params = new HashMap<>();
            params.put("cardNo", edt_bank_credit_card_number.getText().toString().replaceAll(" ", ""));
            params.put("mobile", edt_bank_phone.getText().toString().replaceAll(" ", ""));
            params.put("code", edt_verification_code.getText().toString());
            params.put("traceNo", traceNo);
            params.put("token", token);
            // The Integer tag set by the bank popup picks the code at the same index as the
            // displayed bank name.
            params.put("bankCode", bankCodeList[(Integer) tv_bank_name.getTag()]);
            RequestManager.ExtendListener extListener = addBankCard();
            DataRequest request = new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, extListener), true);
            RequestManager.addRequest(request, TAG);
        }
    }

    private RequestManager.ExtendListener addBankCard() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // The button is re-enabled first, so every reply path leaves it usable again.
                btn_check.setClickable(true);
                if (jObj != null && jObj.optBoolean("success", false)) {

                    // Success opens the result screen with result 0 and closes this screen.
                    // Failures go through startErrorAnswer, which leaves this screen open beneath.
                    Intent intent = new Intent(AddCardActivity.this, CardAnswerActivity.class);
                    intent.putExtra("result", 0);
                    startActivity(intent);
                    AddCardActivity.this.finish();
                } else {
                    if (jObj == null) {
                        startErrorAnswer(getResources().getString(R.string.server_error));
                    } else if (jObj.toString().equals("{}")) {
                        startErrorAnswer(getResources().getString(R.string.server_error));
                    } else {
                        int errorId = R.string.unknown_error;
                        // Codes 14 and 23 are handled only in this listener. Any code not listed
                        // keeps unknown_error.
                        switch (jObj.optInt("responseCode")) {
                            case 2:
                                errorId = R.string.error_card_is;
                                break;
                            case 3:
                                errorId = R.string.unknown_error;
                                break;
                            case 6:
                                errorId = R.string.error_data_empty;
                                break;
                            case 10:
                                errorId = R.string.error_get_message;
                                break;
                            case 14:
                                errorId = R.string.error_bank_card_is_too_much;
                                break;
                            case 23:
                                errorId = R.string.error_bank_card_error;
                                break;
                        }
                        startErrorAnswer(getResources().getString(errorId));
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                btn_check.setClickable(true);
                return false;
            }
            @Override
            public boolean onError(VolleyError error) {
                btn_check.setClickable(true);
                return false;
            }
        };
    }

    /**
     * 失败界面的启动
     */
    private void startErrorAnswer(String reason) {
        // Opens the result screen with result 1 and the given reason. This activity is not
        // finished, so going back returns to the form with its input intact.
        Intent intent = new Intent(this, CardAnswerActivity.class);
        intent.putExtra("result", 1);
        intent.putExtra("reason", reason);
        startActivity(intent);
    }


    /**
     * 验证手机号码格式
     *
     * @return boolean
     */
    private boolean isPhone() {

        // After spaces are stripped, the number must be exactly 11 digits starting with 13x, 14x,
        // 15x (except 154), 17x, 18x or 19x. For example, "138 1234 5678" matches and "12312345678"
        // does not.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(edt_bank_phone.getText().toString().replaceAll(" ", ""));
        return m.matches();
    }


    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     */
    private char getBankCardCheckCode(String nonCheckCodeCardId) {
        // Returns 'N' for null, blank or non-digit input. checkBankCard treats 'N' as an invalid
        // card.
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            // 如果传的不是数据返回N
            return 'N';
        }

        char[] chs = nonCheckCodeCardId.trim().toCharArray();

        int luhmSum = 0;

        // j counts positions from the rightmost digit of the body, and positions with even j are
        // doubled because the check digit will sit to their right. k / 10 + k % 10 adds the digits
        // of a doubled value, so 8 becomes 16 and then 7.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';

            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // Worked example: the body "7992739871" sums to 28 from doubled digits plus 39 from the
        // others, 67 in total. 67 % 10 is 7, so the check digit is '3', and "79927398713" passes
        // checkBankCard.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

    /**
     * 校验银行卡卡号
     */
    public boolean checkBankCard(String cardId) {
        boolean isCorrect = false;
        // An empty id returns false. A one-digit id gives an empty body, which yields 'N' and also
        // returns false.
        if (!cardId.equals("")) {
            // 由除最后一位外的卡号计算校验位
            char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
            if (bit == 'N') {
                return false;
            }
            // 取卡号最后一位作为校验位
            char lastNum = cardId.charAt(cardId.length() - 1);
            if (lastNum == bit) {
                isCorrect = true;
            }
        }
        return isCorrect;
    }
}
