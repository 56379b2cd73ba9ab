/*
 * Hosts a two-page form that binds an account either by registration or by login. initView must
 * run first, then setupTab, then setupViewPager: setupTab creates the tab listeners and the two
 * form fragments, and setupViewPager hands that fragment list to the pager. Tab clicks move the
 * pager, and page swipes click the matching tab, so each tab's selected state follows the visible
 * page. The submit button checks which tab is selected, validates that fragment, and posts its
 * fields with an MD5 hash of the password. The matching listener then either saves the session
 * time and user info and opens the main menu, or shows a toast chosen from the server's
 * responseCode.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.fragments.BindingLogLeftFragment;
import com.sybero.bsd.ui.fragments.BindingLogRightFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.widget.adapters.FragmentViewStateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定或注册
 */
public class BindingLogActivity extends BaseActivity {

    /**
     * The pager showing the pages in mFragList; tab clicks change its current item through
     * onClickHeader.
     */
    private ViewPager mViewPager;
    private FragmentViewStateAdapter mViewPageAdapter;

    /**
     * Holds the left (registration) fragment at index 0 and the right (login) fragment at index 1.
     * Submit casts by these indices, so the order built in setupTab must match the order of the
     * tabs.
     */
    private List<Fragment> mFragList;

    /**
     * Header bar whose children are the tabs; child i is paired with page i. Submit reads the
     * selected state of child 0 to choose between registration and login.
     */
    private ViewGroup mTabs;
    private Button submit;
    private TextView tvAgreement;

