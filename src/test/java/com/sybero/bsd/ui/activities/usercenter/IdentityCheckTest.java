/*
 * Covers the password dialog that re-checks the user after the app has sat in the background.
 * checkOnNextScreen sets the flag that allows the check and opens another screen, then returns the
 * dialog that screen shows. enter types a password and submits it. The cases are a right password,
 * three wrong ones that log out, clear the cached password and lead to the main menu, and a
 * fingerprint re-check once it is switched on in settings.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IdentityCheckTest extends AccountSteps {

    Dialog checkOnNextScreen(UserCenterActivity centre) {
        // what MyBackGroundService does once the app has waited in the background long enough
        MainApplication.setCanShow();
        // Opening any further screen is what lets the waiting check appear; About Us is used here.
        tap(centre, R.id.about_us, AboutUsActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    void enter(Dialog d, String pw) {
        ((EditText) d.findViewById(R.id.password)).setText(pw);
        d.findViewById(R.id.submit).performClick();
    }

    @Test
    public void rightPasswordCloses() {
        UserCenterActivity centre = centre("13800000001");
        Dialog d = checkOnNextScreen(centre);
        enter(d, "123456");
        assertFalse(d.isShowing());
        assertTrue(MainApplication.isLogin());
    }

    @Test
    public void threeWrongPasswordsLogOut() {
        UserCenterActivity centre = centre("13800000001");
        Dialog d = checkOnNextScreen(centre);
        enter(d, "000000");
        // After one wrong try the message ends by saying two tries remain.
        assertTrue(((TextView) d.findViewById(R.id.msg)).getText().toString().endsWith("(还剩余2次)"));
        enter(d, "111111");
        // Two wrong tries still leave the user logged in; only the third logs out.
        assertTrue(MainApplication.isLogin());
        enter(d, "222222");
        assertFalse(MainApplication.isLogin());
        assertEquals("", CommonUtils.readStringFromCache("password"));
        follow(centre, MainMenuActivity.class);
    }

    @Test
    public void fingerprintSwitchedOnInSettingsRechecksByFinger() {
        // the device's reader, with one finger enrolled; the test says when a finger matches
        org.robolectric.shadows.ShadowFingerprintManager reader = org.robolectric.shadow.api.Shadow.extract(
                app().getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        UserCenterActivity centre = centre("13900000001");
        UserCentreSettingActivity set = tap(centre, R.id.ll_setting, UserCentreSettingActivity.class);
        set.findViewById(R.id.switch_finger).performClick();
        reader.authenticationSucceeds();
        // After the switch is clicked and a finger matches, isNeedFinger is stored as "0"; the "1"
        // default proves the value was really written.
        assertEquals("0", PreferenceUtil.getString("isNeedFinger", "1"));

        Dialog d = checkOnNextScreen(centre);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_finger).getVisibility());
        reader.authenticationFails();
        // A failed match shows two chances left and keeps the dialog open; the next match closes
        // it.
        assertEquals("\n指纹不匹配，剩余机会：2", ((TextView) d.findViewById(R.id.msg_finger)).getText().toString());
        reader.authenticationSucceeds();
        assertFalse(d.isShowing());
        assertTrue(MainApplication.isLogin());
    }
}
