/*
 * Drives QQ login as the app sees it through the Tencent SDK. A first login with an openId the
 * server does not know leads to BindingLogActivity. There, one fragment binds an existing account
 * and the other registers a new one. Once an account is bound, a later QQ login goes straight
 * through and fills the user cache. The cached openId is then what the app logs in with again when
 * a login-gated request finds no session.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.stub.State;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyLoginTest extends AccountSteps {

    @Test
    public void qqLoginBindsAnExistingAccountThenLogsIn() {
        LoginActivity login = tap(centre(null), R.id.ll_setting, LoginActivity.class);
        BindingLogActivity bind = tap(login, R.id.qq_log, BindingLogActivity.class);
        // Tencent.OPEN_ID is the openId the SDK hands over, so the test compares the sso_log
        // parameter with it rather than with a literal.
        assertEquals(Tencent.OPEN_ID, state.lastCall("sso_log").get("openId"));
        click(bind, R.id.rb_bind_login);
        // The condition is never true, so this just lets 200 ms of queued work run and puts the
        // bind-login fragment in place before its views are read.
        pump(() -> false, 200);
        // Index 1 of the fragment list is the side that binds an existing account, and index 0,
        // used in the next test, is the registration side.
        Fragment right = bind.getSupportFragmentManager().getFragments().get(1);
        ((EditText) right.getView().findViewById(R.id.phone)).setText("13800000001");
        ((EditText) right.getView().findViewById(R.id.password)).setText("123456");
        click(bind, R.id.submit);
        awaitCall("bind_login");
        // Binding stores the QQ openId on the server's account record under openId_1.
        assertEquals(Tencent.OPEN_ID, state.users.get("13800000001").get("openId_1").getAsString());
        assertTrue(MainApplication.isLogin());
        MainMenuActivity menu = follow(bind, MainMenuActivity.class);
        UserCenterActivity centre = follow(menu, UserCenterActivity.class);

        // Clearing the user cache logs the user out, so the second QQ login has only the openId to
        // find the now-bound account with.
        MainApplication.removeUserCache();
        LoginActivity again = tap(centre, R.id.ll_setting, LoginActivity.class);
        click(again, R.id.qq_log);
        awaitCall("sso_log");
        // With the account bound, the QQ login succeeds without the binding screen, and
        // LoginActivity finishes itself.
        assertTrue(again.isFinishing());
        assertEquals("张三", CommonUtils.readStringFromCache("userRealName"));
        assertEquals(Tencent.OPEN_ID, CommonUtils.readStringFromCache("openId"));

        // without a session a login-gated call logs in again with the cached openId
        com.sybero.bsd.io.RequestManager.resetSession();
        // MessageCenterActivity is started directly so that a login-gated request goes out with no
        // session.
        start(MessageCenterActivity.class, new android.content.Intent());
        awaitCall("sso_log");
        assertEquals(Tencent.OPEN_ID, state.lastCall("sso_log").get("openId"));
    }

    @Test
    public void qqLoginRegistersANewBoundAccount() {
        LoginActivity login = tap(centre(null), R.id.ll_setting, LoginActivity.class);
        BindingLogActivity bind = tap(login, R.id.qq_log, BindingLogActivity.class);
        View left = bind.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) left.findViewById(R.id.phone)).setText("13700000007");
        left.findViewById(R.id.btn_get_message).performClick();
        awaitCall("register_message");
        // state.smsCode returns the code the server issued for this phone, so the test can type a
        // code that is certain to be right or wrong.
        String code = state.smsCode("register_message", "13700000007");
        ((EditText) left.findViewById(R.id.password)).setText("abc123");
        ((EditText) left.findViewById(R.id.check_password)).setText("abc123");
        ((EditText) left.findViewById(R.id.message_code)).setText("123");
        click(bind, R.id.submit);
        // A three-digit code is refused in the form with a toast, and no user is created yet.
        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) left.findViewById(R.id.message_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.submit);
        awaitCall("bind_regist");
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(state.users.containsKey("13700000007"));

        ((EditText) left.findViewById(R.id.message_code)).setText(code);
        click(bind, R.id.submit);
        awaitCall("bind_regist");
        com.google.gson.JsonObject user = state.users.get("13700000007");
        assertEquals(Tencent.OPEN_ID, user.get("openId_1").getAsString());
        // The server keeps only the MD5 hash of the chosen password, which is compared through
        // State.md5.
        assertEquals(State.md5("abc123"), user.get("passwordHash").getAsString());
        assertTrue(MainApplication.isLogin());
        assertEquals("13700000007", CommonUtils.readStringFromCache("mobile"));
        follow(bind, MainMenuActivity.class);
    }
}
