/*
 * Checks the update path at start-up. A newer version added to the server's seed makes
 * LoadingActivity offer it in a dialog that names the new version. Confirming downloads the file
 * into the public Downloads folder under its fileName. The app then starts a VIEW intent with the
 * Android package-archive type to install it.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.LoadingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AccountSteps {

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // The new version's entry has versionCode 2, minSupportedVersion 1 and force false, so the
        // update is offered but not forced.
        JsonObject v2 = new JsonObject();
        v2.addProperty("versionCode", 2);
        v2.addProperty("versionName", "2.0");
        v2.addProperty("minSupportedVersion", 1);
        v2.addProperty("force", false);
        // path is where the server serves the file from, and it must match the key under which
        // state.files holds the bytes.
        v2.addProperty("path", "files/app-2.0.apk");
        v2.addProperty("fileName", "app-2.0.apk");
        state.seed.getAsJsonArray("versions").add(v2);
        // The file is 5000 bytes and its last byte is 7, so a download that is truncated or empty
        // cannot compare equal.
        byte[] apk = new byte[5000];
        apk[4999] = 7;
        state.files.put("files/app-2.0.apk", apk);

        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        // Only a dialog with a confirm button counts, so an earlier dialog without one does not
        // end the wait.
        pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本2.0，是否立即更新？", ((TextView) d.findViewById(R.id.reason)).getText().toString());
        d.findViewById(R.id.confirm).performClick();
        Application app = (Application) app();
        // The wait ends only on an ACTION_VIEW intent, so any other activity started while the app
        // loads is passed over.
        pump(() -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        }, 10000);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app-2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
