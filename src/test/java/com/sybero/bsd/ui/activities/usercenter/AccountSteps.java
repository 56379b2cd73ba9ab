/*
 * Shared account steps. centre and settings walk from the main menu to the user centre and its
 * settings screen. click and clickInDialog tap a view and then run the looper for 100 ms with a
 * poll that never succeeds, so posted work has run before the test checks anything.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps the account tests share: the way to the user centre and its screens, typing, dialogs. */
public abstract class AccountSteps extends AppTestBase {

    /**
     * Tests that start signed out pass a null mobile and reach the login screen from here.
     */
    UserCenterActivity centre(String mobile) {
        MainMenuActivity menu = launch(mobile, "123456");
        return tap(menu, R.id.iv_user_center, UserCenterActivity.class);
    }

    UserCentreSettingActivity settings(String mobile) {
        return tap(centre(mobile), R.id.ll_setting, UserCentreSettingActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        pump(() -> false, 100);
    }

    /** Taps a view of the dialog shown last. */
    void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        pump(() -> false, 100);
    }
}
