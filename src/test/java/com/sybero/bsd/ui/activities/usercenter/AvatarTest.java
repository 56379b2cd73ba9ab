/*
 * Checks an avatar change from start to finish. The toolbar's choose action opens the picture
 * selector, limited to one picture. A picked file is then uploaded, cached and saved on the stub
 * user. Storage read permission is granted first. The menu tap is played by calling the toolbar's
 * listener, fetched by reflection, and the selector's answer comes through receiveResult instead
 * of running the selector.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.SelectPictureActivity;
import com.sybero.bsd.utils.CommonUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class AvatarTest extends AccountSteps {

    @Test
    public void pickedImageBecomesTheAvatar() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserCenterChangeImgActivity img = tap(centre("13800000001"), R.id.civ_person_avatar, UserCenterChangeImgActivity.class);
        // the toolbar's menu listener, as a tap on the menu item reaches it
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) img.findViewById(R.id.toolbar);
        android.support.v7.widget.Toolbar.OnMenuItemClickListener l =
                org.robolectric.util.ReflectionHelpers.getField(bar, "mOnMenuItemClickListener");
        l.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.action_choose));
        Intent pick = shadowOf(img).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("max_pics", 0));

        File f = File.createTempFile("head", ".png");
        // Seven bytes are written; after the upload the stub's stored file must have the same
        // length, 7.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(f.getPath());
        Intent result = new Intent().putStringArrayListExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE, picked);
        shadowOf(img).receiveResult(pick, Activity.RESULT_OK, result);
        awaitCall("person_change_head_img");
        // The cached head image URL must lie under the stub server's files path, match the URL
        // saved on the user, and, with the host prefix cut off, be the key of the stored file in
        // state.files.
        String url = CommonUtils.readStringFromCache("headImg");
        assertTrue(url, url.startsWith("http://127.0.0.1:8090/files/"));
        assertEquals(url, state.users.get("13800000001").get("headImg").getAsString());
        assertEquals(7, state.files.get(url.substring("http://127.0.0.1:8090/".length())).length);
    }
}
