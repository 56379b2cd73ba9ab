/*
 * Covers what happens when the stored login can no longer be used. The three cases are a login
 * older than fourteen days at start-up, a lost session for a user who must now log in by SMS code,
 * and a cached password that the server refuses. Each test first breaks something: the
 * preferences, the server's sessions and user records in state, or the app's session. It then
 * checks which dialog or screen follows and which server calls were made or left out.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.LoadingActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReLoginTest extends AccountSteps {

    @Test
    public void loginOlderThan14DaysAsksToLogInAgain() {
        app().getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
                .putString("mobile", "13800000001").putString("password", State.md5("123456")).commit();
        // timeOut holds a millisecond time fifteen days back, 15 × 24 × 3600 × 1000 =
        // 1,296,000,000 ms before now, which is one day past the fourteen days in the test name.
        PreferenceUtil.commitString("timeOut", String.valueOf(System.currentTimeMillis() - 15L * 24 * 3600 * 1000));
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        // The long-time dialog can appear only after LoadingActivity has read the preferences, so
        // the test polls for a showing dialog for up to ten seconds.
        pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(app().getString(R.string.long_time),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.show_msg)).getText().toString());
        clickInDialog(R.id.comit);
        MainMenuActivity menu = follow(loading, MainMenuActivity.class);
        LoginActivity login = follow(menu, LoginActivity.class);
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.login_name)).getText().toString());
        // No login call was made, so the cached mobile and password hash were not used for a
        // silent login.
        assertNull(state.lastCall("login"));
    }

    @Test
    public void expiredSessionNeedingSmsCodeLeadsToLogin() {
        UserCenterActivity centre = centre("13800000001");
        // Both the server's sessions and the app's own session are dropped, so the next
        // login-gated request finds no valid session.
        state.sessions.clear();
        com.sybero.bsd.io.RequestManager.resetSession();
        // smsLogin on the user record marks an account that must log in with an SMS code, so a
        // re-login with the cached password cannot finish the request.
        state.users.get("13800000001").addProperty("smsLogin", true);
        MessageCenterActivity list = tap(centre, R.id.ll_message_center, MessageCenterActivity.class);
        pump(() -> shadowOf((android.app.Application) app()).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf((android.app.Application) app()).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        MainMenuActivity menu = start(MainMenuActivity.class, next);
        Intent toLogin;
        // MainMenuActivity may start other screens first. The loop drops started intents until it
        // reaches the one for LoginActivity, and it stops at null if none is left.
        do {
            toLogin = shadowOf(menu).getNextStartedActivity();
        } while (toLogin != null && !LoginActivity.class.getName().equals(toLogin.getComponent().getClassName()));
        LoginActivity login = start(LoginActivity.class, toLogin);
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.login_name)).getText().toString());
    }

    @Test
    public void refusedReLoginClosesTheLoadingOfTheHeldRequest() {
        UserCenterActivity centre = centre("13800000001");
        state.sessions.clear();
        com.sybero.bsd.io.RequestManager.resetSession();
        // the password was changed on another device: the cached one is refused
        state.users.get("13800000001").addProperty("passwordHash", State.md5("654321"));
        // people_service needs a session, so this click starts a re-login with the cached password
        // hash, which no longer matches the changed passwordHash.
        centre.findViewById(R.id.people_service).performClick();
        awaitCall("login");
        assertTrue("the loading dialog closes", pump(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        // After the refused login, the held request is never sent to the server.
        assertNull(state.lastCall("get_people_service_url"));
    }
}
