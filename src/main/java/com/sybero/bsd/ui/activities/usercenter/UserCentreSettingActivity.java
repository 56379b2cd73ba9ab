/*
 * Settings screen with entries for password, bank cards, phone change and logout, plus a
 * fingerprint switch. The switch row stays visible only for a logged-in user with cached userType
 * "2" whose device reports fingerprint hardware. The switch state lives in the preference
 * "isNeedFinger", where "0" means on, and every user change must be confirmed through
 * SettingFingerDialog before it is saved. Logout asks for confirmation, queues a server logout,
 * clears the local cache and session at once, and opens the main menu.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.utils.finger.FingerprintIdentify;
import com.sybero.bsd.widget.dialog.SettingFingerDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//设置界面
@SuppressWarnings("ALL")
public class UserCentreSettingActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = LogUtils.makeLogTag(UserCentreSettingActivity.class);
    private FingerprintIdentify mFingerprintIdentify;
    /**
     * Static and public, so it is reachable without an instance; each onCreate reassigns it.
     */
    public static Switch switchFinger;
    /**
     * Re-entry guard: when a dialog outcome reverts the switch, that change in code fires the
     * listener again, and this flag makes the second call only reset itself instead of opening
     * another dialog.
     */
    private Boolean canUsing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_setting);

        switchFinger = (Switch) findViewById(R.id.switch_finger);
        // Users who are not logged in or whose userType is not "2" never see the fingerprint row,
        // and mFingerprintIdentify stays null for them.
        if(MainApplication.isLogin() && CommonUtils.readStringFromCache("userType").equals("2")) {
            mFingerprintIdentify = new FingerprintIdentify(UserCentreSettingActivity.this);
            if (!mFingerprintIdentify.isHardwareEnable()) {
                findViewById(R.id.ll_finger).setVisibility(View.GONE);
            }
        }
        else
        {
            findViewById(R.id.ll_finger).setVisibility(View.GONE);
        }

        setupActionBar();
        addEvent();
        checkData();
    }

    //检查数据
    private void checkData()
    {
        // The logout button is shown only to a logged-in user.
        if(MainApplication.isLogin() == true)
        {
            findViewById(R.id.btn_logout).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.btn_logout).setVisibility(View.GONE);
        }
    }

    private void addEvent() {
        findViewById(R.id.ll_password_manager).setOnClickListener(this);
        findViewById(R.id.ll_card_manager).setOnClickListener(this);
        findViewById(R.id.ll_change_phone).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);

        if(MainApplication.isLogin() && CommonUtils.readStringFromCache("userType").equals("2")) {
            // Sets the switch from the stored value ("0" on, default "1" off) before attaching the
            // listener, so restoring the state does not open a confirmation dialog.
            switchFinger.setChecked(PreferenceUtil.getString("isNeedFinger","1").equals("0"));
            switchFinger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    // Example: the user turns the switch on and then cancels. cancel sets canUsing
                    // false and turns the switch back off, which calls this listener again with
                    // canUsing false, so that call only sets canUsing back to true.
                    if(canUsing) {
                        final SettingFingerDialog fingerDialog = new SettingFingerDialog(UserCentreSettingActivity.this);
                        fingerDialog.create(new SettingFingerDialog.FingerDialogListener() {
                            @Override
                            public void cancel() {
                                canUsing = false;
                                switchFinger.setChecked(!isChecked);
                            }

                            @Override
                            public void checkAnswer(Boolean IsUsingChecked) {
                                if (IsUsingChecked) {
                                    // Saves "0" after a confirmed enable and "1" after a confirmed
                                    // disable. The switch already shows isChecked, and setChecked
                                    // with an unchanged value notifies no listener, so no second
                                    // dialog opens.
                                    PreferenceUtil.commitString("isNeedFinger", isChecked ? "0" : "1");
                                    switchFinger.setChecked(isChecked);
                                } else {
                                    canUsing = false;
                                    switchFinger.setChecked(!isChecked);
                                }
                            }
                        });
                    }
                    else
                    {
                        canUsing = true;
                    }
                }
            });
        }
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.user_center_setting));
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
        switch (v.getId()){
            case R.id.ll_card_manager:
                //进入我的银行卡
                if (MainApplication.checkLoginAndNameLoan()) {
                    startActivity(new Intent(this, MyCardActivity.class));
                }
            break;
            case R.id.ll_password_manager:
                startActivity(new Intent(this, PasswordManagerActivity.class));
                break;
            case R.id.ll_change_phone:
                startActivity(new Intent(this, UserCentreSettingChangePhoneCallActivity.class));
                break;
            case R.id.btn_logout:
                DialogUtils.ActionClass actionClass = new DialogUtils.ActionClass()
                {
                    @Override
                    public void actionUsing() {
                        logout();
                        // Set after logout has already started the main menu.
                        MainApplication.fristInWork = true;
                    }

                    @Override
                    public void actionCancel() {
                    }
                };
                new DialogUtils(actionClass).showDialog(this,"确定退出");
                break;
            default:
                break;
        }
    }
    //退出登录
    private void logout() {
        // The request is only queued; the local sign-out below runs at once without waiting for
        // its reply.
        final String url = getString(R.string.base_url) + getString(R.string.url_logout);
        RequestManager.ExtendListener extListener = logoutListener();
        Map<String, String> paramsMap = new HashMap<>();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, paramsMap,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener),
                true), TAG);

        ToastUtils.showToast(UserCentreSettingActivity.this, "退出成功");
        // The cached user data and the request session are cleared before the main menu is
        // started.
        MainApplication.removeUserCache();
        RequestManager.resetSession();
        startActivity(new Intent(UserCentreSettingActivity.this, MainMenuActivity.class));
    }

    private RequestManager.ExtendListener logoutListener() {
        // Every outcome is ignored, because logout has already signed out locally.
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {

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
}
