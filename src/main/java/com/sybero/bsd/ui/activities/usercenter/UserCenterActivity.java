/*
 * Hosts the user center screen: it sizes a row of service tiles to the screen width, reflects the
 * cached login and profile state, and routes taps to other screens. Taps go through onClick, which
 * sends logged-out users to LoginActivity before anything else can open. A "Code" intent extra can
 * open a target screen at once, either directly or by calling performClick on the matching view.
 * Login and credit-card results come back through onActivityResult. A successful login sets
 * needRefresh, and closing the screen then returns REFLASH to the caller. Two Volley POST requests
 * ask the server about credit-card eligibility and people-service credentials, and the listeners
 * built below handle their JSON replies.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.LoanAmountShowActivity;
import com.sybero.bsd.ui.activities.workbench.WorkBenchActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.StatusBarUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.CircleImageView;
import com.sybero.credit_card.ui.CreditCardApplyActivity;
import com.webank.mbank.ccs.WeCcsSdk;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the tag under which this screen's Volley requests are
     * queued.
     */
    public static final String TAG = LogUtils.makeLogTag(UserCenterActivity.class);

    /**
     * Result code handed back to the caller on close, but only when needRefresh was set by a
     * successful login started from here.
     */
    private static int REFLASH = 11;

    /**
     * Request code for LoginActivity; onActivityResult compares against it to detect a completed
     * login.
     */
    private static int LOGIN = 10;

    private ImageView iv_check, ivSetInfoCheck;
    private Spinner spinner;

    private TextView user_name;

    private ImageView people_service;

    /**
     * Becomes true only in onActivityResult after LoginActivity returns RESULT_OK; read by the
     * back key and the tv_back button.
     */
    private boolean needRefresh = false;

    private CircleImageView civPersonAvatar;

    private RequestManager.ExtendListener creditInProgressRequest;

    /**
     * Stays null until initView first runs, which happens at the end of the first onResume;
     * onResume therefore checks it for null.
     */
    private LinearLayout tvInCredit;

    private View tvInCreditLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        StatusBarUtil.StatusBarLightMode(this);


        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Usable row width: screen width minus the bsd20 margin. For example, 1080 px minus a 40
        // px margin leaves 1040 px, so each tile is 208 px wide.
        int screenWidth = dm.widthPixels - getResources().getDimensionPixelOffset(R.dimen.bsd20);

        // Seven tiles share a width of one fifth, so at most five fit across the row at once.
        int[] changeIntViews = new int[]{R.id.access_money, R.id.loan, R.id.credit, R.id.financing, R.id.market, R.id.customer, R.id.credit_card};

        changeInt(changeIntViews, screenWidth / 5);

        initUIComponents();

        findViewById(R.id.yyt_about_line).setVisibility(View.VISIBLE);
        findViewById(R.id.yyt_about).setVisibility(View.VISIBLE);

        // Both market codes set the shared MainApplication.marketCode and open
        // BusinessStatusActivity with type 3 directly, without passing the login check in onClick.
        if ("userCenter_market_sell".equals(getIntent().getStringExtra("Code"))) {

            Intent intent = new Intent(this, BusinessStatusActivity.class);
            intent.putExtra("businessStatusType", 3);
            MainApplication.marketCode = "sell";
            startActivity(intent);
        }

        if ("userCenter_market_buy".equals(getIntent().getStringExtra("Code"))) {

            Intent intent = new Intent(this, BusinessStatusActivity.class);
            intent.putExtra("businessStatusType", 3);
            MainApplication.marketCode = "buy";
            startActivity(intent);
        }

        // The remaining codes simulate a tap, so they go through onClick and its login check.
        // "Creditloan" and "credit" both click tv_in_crease.
        if ("loan".equals(getIntent().getStringExtra("Code"))) {
            findViewById(R.id.loan).performClick();
        }
        if ("Creditloan".equals(getIntent().getStringExtra("Code"))) {
            findViewById(R.id.tv_in_crease).performClick();
        }
        if ("creditCard".equals(getIntent().getStringExtra("Code"))) {
            findViewById(R.id.credit_card).performClick();
        }
        if ("service".equals(getIntent().getStringExtra("Code"))) {
            findViewById(R.id.customer).performClick();
        }
        if ("market".equals(getIntent().getStringExtra("Code"))) {
            findViewById(R.id.market).performClick();
        }
        if ("finane".equals(getIntent().getStringExtra("Code"))) {
            findViewById(R.id.financing).performClick();
        }
        if ("money".equals(getIntent().getStringExtra("Code"))) {
            findViewById(R.id.access_money).performClick();
        }
        if ("credit".equals(getIntent().getStringExtra("Code"))) {
            findViewById(R.id.tv_in_crease).performClick();
        }


        addWork();


        Date date = new Date();
        long time = date.getTime() + 1000 * 10;
        Date date1 = new Date(time);

    }

    //用户工作台
    private void addWork() {
        // The workbench icon has its own listener and does not go through onClick. onResume makes
        // it visible only when the user is logged in and the cached "workbench" value is "true".
        findViewById(R.id.iv_user_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isShow = CommonUtils.isNotBlank(CommonUtils.readStringFromCache("mobile")) && (CommonUtils.readStringFromCache("mobile").startsWith("1000000000"));
                // Commits the string "true" under the preference key "true" before opening
                // WorkBenchActivity.
                PreferenceUtil.commitString("true", isShow ? "true" : "true");

                Intent i = new Intent(UserCenterActivity.this, WorkBenchActivity.class);
                UserCenterActivity.this.startActivity(i);
            }
        });
    }

    /**
     * Runs on every onResume. It toggles the credit entries from cached flags and the login state,
     * and it (re)attaches the tv_in_credit listener.
     */
    private void initView() {
        // tv_in_crease and its divider appear only when the cached "creditOn" equals "1". A
        // missing value counts the same as any other value.
        if (CommonUtils.readStringFromCache("creditOn") != null && CommonUtils.readStringFromCache("creditOn").equals("1")) {


            findViewById(R.id.tv_in_crease).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_in_crease_line).setVisibility(View.VISIBLE);

            // loan_amount is hidden in both branches, so its onClick case is reached only through
            // an explicit performClick.
            findViewById(R.id.loan_amount).setVisibility(View.GONE);

        } else {
            findViewById(R.id.tv_in_crease).setVisibility(View.GONE);
            findViewById(R.id.tv_in_crease_line).setVisibility(View.GONE);
            findViewById(R.id.loan_amount).setVisibility(View.GONE);
        }

        tvInCreditLine = findViewById(R.id.tv_in_credit_line);
        tvInCredit = (LinearLayout) findViewById(R.id.tv_in_credit);
        // The credit-card apply entry and its divider follow the login state, matching the toggle
        // in onResume.
        if (MainApplication.isLogin()) {
            tvInCredit.setVisibility(View.VISIBLE);
            tvInCreditLine.setVisibility(View.VISIBLE);
        } else {
            tvInCredit.setVisibility(View.GONE);
            tvInCreditLine.setVisibility(View.GONE);
        }


        tvInCredit.setOnClickListener(this);
    }

    /**
     * Wires most views to this activity's onClick so they share its login gate. The yyt_about and
     * tv_back views get their own listeners and bypass that gate.
     */
    private void initUIComponents() {
        findViewById(R.id.about_us).setOnClickListener(this);// 关于我们
        findViewById(R.id.user_info).setOnClickListener(this);// 个人信息
        findViewById(R.id.loan).setOnClickListener(this);// 我要贷款
        findViewById(R.id.access_money).setOnClickListener(this);// 我要存钱
        findViewById(R.id.market).setOnClickListener(this);// 商品交易
        findViewById(R.id.financing).setOnClickListener(this);// 我要理财
        findViewById(R.id.statistics_center).setOnClickListener(this);// 业务统计中心&&三方统计中心
        findViewById(R.id.loan_amount).setOnClickListener(this); // 贷款可用额度
        findViewById(R.id.customer).setOnClickListener(this);// 客服中心
        findViewById(R.id.credit_card).setOnClickListener(this);// 信用卡管家

        findViewById(R.id.tv_in_crease).setOnClickListener(this);// 信用贷款
        findViewById(R.id.credit).setOnClickListener(this);// 信用贷款

        findViewById(R.id.ll_person_info).setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);
        findViewById(R.id.ll_message_center).setOnClickListener(this);
        findViewById(R.id.ll_money_center).setOnClickListener(this);
        // Opens UserCenterYYTActivity even when the user is logged out, because this listener
        // skips onClick.
        findViewById(R.id.yyt_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserCenterActivity.this, UserCenterYYTActivity.class));
            }
        });

        user_name = (TextView) findViewById(R.id.user_name);

        iv_check = (ImageView) findViewById(R.id.iv_check);

        civPersonAvatar = (CircleImageView) findViewById(R.id.civ_person_avatar);
        people_service = (ImageView) findViewById(R.id.people_service);
        ivSetInfoCheck = (ImageView) findViewById(R.id.iv_set_info_check);

        civPersonAvatar.setOnClickListener(this);
        people_service.setOnClickListener(this);

        // Mirrors onKeyDown for the back key: it reports REFLASH only after a login completed
        // here, then closes.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needRefresh) {
                    setResult(REFLASH);
                }
                finish();
            }
        });

    }

    /**
     * Each id must name a TextView or a subclass of it, or the cast throws ClassCastException. The
     * layout params are changed in place and then set again so the new width is applied.
     */
    private void changeInt(int[] ids, int width) {
        for (int i = 0; i < ids.length; i++) {
            TextView view = (TextView) findViewById(ids[i]);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onResume() {
        // Registers this screen as the application's current activity before the views are
        // refreshed.
        MainApplication.currActivity = this;

        // Reset to visible on each resume. The enterprise, ID-certified branch below is the only
        // case that hides it again.
        iv_check.setVisibility(View.VISIBLE);

        if (!MainApplication.isLogin()) {
            // The null check covers the first resume, which runs before initView has assigned
            // tvInCredit.
            if (tvInCredit != null) {
                tvInCredit.setVisibility(View.GONE);
                tvInCreditLine.setVisibility(View.GONE);
            }
            user_name.setText("未登录");
            // Logged-out users see a bundled drawable as the avatar and the "not logged in" label.
            ImageLoader.getInstance().displayImage("drawable://2130837854", civPersonAvatar);
        } else {
            if (tvInCredit != null) {
                tvInCredit.setVisibility(View.VISIBLE);
                tvInCreditLine.setVisibility(View.VISIBLE);
            }
            String realName = CommonUtils.readStringFromCache("userRealName", "");
            // With no cached real name, the cached mobile number is masked. Characters 0–2 and 7
            // onward are kept, so "12345678901" displays as "123****8901".
            if (realName.equals("")) {
                String mobile = CommonUtils.readStringFromCache("mobile");
                user_name.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
                ImageLoader.getInstance().displayImage("drawable://2130837849", ivSetInfoCheck);
            } else {
                // userType "1" selects the enterprise branch. Within each branch, an idCertified
                // value of "1" picks the certified badge drawable for ivSetInfoCheck, and any
                // other value picks the uncertified one.
                if (CommonUtils.readStringFromCache("userType", "0").equals("1")) {
                    if (CommonUtils
                            .readStringFromCache("idCertified", "0").equals("1")) {
                        user_name.setText(realName);
                        iv_check.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage("drawable://2130837825", ivSetInfoCheck);
                    } else {
                        user_name.setText(realName);
                        ImageLoader.getInstance().displayImage("drawable://2130837849", ivSetInfoCheck);
                    }
                } else {
                    iv_check.setVisibility(View.VISIBLE);
                    if (CommonUtils
                            .readStringFromCache("idCertified", "0").equals("1")) {
                        user_name.setText(realName);
                        ImageLoader.getInstance().displayImage("drawable://2130837825", ivSetInfoCheck);
                    } else {
                        user_name.setText(realName);
                        ImageLoader.getInstance().displayImage("drawable://2130837849", ivSetInfoCheck);
                    }
                }
            }
            // A cached headImg URL replaces the avatar. With no URL, the avatar view keeps
            // whatever image it showed before.
            if (!CommonUtils.readStringFromCache("headImg", "").equals(
                    "")) {
                ImageLoader.getInstance().displayImage(CommonUtils.readStringFromCache("headImg", ""), civPersonAvatar);
            }
        }


        //用户工作台
        if (MainApplication.isLogin() && "true".equals(CommonUtils.readStringFromCache("workbench"))) {
            // Shown only when the user is logged in and the cached "workbench" is "true". In every
            // other case the icon is hidden on each resume.
            findViewById(R.id.iv_user_work).setVisibility(View.VISIBLE);
        } else {
            Boolean isShow = CommonUtils.isNotBlank(CommonUtils.readStringFromCache("mobile")) && (CommonUtils.readStringFromCache("mobile").startsWith("1000000000"));

            findViewById(R.id.iv_user_work).setVisibility(View.GONE);
        }


        // Called after the login-dependent views are set, so the credit-card entry visibility is
        // applied a second time from initView's own login check.
        initView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Every view except about_us requires a login. Logged-out taps show a toast and start
        // LoginActivity for a result under the LOGIN code.
        if (v.getId() != R.id.about_us && !MainApplication.isLogin()) {
            ToastUtils.showToast(this, "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN);
        } else {
            // A single BusinessStatusActivity intent is built up front. The cases differ only in
            // businessStatusType: 0 money, 1 loan, 2 financing, 3 market, 4 customer, 5 credit, 6
            // credit card.
            Intent intent = new Intent(this, BusinessStatusActivity.class);
            switch (v.getId()) {
                case R.id.user_info:
                    startActivity(new Intent(this, AuthenticationActivity.class));
                    break;
                case R.id.civ_person_avatar:
                    startActivity(new Intent(this, UserCenterChangeImgActivity.class));
                    break;
                case R.id.loan:
                    intent.putExtra("businessStatusType", 1);
                    startActivity(intent);
                    break;
                case R.id.financing:
                    intent.putExtra("businessStatusType", 2);
                    startActivity(intent);
                    break;
                case R.id.market:
                    intent.putExtra("businessStatusType", 3);
                    startActivity(intent);
                    break;
                case R.id.access_money:
                    intent.putExtra("businessStatusType", 0);
                    startActivity(intent);
                    break;
                case R.id.credit:
                    intent.putExtra("businessStatusType", 5);
                    startActivity(intent);
                    break;
                case R.id.customer:
                    intent.putExtra("businessStatusType", 4);
                    startActivity(intent);
                    break;
                case R.id.credit_card:
                    intent.putExtra("businessStatusType", 6);
                    startActivity(intent);
                    break;
                case R.id.ll_person_info:
                    startActivity(new Intent(this, AuthenticationActivity.class));
                    break;
                case R.id.ll_message_center:
                    startActivity(new Intent(this, MessageCenterActivity.class));
                    break;
                // Enterprise users (cached userType "1") get a toast. Other users reach
                // LoanAmountShowActivity only if MainApplication.checkLoginAndName() passes.
                case R.id.tv_in_crease:
                    if ("1".equals(CommonUtils.readStringFromCache("userType"))) {
                        ToastUtils.showToast(this, "企业用户暂不开放");
                    } else {
                        if (MainApplication.checkLoginAndName()) {
                            startActivity(new Intent(this, LoanAmountShowActivity.class));
                        }
                    }
                    break;
                // Started under request code 100. A RESULT_OK reply makes onActivityResult tap
                // credit_card, which opens the type 6 business status screen.
                case R.id.tv_in_credit:
                    Intent intentCredit = new Intent(this, CreditCardApplyActivity.class);
                    startActivityForResult(intentCredit,100);
                    break;
                case R.id.ll_money_center:
                    ToastUtils.showShortToast("正在开发中...");
                    break;
                case R.id.loan_amount:
                    startActivity(new Intent(this, LoanAmountShowActivity.class));
                    break;
                case R.id.statistics_center:
                    startActivity(new Intent(this, BusinessStatisticsStatusActivity.class));
                    break;
                case R.id.ll_setting:
                    startActivity(new Intent(this, UserCentreSettingActivity.class));
                    break;
                case R.id.about_us:
                    startActivity(new Intent(this, AboutUsActivity.class));
                    break;
                case R.id.people_service:
                    getPeopleServiceInfo();
                    break;
            }
        }
    }

    /**
     * Posts the cached userId as applyUserId to the in-progress endpoint. The reply goes to the
     * listener from getCreditInProgressRequest, which opens CreditCardApplyActivity only when no
     * application is in progress.
     */
    private void checkCanCredit() {
        String url = getString(R.string.base_url)
                + getString(R.string.url_mobile_credit_card_in_progress);

        RequestManager.ExtendListener extListener = getCreditInProgressRequest();

        Map<String, String> params = new HashMap<>();
        params.put("applyUserId", CommonUtils.readStringFromCache("userId"));

        // The JSON handler shows errors as toasts, and the default error handler is bound to this
        // activity and the same listener.
        DataRequest dataRequest = new DataRequest(Request.Method.POST, url,
                params, RequestManager.getJsonResponseHandler(extListener,
                CommonUtils.ALERT_TYPE.TOAST), RequestManager
                .getDefaultErrorHandler(this, extListener), true);

        RequestManager.addRequest(dataRequest, TAG, true, false);
    }

    /**
     * Posts the cached userId to the people-service endpoint. The listener from
     * getPeopleServiceRequest uses the returned nonce and sign to launch WeCcsSdk.
     */
    private void getPeopleServiceInfo() {
        String url = getString(R.string.base_url)
                + getString(R.string.url_get_people_service_url);

        RequestManager.ExtendListener extListener = getPeopleServiceRequest();

        Map<String, String> params = new HashMap<>();
        params.put("userId", CommonUtils.readStringFromCache("userId"));

        DataRequest dataRequest = new DataRequest(Request.Method.POST, url,
                params, RequestManager.getJsonResponseHandler(extListener,
                CommonUtils.ALERT_TYPE.TOAST), RequestManager
                .getDefaultErrorHandler(this, extListener), true);

        RequestManager.addRequest(dataRequest, TAG, true, false);
    }

    /**
     * 获取信用卡是否允许提交申请
     */
    private RequestManager.ExtendListener getCreditInProgressRequest() {

        RequestManager.ExtendListener listener = new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        // getJSONObject throws when "data" is missing or not an object, even for
                        // failed replies. The catch below then only prints the stack trace and
                        // shows no toast.
                        JSONObject msg = jObj.getJSONObject("data");
                        if (jObj.optBoolean("success", false)) {
                            // Only the string values "false" and "true" of inProcess are acted on.
                            // Any other value, including a missing one, falls to the generic "try
                            // again later" toast.
                            if ("false".equals(msg
                                    .optString("inProcess"))) {
                                startActivity(new Intent(
                                        UserCenterActivity.this,
                                        CreditCardApplyActivity.class));
                            } else if ("true".equals(msg
                                    .optString("inProcess"))) {
                                // An in-progress reply with a blank errorMessage ends silently,
                                // with no toast.
                                if (CommonUtils.isNotBlank(msg
                                        .optString("errorMessage"))) {
                                    ToastUtils.showShortToast(msg
                                            .optString("errorMessage"));
                                }
                            } else {
                                ToastUtils.showShortToast("请稍后再试");
                            }
                        } else {
                            if (CommonUtils.isNotBlank(msg
                                    .optString("errorMessage"))) {
                                ToastUtils.showShortToast(msg
                                        .optString("errorMessage"));
                            } else {
                                ToastUtils.showShortToast("请稍后再试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Returns true for every non-array reply, including a null one, whether or not it
                // was handled.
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
        return listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key itself: it returns REFLASH when a login happened here, finishes,
        // and returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needRefresh) {
                setResult(REFLASH);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login only sets the flag. The views themselves are refreshed by the
        // onResume that follows the return.
        if (requestCode == LOGIN && resultCode == Activity.RESULT_OK) {
            needRefresh = true;
        }
        // Returning from CreditCardApplyActivity with RESULT_OK simulates a credit_card tap, which
        // goes through onClick's login check again.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            findViewById(R.id.credit_card).performClick();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取人人服务信息
     */
    private RequestManager.ExtendListener getPeopleServiceRequest() {

        RequestManager.ExtendListener listener = new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        // A reply whose success is false, or is missing, does nothing, with no
                        // toast or log.
                        if (jObj.optBoolean("success", false)) {

                            Bundle arguments = new Bundle();
                            // The nonce and sign come from the server reply and the user id comes
                            // from the cache. Together with a fixed app id, they form the launch
                            // bundle for WeCcsSdk.
                            arguments.putString("extra_nonce", jObj.optString("nonce"));
                            arguments.putString("extra_user_id", CommonUtils.readStringFromCache("userId"));
                            arguments.putString("extra_sign", jObj.optString("sign"));
                            arguments.putString("extra_app_id", "YOUR_APP_ID");
                            WeCcsSdk.getInstance().launch(UserCenterActivity.this, arguments);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
        return listener;
    }
}
