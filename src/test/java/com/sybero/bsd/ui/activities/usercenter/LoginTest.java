/*
 * Checks the login screen, which is reached from the main menu while logged out because the user
 * centre's settings entry asks for login. A right password finishes the screen with RESULT_OK and
 * caches the real name and the MD5 of the password. The refusal test stays on one screen. A short
 * phone number is rejected before any request, and a wrong password gets a toast. Account
 * 13800000003 is then moved to SMS-code login, where a wrong code is refused and the right one
 * succeeds.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /** From the main menu, logged out: user centre, a gated section, the login screen. */
    LoginActivity openLogin() {
        // launch with no phone or password leaves the app logged out, so the settings tap below
        // lands on the login screen.
        MainMenuActivity menu = launch(null, null);
        UserCenterActivity centre = tap(menu, R.id.iv_user_center, UserCenterActivity.class);
        return tap(centre, R.id.ll_setting, LoginActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void logInCachesTheUser() {
        LoginActivity login = openLogin();
        type(login, R.id.login_name, "13800000001");
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        awaitCall("login");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("张三", CommonUtils.readStringFromCache("userRealName"));
        assertEquals(State.md5("123456"), CommonUtils.readStringFromCache("password"));
        assertTrue(MainApplication.isLogin());
    }

    @Test
    public void smsCodeLoginAndRefusals() {
        LoginActivity login = openLogin();
        type(login, R.id.login_name, "1380000");
        login.findViewById(R.id.login_btn).performClick();
        // No request is expected, so the test lets the loopers run for 300 ms before reading the
        // toast instead of waiting for a call.
        pump(() -> false, 300);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(state.lastCall("login"));

        type(login, R.id.login_name, "13800000001");
        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.login_btn).performClick();
        awaitCall("login");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_name, "13800000003");
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        awaitCall("login");
        // For this account the login answer makes the screen ask for an SMS code and show the code
        // row.
        awaitCall("getlogincode");
        assertEquals(View.VISIBLE, login.findViewById(R.id.check_msg_line).getVisibility());
        // Picks a code sure to differ from the one the stub sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        type(login, R.id.code_value, "000000".equals(state.smsCode("getlogincode", "13800000003")) ? "111111" : "000000");
        login.findViewById(R.id.login_btn).performClick();
        awaitCall("login");
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.code_value, state.smsCode("getlogincode", "13800000003"));
        login.findViewById(R.id.login_btn).performClick();
        awaitCall("login");
        assertTrue(login.isFinishing());
        assertEquals("李四", CommonUtils.readStringFromCache("userRealName"));
    }
}
