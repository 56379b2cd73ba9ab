/*
 * Tests the account flows of the user centre against the stubbed server: registering a person or a
 * company, recovering and changing a password, moving the account to a new phone number and
 * logging out. SMS codes are read back from the stub with state.smsCode after the code request has
 * been awaited. Results are checked both in the stub's users table and in the app's cached values.
 * Screens started for result are answered by hand with receiveResult, since the test drives each
 * activity on its own.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.MultActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AccountSteps {

    @Test
    public void registerLogsInAndShowsSuccess() {
        // When signed out, the settings entry of the user centre leads to the login screen.
        LoginActivity login = tap(centre(null), R.id.ll_setting, LoginActivity.class);
        RegisterActivity reg = tap(login, R.id.register_btn, RegisterActivity.class);
        MultActivity agreement = tap(reg, R.id.tv_agreement, MultActivity.class);
        // The agreement screen loads its text from the server before it can be checked.
        awaitCall("news_type_regagreement");
        assertTrue(((TextView) agreement.findViewById(R.id.textView2)).getText().toString().contains("会员注册协议"));

        type(reg, R.id.edt_register_login_name, "13700000009");
        click(reg, R.id.btn_get_message);
        awaitCall("register_message");
        type(reg, R.id.edt_recommendation_code, "00000001");
        // Typing a recommendation code is enough to trigger the lookup of the recommender's name.
        awaitCall("get_recommend_name");
        assertEquals("张三", ((TextView) reg.findViewById(R.id.tv_register_recommendation_name)).getText().toString());
        // The code is the one the stub issued for this number's register_message request, so this
        // step must follow that awaited call.
        type(reg, R.id.edt_register_message, state.smsCode("register_message", "13700000009"));
        type(reg, R.id.edt_register_login_password, "12345");
        type(reg, R.id.edt_register_password_again, "12345");
        click(reg, R.id.btn_register);
        // A five-character password is refused, and no register request goes out.
        assertEquals("请输入密码，最少6位", ShadowToast.getTextOfLatestToast());
        assertNull(state.lastCall("register"));

        type(reg, R.id.edt_register_login_password, "abc123");
        type(reg, R.id.edt_register_password_again, "abc123");
        click(reg, R.id.btn_register);
        // Registering is followed by an automatic login, so both calls are awaited before the
        // session is checked.
        awaitCall("register");
        awaitCall("login");
        assertTrue(reg.isFinishing());
        assertTrue(MainApplication.isLogin());
        // The stub stores the MD5 hash of the password, not the password itself.
        assertEquals(State.md5("abc123"), state.users.get("13700000009").get("passwordHash").getAsString());
        Intent back = shadowOf(reg).getResultIntent();
        // The register screen's result is handed to the login screen by hand, and the login screen
        // then starts the success screen.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), shadowOf(reg).getResultCode(), back);
        follow(login, RegisterSuccessActivity.class);
    }

    @Test
    public void registerACompanyWithItsLoginName() {
        UserCenterActivity centre = centre(null);
        LoginActivity login = tap(centre, R.id.ll_setting, LoginActivity.class);
        RegisterActivity reg = tap(login, R.id.register_btn, RegisterActivity.class);
        // Choosing the company kind shows the company fields.
        click(reg, R.id.rb_company);
        assertEquals(android.view.View.VISIBLE, reg.findViewById(R.id.ll_register_login_company).getVisibility());
        type(reg, R.id.edt_register_login_name, "13700000008");
        click(reg, R.id.btn_get_message);
        awaitCall("register_message");
        type(reg, R.id.edt_register_message, state.smsCode("register_message", "13700000008"));
        type(reg, R.id.edt_register_login_password, "abc123");
        type(reg, R.id.edt_register_password_again, "abc123");
        click(reg, R.id.btn_register);
        assertEquals("请输入公司", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edt_register_login_company, "阳光农业有限公司");
        type(reg, R.id.edt_register_login_company_name, "sun12");
        click(reg, R.id.btn_register);
        // A five-character login name is too short, while the nine-character one below passes.
        assertEquals("您登录名太短", ShadowToast.getTextOfLatestToast());
        assertNull(state.lastCall("register"));

        type(reg, R.id.edt_register_login_company_name, "sunfarm01");
        click(reg, R.id.btn_register);
        awaitCall("register");
        awaitCall("login");
        com.google.gson.JsonObject user = state.users.get("13700000008");
        // A company account is stored with userType 1 and the company name as its real name.
        assertEquals("1", user.get("userType").getAsString());
        assertEquals("阳光农业有限公司", user.get("userRealName").getAsString());
        assertEquals("sunfarm01", user.get("loginName").getAsString());
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), shadowOf(reg).getResultCode(),
                shadowOf(reg).getResultIntent());
        RegisterSuccessActivity done = follow(login, RegisterSuccessActivity.class);
        // The success text greets the company by its name.
        assertTrue(((TextView) done.findViewById(R.id.tv_success)).getText().toString().startsWith("亲爱的阳光农业有限公司,"));
        // the user centre treats the account as a company's
        click(centre, R.id.tv_in_crease);
        // The centre, still open from before, now refuses the upgrade entry for a company user.
        assertEquals("企业用户暂不开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findPasswordSetsANewOne() {
        LoginActivity login = tap(centre(null), R.id.ll_setting, LoginActivity.class);
        FindPassWordActivity find = tap(login, R.id.forget_password, FindPassWordActivity.class);
        type(find, R.id.edt_register_login_name, "13800000001");
        click(find, R.id.btn_get_message);
        awaitCall("find_password_message");
        type(find, R.id.edt_register_message, state.smsCode("find_password_message", "13800000001"));
        type(find, R.id.edt_register_login_password, "abc");
        type(find, R.id.edt_register_password_again, "abc");
        click(find, R.id.btn_register);
        // Three characters fail the six-character minimum.
        assertEquals("请输入密码，最少6位", ShadowToast.getTextOfLatestToast());
        type(find, R.id.edt_register_login_password, "654321");
        type(find, R.id.edt_register_password_again, "654321");
        click(find, R.id.btn_register);
        awaitCall("find_password");
        assertTrue(find.isFinishing());

        LoginTest.type(login, R.id.login_name, "13800000001");
        LoginTest.type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        awaitCall("login");
        // The old password no longer logs in, while the new one does, and a successful login
        // finishes the login screen.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        LoginTest.type(login, R.id.login_password, "654321");
        click(login, R.id.login_btn);
        awaitCall("login");
        assertTrue(login.isFinishing());
    }

    @Test
    public void changePasswordChangesTheCachedHash() {
        PasswordManagerActivity pm = tap(settings("13800000001"), R.id.ll_password_manager, PasswordManagerActivity.class);
        click(pm, R.id.btn_get_message);
        awaitCall("reset_password_message");
        type(pm, R.id.edt_register_message, state.smsCode("reset_password_message", "13800000001"));
        // This field holds the current password and the two below hold the new one, so equal
        // values in all three are refused.
        type(pm, R.id.edt_register_login_password, "123456");
        type(pm, R.id.edt_register_password_again, "123456");
        type(pm, R.id.check_password, "123456");
        click(pm, R.id.btn_register);
        assertEquals("新密码不能与原密码一致", ShadowToast.getTextOfLatestToast());
        type(pm, R.id.edt_register_password_again, "7654321");
        type(pm, R.id.check_password, "7654321");
        click(pm, R.id.btn_register);
        awaitCall("reset_password");
        assertEquals("您的密码已经修改成功", ShadowToast.getTextOfLatestToast());
        // The cache holds the hash of the new password, matching the stub's record.
        assertEquals(State.md5("7654321"), CommonUtils.readStringFromCache("password"));
        assertEquals(State.md5("7654321"), state.users.get("13800000001").get("passwordHash").getAsString());
    }

    @Test
    public void changePhoneMovesTheAccount() {
        UserCentreSettingChangePhoneCallActivity ch = tap(settings("13800000001"), R.id.ll_change_phone,
                UserCentreSettingChangePhoneCallActivity.class);
        type(ch, R.id.edt_new_phone, "13800000001");
        click(ch, R.id.btn_get_message);
        // Entering the account's current number is refused before any code is requested.
        assertEquals("新手机号与原手机号一致", ShadowToast.getTextOfLatestToast());
        type(ch, R.id.edt_new_phone, "13600000006");
        click(ch, R.id.btn_get_message);
        // The code for the new number comes with the get_id call.
        awaitCall("get_id");
        type(ch, R.id.edt_message, state.smsCode("get_id", "13600000006"));
        type(ch, R.id.edt_login_password, "123456");
        click(ch, R.id.btn_change);
        awaitCall("change_phone");
        assertEquals("13600000006", CommonUtils.readStringFromCache("mobile"));
        assertTrue(state.users.containsKey("13600000006"));
        // The stub moves the user record to the new number's key.
        assertFalse(state.users.containsKey("13800000001"));
    }

    @Test
    public void logoutClearsCacheAndSession() {
        UserCentreSettingActivity set = settings("13800000001");
        click(set, R.id.btn_logout);
        // Logout asks for confirmation in a dialog before calling the server.
        clickInDialog(R.id.btn_check);
        awaitCall("logout");
        assertFalse(MainApplication.isLogin());
        assertEquals("", CommonUtils.readStringFromCache("mobile"));
        // After logout the settings screen starts the main menu.
        follow(set, MainMenuActivity.class);
    }
}
