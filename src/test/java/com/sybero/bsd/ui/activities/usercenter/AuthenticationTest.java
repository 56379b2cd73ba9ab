/*
 * Walks the real-name verification screen, opened from the user centre, through three submissions.
 * The first uses an ID number the screen rejects itself, the second one the stub already holds for
 * another user, and the third succeeds. shoot feeds the screen two photos by calling its
 * onActivityResult directly and waits for each upload call. The final check counts those two
 * uploads in the person_info request's insertUrls. Photos, regions and job must all be set before
 * the first submit, because the later submits only retype the ID number.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

public class AuthenticationTest extends AccountSteps {

    /** What the camera screen answers: the picture's file under "filePath". */
    void shoot(AuthenticationActivity a, int requestCode) throws Exception {
        // Writes a small but real JPEG to a temp file so the screen has an image it can read and
        // upload.
        File f = File.createTempFile("idcard", ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent data = new Intent().putExtra("filePath", Uri.fromFile(f).toString());
        // onActivityResult is protected, so it is reached by reflection; certifiesTheUser passes
        // request codes 10 and 11, giving the two uploads that the insertUrls check expects.
        ReflectionHelpers.callInstanceMethod(a, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data));
        awaitCall("bind_up_load_file");
    }

    @Test
    public void certifiesTheUser() throws Exception {
        UserCenterActivity centre = centre("13800000002");
        AuthenticationActivity a = tap(centre, R.id.ll_person_info, AuthenticationActivity.class);
        awaitCall("get_userimage");
        shoot(a, 10);
        shoot(a, 11);
        type(a, R.id.edt_userRealName, "赵六");
        type(a, R.id.edt_id_card, "110101199003071235"); // wrong check digit
        click(a, R.id.tv_reg_choose);
        clickInDialog(R.id.btn_confirm);
        type(a, R.id.edt_reg_add, "一号路");
        click(a, R.id.tv_loc_choose);
        clickInDialog(R.id.btn_confirm);
        type(a, R.id.edt_loc_add, "二号路");
        ((Spinner) a.findViewById(R.id.sp_job)).setSelection(3);
        click(a, R.id.tv_end);
        assertEquals("请输入正确身份证号码", ShadowToast.getTextOfLatestToast());
        // The screen's own check stops the submit, so no person_info request reaches the stub.
        assertNull(state.lastCall("person_info"));

        // Giving user 13800000001 this ID number in the stub makes the next submit by 13800000002
        // reach the server and be refused in an alert dialog rather than a toast.
        state.users.get("13800000001").addProperty("idNo", "110101199003071233");
        type(a, R.id.edt_id_card, "110101199003071233");
        click(a, R.id.tv_end);
        awaitCall("person_info");
        android.app.AlertDialog refused = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该身份证号已被认证", org.robolectric.Shadows.shadowOf(refused).getMessage().toString());

        type(a, R.id.edt_id_card, "11010119850101005X");
        click(a, R.id.tv_end);
        awaitCall("person_info");
        assertEquals("恭喜您，实名认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals("1", state.users.get("13800000002").get("idCertified").getAsString());
        assertEquals("农民", state.users.get("13800000002").get("job").getAsString());
        assertEquals(2, state.lastCall("person_info").get("insertUrls").split(",").length);
        // After certification, checkLoginAndName must return true while the user centre is the
        // current activity.
        MainApplication.currActivity = centre;
        assertTrue(MainApplication.checkLoginAndName());
    }
}
