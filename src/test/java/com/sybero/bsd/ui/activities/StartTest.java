/*
 * Covers the start of the app: the splash, the automatic login of a cached account, the update
 * check, session expiry, and the splash image. launch(mobile, password) caches the account and
 * returns the main menu. The tests then read the calls recorded in state, the "cache" shared
 * preferences and MainApplication.isLogin. Polling with pump or awaitCall is needed wherever work
 * finishes after the call that started it.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.stub.State;

import org.junit.Test;

/** The splash logs a cached account in by itself, checks for updates and leads to the main menu. */
public class StartTest extends AppTestBase {

    @Test
    public void cachedAccountLogsInByItselfAndKeepsItsSession() {
        MainMenuActivity menu = launch("13800000001", "123456");
        // The cached password is not sent as typed; the login carries its MD5 digest.
        assertEquals(State.md5("123456"), state.lastCall("login").get("password"));
        assertEquals("13800000001", state.lastCall("login").get("mobile"));
        assertNotNull("the update check ran", state.lastCall("check_latest_version"));
        assertTrue(MainApplication.isLogin());
        assertEquals("张三", app().getSharedPreferences("cache", Context.MODE_PRIVATE).getString("userRealName", ""));
        // the menu's login-only call goes out with the session of that login: no second login
        awaitCall("mobile_credit_card_in_progress");
        // count("login") counts recorded logins, so a value of 1 shows that the menu's request
        // reused the session made at launch.
        assertEquals(1, count("login"));
    }

    @Test
    public void expiredSessionLogsInAgainAndSendsTheHeldRequest() {
        launch("13800000001", "123456");
        awaitCall("mobile_credit_card_in_progress");
        // Dropping the session makes the menu's next login-only request log in first. The login
        // has to be recorded before the held request goes out.
        com.sybero.bsd.io.RequestManager.resetSession();
        start(MainMenuActivity.class, new Intent());
        awaitCall("login");
        awaitCall("mobile_credit_card_in_progress");
    }

    @Test
    public void refusedCachedPasswordIsDroppedAtTheNextLoginOnlyCall() {
        // The server refuses this password, so the account stays logged out but its mobile is
        // still cached until the next login-only call.
        launch("13800000001", "654321");
        assertEquals(false, MainApplication.isLogin());
        assertEquals("13800000001", app().getSharedPreferences("cache", Context.MODE_PRIVATE).getString("mobile", ""));
        // The request is posted through RequestManager with no screen involved. The relogin and
        // the cleared mobile must therefore come from the request path alone.
        com.sybero.bsd.io.RequestManager.addRequest(new com.sybero.bsd.io.DataRequest(com.android.volley.Request.Method.POST,
                app().getString(R.string.base_url) + app().getString(R.string.url_mobile_credit_card_in_progress),
                new java.util.HashMap<String, String>(), response -> { }, error -> { }, true), "test");
        awaitCall("login");
        // pump polls the condition for up to 5000 ms, since the cache is cleared after the refused
        // login answer arrives.
        assertTrue(pump(() -> app().getSharedPreferences("cache", Context.MODE_PRIVATE).getString("mobile", "").isEmpty(), 5000));
    }

    @Test
    public void splashImageIsDownloadedAndShownOnTheMenu() {
        launch(null, null);
        // The stored name is the image URL with every slash removed, in the bsdPic folder of
        // external storage.
        java.io.File pic = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "bsdPic/" + state.url("img/splash.png").replaceAll("/", ""));
        assertTrue("the splash image was downloaded", pump(pic::exists, 10000));
        // A second menu is started so that it reads the image the first start downloaded.
        MainMenuActivity again = start(MainMenuActivity.class, new Intent());
        assertNotNull(((android.widget.ImageView) again.findViewById(R.id.imageView)).getDrawable());
    }

    /** Android 6 to 9: the splash asks for the storage it keeps its image in, then leads on. */
    @Test
    public void splashAsksToWriteStorageForItsImage() throws Exception {
        int sdk = android.os.Build.VERSION.SDK_INT;
        // Setting SDK_INT to 28 takes the runtime-permission path. The finally block puts the real
        // value back so later tests are not affected.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 28);
        try {
            LoadingActivity loading = start(LoadingActivity.class, new Intent());
            assertTrue(pump(() -> shadowOf(loading).getLastRequestedPermission() != null, 10000));
            String[] asked = shadowOf(loading).getLastRequestedPermission().requestedPermissions;
            assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
            shadowOf((android.app.Application) app()).grantPermissions(asked[0]);
            // The permission result is delivered by hand, because Robolectric does not answer the
            // request.
            loading.onRequestPermissionsResult(shadowOf(loading).getLastRequestedPermission().requestCode, asked,
                    new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
            assertTrue(pump(() -> shadowOf(loading).peekNextStartedActivity() != null, 10000));
            assertEquals(MainMenuActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void skipLeadsOnBeforeTheWaitEnds() {
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        loading.findViewById(R.id.skip).performClick();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        // No account was launched, so skipping must reach the menu without any login.
        assertEquals(0, count("login"));
    }
}