    public static final String TAG = LogUtils.makeLogTag(BindingLogLeftFragment.class);
    /**
     * Request code passed when the agreement text opens RegisterActivity for a result.
     */
    private static final int REGISTER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_log);
        // initView must come first because setupTab and setupViewPager use mTabs and mViewPager.
        // setupTab must come before setupViewPager because it creates the mFragList the adapter is
        // built from.
        initView();
        setupTab();
        setupViewPager();
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        // The adapter is built over the list that setupTab has just filled, so page i is
        // mFragList.get(i).
        mViewPageAdapter = new FragmentViewStateAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        // Starts on the registration page, which matches tab 0, already marked selected and
        // checked by setupTab.
        mViewPager.setCurrentItem(0);
        //设置预加载
        mViewPager.setOffscreenPageLimit(2);
        // Only onPageSelected acts. The other two callbacks are left empty because scroll progress
        // and scroll state need no handling here.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Swiping to page i fires a click on tab i, which runs onClickHeader's listener and
            // moves the selected state to that tab. This keeps the register/login choice made at
            // submit in step with what the user sees.
            @Override
            public void onPageSelected(int position) {
                // 当viewPage滑动时，模拟Tab被点击。
                mTabs.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 初始化控件
     */
    private void initView() {
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        mViewPager = (ViewPager) findViewById(R.id.bind_content);
        submit = (Button) findViewById(R.id.submit);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        // Tapping the agreement text opens RegisterActivity with the REGISTER request code.
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindingLogActivity.this, RegisterActivity.class);
                startActivityForResult(intent,REGISTER);
            }
        });
        //提交
        submit.setOnClickListener(new View.OnClickListener() {
            // The branch taken depends only on whether tab 0 is selected. Nothing is posted when
            // the chosen fragment's checkData returns false.
            @Override
            public void onClick(View view) {
                // Filled by whichever branch runs. It is discarded without use if validation
                // fails.
                Map<String,String> params = new HashMap<>();
                //判断是登陆还是注册
                if (mTabs.getChildAt(0).isSelected()){
                    // The left fragment is validated before any of its fields are read. If the
                    // check fails, no request is made.
                    if (((BindingLogLeftFragment)mFragList.get(0)).checkData()){
                        // The registration endpoint is base_url followed by url_bind_regist.
                        String mobiles = getString(R.string.base_url) + getString(R.string.url_bind_regist);
                        String mobile = ((BindingLogLeftFragment)mFragList.get(0)).getLoginName();
                        String password = ((BindingLogLeftFragment)mFragList.get(0)).getLogPassword();
                        params.put("mobile",mobile);
                        // The password is sent as the MD5 hash from SecurityUtil.generateMD5, and
                        // the same hash is handed to RegisterMessage so that the hashed value is
                        // what gets saved.
                        params.put("password",SecurityUtil.generateMD5(password));
                        // userType is fixed at "0" on both the registration and login paths.
                        params.put("userType","0");
                        params.put("code",((BindingLogLeftFragment)mFragList.get(0)).getLoginCode());
                        params.put("recommendCode",((BindingLogLeftFragment)mFragList.get(0)).getRecommondCode());
                        // The listener is built before the request so its callbacks hold this
                        // mobile and hashed password when the response arrives.
                        RequestManager.ExtendListener extListener = RegisterMessage(mobile, SecurityUtil.generateMD5(password));
                        // The request is queued under TAG. Both the JSON handler, which uses toast
                        // alerts, and the default error handler wrap the same extListener.
                        RequestManager.addRequest(
                                new DataRequest(
                                        Request.Method.POST,
                                        mobiles,
                                        params,
                                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                                        RequestManager.getDefaultErrorHandler(BindingLogActivity.this, extListener),
                                        false),
                                TAG
                        );
                    }
                }else {
                    // Any state in which tab 0 isn't selected is treated as login. The URL is
                    // built from base_url and url_bind_login before the check runs.
                    String mobiles = getString(R.string.base_url) + getString(R.string.url_bind_login);
                    // The right fragment at index 1 is validated. Only when its check passes are
                    // its name and password read and posted.
                    if (((BindingLogRightFragment)mFragList.get(1)).checkData()){
                        String mobile = ((BindingLogRightFragment)mFragList.get(1)).getLoginName();
                        String password = ((BindingLogRightFragment)mFragList.get(1)).getLogPassword();
                        params.put("mobile",mobile);
                        params.put("password", SecurityUtil.generateMD5(password));
                        params.put("userType","0");
                        // Like the registration branch, the login listener receives the hashed
                        // password, not the raw one.
                        RequestManager.ExtendListener extListener = LoginMessage(mobile, SecurityUtil.generateMD5(password));
                        RequestManager.addRequest(
                                new DataRequest(
                                        Request.Method.POST,
                                        mobiles,
                                        params,
                                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                                        RequestManager.getDefaultErrorHandler(BindingLogActivity.this, extListener),
                                        false),
                                TAG
                        );
                    }
                }
            }
        });
    }

    /**
     * Builds the login callback. The mobile and the already-hashed password are captured so they
     * can be stored with a successful response.
     */
    private RequestManager.ExtendListener LoginMessage(final String mobile, final String password) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject response) {

                // optBoolean defaults to false, so a response without a success field is handled
                // as a failure.
                if (response != null && response.optBoolean("success", false)) {
                    // Records the login time first, then saves the user info, opens
                    // MainMenuActivity and finishes this screen so it leaves the back stack.
                    setSessionTimeOut();
                    CommonUtils.saveUserInfor(mobile,password, response);
                    startActivity(new Intent(BindingLogActivity.this, MainMenuActivity.class));
                    MainApplication.startCode = "userCenter";
                    finish();
                } else {
                    // A null response and an empty object both show unknown_error. Because the
                    // check compares the toString form with "{}", any object with at least one key
                    // goes on to the code lookup.
                    if (response == null || response.toString().equals("{}")) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.unknown_error);
                    } else {
                        // optInt returns 0 when responseCode is missing or not numeric; 0 falls to
                        // default and keeps unknown_error. For example, 28 shows has_bind and 9
                        // shows unknown_error.
                        int errorCode = response.optInt("responseCode");
                        int errorMsgId = R.string.unknown_error;
                        switch (errorCode) {
                            case 1:
                                errorMsgId = R.string.user_not_exist;
                                break;
                            case 2:
                                errorMsgId = R.string.user_is_in;
                                break;
                            case 3:
                                errorMsgId = R.string.unknown_error;
                                break;
                            case 4:
                                errorMsgId = R.string.code_time_out;
                                break;
                            case 5:
                                errorMsgId = R.string.message_code_more;
                                break;
                            case 6:
                                errorMsgId = R.string.error_data_empty;
                                break;
                            case 7:
                                errorMsgId = R.string.bad_data;
                                break;
                            case 8:
                                errorMsgId = R.string.no_more_per;
                                break;
                            case 10:
                                errorMsgId = R.string.error_get_message;
                                break;
                            case 16:
                                errorMsgId = R.string.not_exit_code;
                                break;
                            case 28:
                                errorMsgId = R.string.has_bind;
                                break;
                            default:
                                break;
                        }

                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, errorMsgId);
                    }
                }

                // Returns true for every JSON object response, whether it succeeded or failed.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray response) {
                // Array responses and Volley errors are not handled here and return false.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }

    /**
     * Builds the registration callback. It works the same way as LoginMessage, except that on
     * success it first adds userType "0" and idCertified "0" to the response, so saveUserInfor
     * stores those fields too.
     */
    private RequestManager.ExtendListener RegisterMessage(final String mobile, final String password) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject response) {

                if (response != null && response.optBoolean("success", false)) {
                    try {
                        // These fields are written into the server's response object itself before
                        // it is saved. A JSONException here is only printed, and the success path
                        // goes on.
                        response.put("userType","0");
                        response.put("idCertified","0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setSessionTimeOut();
                    CommonUtils.saveUserInfor(mobile,password, response);
                    Intent intent = new Intent(BindingLogActivity.this, MainMenuActivity.class);
                    // Here startCode is set before the main menu is started; the login path sets
                    // it after startActivity.
                    MainApplication.startCode = "userCenter";
                    startActivity(intent);
                    finish();
                } else {
                    if (response == null || response.toString().equals("{}")) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.unknown_error);
                    } else {
                        // Uses the same responseCode-to-message table as LoginMessage, with
                        // unknown_error as the fallback.
                        int errorCode = response.optInt("responseCode");
                        int errorMsgId = R.string.unknown_error;
                        switch (errorCode) {
                            case 1:
                                errorMsgId = R.string.user_not_exist;
                                break;
                            case 2:
                                errorMsgId = R.string.user_is_in;
                                break;
                            case 3:
                                errorMsgId = R.string.unknown_error;
                                break;
                            case 4:
                                errorMsgId = R.string.code_time_out;
                                break;
                            case 5:
                                errorMsgId = R.string.message_code_more;
                                break;
                            case 6:
                                errorMsgId = R.string.error_data_empty;
                                break;
                            case 7:
                                errorMsgId = R.string.bad_data;
                                break;
                            case 8:
                                errorMsgId = R.string.no_more_per;
                                break;
                            case 10:
                                errorMsgId = R.string.error_get_message;
                                break;
                            case 16:
                                errorMsgId = R.string.not_exit_code;
                                break;
                            case 28:
                                errorMsgId = R.string.has_bind;
                                break;
                            default:
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, errorMsgId);
                    }
                }

                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray response) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }

    /**
     * A callback whose success branch does nothing. On failure it uses a smaller code table, which
     * adds 27 for token_out and leaves out codes 1, 4, 5, 7, 8 and 16.
     */
    private RequestManager.ExtendListener getMessage(){
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject response) {
                if (response != null && response.optBoolean("success", false)) {

                } else {
                    if (response == null || response.toString().equals("{}")) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.unknown_error);
                    } else {
                        // A missing responseCode reads as 0 and shows unknown_error.
                        int errorCode = response.optInt("responseCode");
                        int errorMsgId = R.string.unknown_error;
                        switch (errorCode) {
                            case 2:
                                errorMsgId = R.string.user_is_in;
                                break;
                            case 3:
                                errorMsgId = R.string.unknown_error;
                                break;
                            case 6:
                                errorMsgId = R.string.error_data_empty;
                                break;
                            case 10:
                                errorMsgId = R.string.error_get_message;
                                break;
                            case 27:
                                errorMsgId = R.string.token_out;
                                break;
                            case 28:
                                errorMsgId = R.string.has_bind;
                                break;
                            default:
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, errorMsgId);
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray response) {

                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }

    /**
     * 设置Tab
     */
    private void setupTab() {
        // Assumes child 0 is a RadioButton; another view type there would make this cast throw.
        mTabs.setVisibility(View.VISIBLE);
        ((RadioButton) mTabs.getChildAt(0)).setChecked(true);

        //遍历Tab设置监听事件
        int tabCount = mTabs.getChildCount();
        // Fragments are added in tab order. Children after index 1 get no listener and no
        // fragment.
        mFragList = new ArrayList<>();
        View childAt;
        for (int i = 0; i < tabCount; i++) {
            childAt = mTabs.getChildAt(i);
            if (i == 0) {
                childAt.setOnClickListener(onClickHeader());
                // Tab 0 starts selected, so submit defaults to the registration branch until
                // another tab is chosen.
                childAt.setSelected(true);
                BindingLogLeftFragment nearMerchantFragment = new BindingLogLeftFragment();
                mFragList.add(nearMerchantFragment);
            } else if (i == 1) {
                // Tab 1 starts unselected. Its fragment is still created now so the pager has both
                // pages from the start.
                childAt.setSelected(false);
                childAt.setOnClickListener(onClickHeader());
                BindingLogRightFragment holidayHaveSpentFragment = new BindingLogRightFragment();
                mFragList.add(holidayHaveSpentFragment);
            }
        }
    }

    /**
     * Creates a new listener for each tab. Clicking the tab that is already selected does nothing.
     */
    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!view.isSelected()) {//已经选中就没必要重复选中
                    int clickPosition = 0;

                    //清除所有选中状态，然后选中当前按钮
                    int tabCount = mTabs.getChildCount();
                    View childAt;
                    for (int i = 0; i < tabCount; i++) {
                        childAt = mTabs.getChildAt(i);
                        // Tabs are matched by view id, so each tab needs a distinct id. If two
                        // shared one, both would be marked selected and the later index would set
                        // clickPosition.
                        if (view.getId() == childAt.getId()) {
                            clickPosition = i;
                            childAt.setSelected(true);
                        } else {
                            childAt.setSelected(false);
                        }
                    }

                    // Moves the pager to the clicked index; for example, clicking child 1 shows
                    // BindingLogRightFragment.
                    mViewPager.setCurrentItem(clickPosition);
                }
            }
        };
    }
    /**
     * 登录成功后，设置session超时时间
     */
    private void setSessionTimeOut() {
        // Stores the current time in milliseconds as a string under "timeOut". Both success paths
        // call this before saving user info.
        PreferenceUtil.commitString("timeOut", "" + System.currentTimeMillis());
    }
}
